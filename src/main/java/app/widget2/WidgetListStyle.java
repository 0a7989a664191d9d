/*
 * Describes the list widget style: its layout, the key that StyleFactory matches style names
 * against, its display name, its background and the feature flags it adds to the base style's.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.WidgetBackground;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/** The "List" widget's style: the playing song, the controls and the play queue. */
public class WidgetListStyle extends BaseWidgetStyle {
    public WidgetListStyle(Context context) {
        super(context);
    }

    @Override
    public int getFeatureFlags() {
        // OR keeps every flag the base style sets and adds this style's own bits.
        return super.getFeatureFlags() | 0x4806;
    }

    @Override
    public int getVariant() {
        return R.layout.widget_list;
    }

    @Override
    public int getRowCount() {
        return R.drawable.widget_queue;
    }

    @Override
    public String getKey() {
        // Must differ from every other style's key, because getStyleByName returns the first style
        // whose key equals the name.
        return "LIST";
    }

    @Override
    public String getName() {
        return "List";
    }

    @Override
    public WidgetBackground getDisplayState() {
        return WidgetBackground.create(1, 0, 0.7f);
    }
}
