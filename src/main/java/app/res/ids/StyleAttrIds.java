/*
 * One theme attribute id held as a literal number instead of an R reference.
 */
package app.res.ids;

/**
 * 主题属性 ID
 */
public abstract class StyleAttrIds {
    public static final int themeAttrId = 2130772019;
}
