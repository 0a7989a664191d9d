/*
 * Defines one widget style as fixed values handed to BaseWidgetStyle: a layout, a drawable, a key,
 * a display name and a background.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.WidgetBackground;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class Widget3x2One extends BaseWidgetStyle {
    public Widget3x2One(Context context) {
        super(context);
    }

    @Override
    public int getFeatureFlags() {
        // ORs 0x316 into the base flags, keeping every base bit.
        return super.getFeatureFlags() | 0x316;
    }


    @Override
    public int getVariant() {
        return R.layout.widget_3x2_1;
    }

    @Override
    public int getRowCount() {
        return R.drawable.widget_3x2_1;
    }

    @Override
    public String getKey() {
        // The key uses an uppercase X, unlike the lowercase keys of most styles here.
        return "3X2_1";
    }

    @Override
    public String getName() {
        return "3*2";
    }

    @Override
    public WidgetBackground getDisplayState() {
        return WidgetBackground.create(1, 5, 0.7f);
    }
}
