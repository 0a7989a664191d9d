/*
 * Defines one widget style as fixed values handed to BaseWidgetStyle: a layout, a drawable, a key,
 * a name, a size level and a background.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.WidgetBackground;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class Widget2x1Two extends BaseWidgetStyle {
    public Widget2x1Two(Context context) {
        super(context);
    }

    @Override
    public int getFeatureFlags() {
        // ORs 3 (binary 11) into the base flags; OR only adds bits and never clears one the base
        // sets.
        return super.getFeatureFlags() | 3;
    }

    @Override
    public int getVariant() {
        return R.layout.widget_2x1_2;
    }

    @Override
    public int getRowCount() {
        return R.drawable.widget_2x1_2;
    }

    @Override
    public String getKey() {
        // The key separates this style from Widget2x1One, which has the same display name "2*1".
        return "2x1_2";
    }

    @Override
    public String getName() {
        return "2*1";
    }

    @Override
    public int getSizeLevel() {
        return 3;
    }

    @Override
    public WidgetBackground getDisplayState() {
        return WidgetBackground.create(1, 1, 0.7f);
    }
}
