/*
 * Defines one widget style as fixed values handed to BaseWidgetStyle: a layout, a drawable, a size
 * level, a key, a name and a background.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.WidgetBackground;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class Widget4x2Three extends BaseWidgetStyle {
    public Widget4x2Three(Context context) {
        super(context);
    }

    @Override
    public int getFeatureFlags() {
        // ORs 0x317, the same bits used by the other 4x2 and 4x3 styles, Widget4x4One included.
        return super.getFeatureFlags() | 0x317;
    }

    @Override
    public int getVariant() {
        return R.layout.widget_4x2_3;
    }

    @Override
    public int getRowCount() {
        return R.drawable.widget_4x2_3;
    }

    @Override
    public int getSizeLevel() {
        return 3;
    }

    @Override
    public String getKey() {
        return "4x2_3";
    }

    @Override
    public String getName() {
        return "4*2";
    }

    @Override
    public WidgetBackground getDisplayState() {
        // Passes 0 first and 0.6f last, like the other styles that raise their size level.
        return WidgetBackground.create(0, 8, 0.6f);
    }
}
