/*
 * Describes one widget type as its key, provider class, title string and preview icon.
 */
package app.widget;

/**
 * 所有的widget类型
 */
public class WidgetType
{
    private String key;
    private Class widgetClass;
    private int titleRes;
    private int iconRes;

    public WidgetType(String key, Class widgetClass, int titleRes, int iconRes)
    {
        this.key = key;
        this.widgetClass = widgetClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public static String[] getTypeKeys()
    {
        // A new array is returned on each call, in the same order as
        // WidgetRegistry.getAllWidgetTypes. WidgetController builds one state per key from it.
        return new String[]{"2*1", "3*2", "4*1", "4*2", "4*3", "4*4", "List"};
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    public int getIconRes()
    {
        return iconRes;
    }

    public Class getWidgetClass()
    {
        return widgetClass;
    }

    public String getKey()
    {
        return key;
    }
}
