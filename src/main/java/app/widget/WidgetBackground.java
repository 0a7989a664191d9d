/*
 * Describes a widget background as a style code, an index within that style, an alpha, and the
 * drawable resource id found for that pair. create looks the resource id up in WidgetRegistry's
 * table. Equality and hashing use only style and index.
 */
package app.widget;

public class WidgetBackground
{
    private float alpha;
    private int resId;
    private int index;
    private int style;

    /**
     * Sets alpha, style and index, then resolves resId with WidgetRegistry.findBackgroundRes. For
     * example, style 1 with index 3 gives the fourth image background. A pair missing from the
     * table throws in debug builds and falls back to a fixed color drawable otherwise.
     */
    public static WidgetBackground create(int style, int index, float alpha)
    {
        WidgetBackground background = new WidgetBackground();
        background.setAlpha(alpha);
        background.setStyle(style);
        background.setIndex(index);
        background.setResId(WidgetRegistry.findBackgroundRes(style, index));
        return background;
    }

    public float getAlpha()
    {
        return alpha;
    }

    public int getResId()
    {
        return resId;
    }

    public int getIndex()
    {
        return index;
    }

    public int getStyle()
    {
        return style;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WidgetBackground that = (WidgetBackground) o;
        // Alpha and resId are left out, so two backgrounds that differ only in transparency are
        // equal.
        return style == that.style && index == that.index;
    }

    public boolean isSpecialBackground()
    {
        // Passes the resolved resource id, not the index, to isDefaultBackground.
        return WidgetRegistry.isDefaultBackground(resId);
    }

    /**
     * Overwrites all four fields, including alpha and resId, which equals ignores.
     */
    public void copyFrom(WidgetBackground themeState)
    {
        this.style = themeState.getStyle();
        this.index = themeState.getIndex();
        this.resId = themeState.getResId();
        this.alpha = themeState.getAlpha();
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    @Override
    public int hashCode()
    {
        // This matches equals by hashing only style and index. For example, style 1 with index 3
        // gives 1*31+3 = 34.
        return style * 31 + index;
    }

    public void setResId(int backgroundResId)
    {
        this.resId = backgroundResId;
    }

    public void setIndex(int backgroundIndex)
    {
        this.index = backgroundIndex;
    }

    public void setStyle(int backgroundStyle)
    {
        this.style = backgroundStyle;
    }
}
