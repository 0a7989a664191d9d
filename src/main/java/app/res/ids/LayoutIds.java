/*
 * Four layout resource ids held as literal numbers instead of generated R references.
 */
package app.res.ids;

/**
 * 布局资源 ID
 */
public abstract class LayoutIds {
    public static final int layoutIdA = 2131493186;
    public static final int layoutIdB = 2131493187;
    public static final int layoutIdC = 2131493188;
    public static final int layoutIdD = 2131493189;
}
