/*
 * Holds one integer resource id, assigned once in the static initializer.
 */
package app.billing;

/**
 * google play billing使用的资源Id
 */
public abstract class BillingResIds {
    public static final int resId;

    static {
        resId = 2131821631;
    }
}
