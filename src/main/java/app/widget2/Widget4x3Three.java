/*
 * Defines one widget style as fixed values handed to BaseWidgetStyle: a layout, a drawable, a key,
 * a display name and a background.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.WidgetBackground;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class Widget4x3Three extends BaseWidgetStyle {
    public Widget4x3Three(Context context) {
        super(context);
    }

    @Override
    public int getFeatureFlags() {
        // 0x4316 equals the 0x4317 of Widget4x3One with the lowest bit left clear.
        return super.getFeatureFlags() | 0x4316;
    }

    @Override
    public int getVariant() {
        return R.layout.widget_4x3_3;
    }

    @Override
    public int getRowCount() {
        return R.drawable.widget_4x3_3;
    }

    @Override
    public String getKey() {
        return "4x3_3";
    }

    @Override
    public String getName() {
        return "4*3";
    }

    @Override
    public WidgetBackground getDisplayState() {
        return WidgetBackground.create(1, 14, 0.7f );
    }
}
