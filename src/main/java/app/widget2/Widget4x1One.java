/*
 * Defines one widget style as fixed values handed to BaseWidgetStyle: a layout, a drawable, a key,
 * a display name and a background.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.WidgetBackground;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class Widget4x1One extends BaseWidgetStyle {
    public Widget4x1One(Context context) {
        super(context);
    }

    @Override
    public int getFeatureFlags() {
        // Same flag bits as Widget4x1Three; the two differ in layout, drawable, key and
        // background.
        return super.getFeatureFlags() | 0x119;
    }

    @Override
    public int getVariant() {
        return R.layout.widget_4x1_1;
    }

    @Override
    public int getRowCount() {
        return R.drawable.widget_4x1_1;
    }

    @Override
    public String getKey() {
        return "4x1_1";
    }

    @Override
    public String getName() {
        return "4*1";
    }

    @Override
    public WidgetBackground getDisplayState() {
        return WidgetBackground.create(1, 11, 0.7f);
    }
}
