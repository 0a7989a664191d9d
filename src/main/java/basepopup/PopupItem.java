package basepopup;

import android.content.Context;

/** An item of a popup menu: an id (the title's string resource unless a title is set), an icon and a subtitle. */
public class PopupItem {
    private final int id;
    private final boolean expandable;
    private String title;
    private String subtitle;
    private int iconRes;

    private PopupItem(int id, boolean expandable) {
        this.id = id;
        this.expandable = expandable;
    }

    public static PopupItem create(int id) {
        return new PopupItem(id, false);
    }

    /** An item that opens a further choice (it shows an arrow). */
    public static PopupItem createExpandable(int id) {
        return new PopupItem(id, true);
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return id;
    }

    public PopupItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The title set, else the text of the id's string resource. */
    public String getText(Context context) {
        return title != null ? title : context.getString(id);
    }

    public PopupItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public PopupItem setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isExpandable() {
        return expandable;
    }
}
