/*
 * Holds the per-type widget data that WidgetController works on: the placed widget ids, the
 * WidgetStyle used to build views, the last update time, and whether a full rebuild is still
 * pending.
 */
package app.widget;

public class WidgetState
{

    /**
     * This stays null until ids are first queried or set.
     */
    private int[] appWidgetIds;

    /**
     * 这个用于生成RemoteViews
     */
    private WidgetStyle style;
    private long lastUpdate;
    /**
     * While true, the next change triggers a full rebuild. updateWidget sets it to false.
     */
    private boolean enabled = true;
    private final String classify;

    public WidgetState(String classify)
    {
        this.classify = classify;
    }

    public int[] getAppWidgetIds()
    {
        return appWidgetIds;
    }

    public long getLastUpdate()
    {
        return lastUpdate;
    }

    public String getClassify()
    {
        return classify;
    }

    public WidgetStyle getStyle()
    {
        return style;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Copies references to the style and the id array, not copies of them. classify and enabled
     * are left unchanged.
     */
    public void copyFrom(WidgetState widgetState)
    {
        this.style = widgetState.style;
        this.appWidgetIds = widgetState.appWidgetIds;
        this.lastUpdate = widgetState.lastUpdate;
    }

    public void setAppWidgetIds(int[] appWidgetIds)
    {
        this.appWidgetIds = appWidgetIds;
    }

    public void setLastUpdate(long lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setStyle(WidgetStyle style)
    {
        this.style = style;
    }
}
