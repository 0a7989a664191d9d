/*
 * Both static reporting methods have empty bodies, so calling them has no effect.
 */
package appwall.data;

import android.content.Context;

public abstract class AppWallStats {
    public static void reportEvent(Context context, String str, int i) {
    }

    public static void reportPosition(Context context, int i, int i2) {
    }
}
