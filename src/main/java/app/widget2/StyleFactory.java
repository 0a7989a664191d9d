package app.widget2;

import android.content.Context;

import java.util.List;

import app.widget.WidgetRegistry;
import app.widget.WidgetStyle;

/**
 * Makes the widget style of a style name ("4x1_1" ...) or of a widget type and index.
 */
public class StyleFactory {

    /** The style with this key; a name no style has ("4x4_2", "4x4_3") gives the 4x1 default. */
    public static WidgetStyle getStyleByName(Context context, String name) {
        WidgetStyle[] styles = {new Widget2x1One(context), new Widget2x1Two(context), new Widget3x2One(context),
                new Widget3x2Two(context), new Widget4x1One(context), new Widget4x1Two(context),
                new Widget4x1Three(context), new Widget4x1Four(context), new Widget4x2One(context),
                new Widget4x2Two(context), new Widget4x2Three(context), new Widget4x2Four(context),
                new Widget4x3One(context), new Widget4x3Two(context), new Widget4x3Three(context),
                new Widget4x3Four(context), new Widget4x3Five(context), new Widget4x3Six(context),
                new Widget4x4One(context), new WidgetListStyle(context)};
        for (WidgetStyle style : styles) {
            if (style.getKey().equals(name)) {
                return style;
            }
        }
        return styles[4];
    }

    /** The index-th style of the widget type, or its default style when there is no such index. */
    public static WidgetStyle getStyleByIndex(Context context, String classify, int index) {
        List<WidgetStyle> styles = WidgetRegistry.getStylesForKey(context, classify);
        if (index >= 0 && index < styles.size()) {
            return styles.get(index);
        }
        return getStyleByName(context, WidgetRegistry.getDefaultLayout(classify));
    }
}
