/*
 * Two drawable resource ids held as literal numbers instead of generated R references.
 */
package app.res.ids;

/**
 * 可绘制资源 ID
 */
public abstract class DrawableIds {
    public static final int iconIdA = 2131231088;
    public static final int iconIdB = 2131231092;
}
