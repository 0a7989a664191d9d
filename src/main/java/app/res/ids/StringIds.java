/*
 * One string resource id held as a literal number instead of an R reference.
 */
package app.res.ids;

/**
 * 字符串资源 ID
 */
public abstract class StringIds {
    public static final int titleStringId = 2131887316;
}
