package util;

import android.database.sqlite.SQLiteDatabase;

/** Ends database work without letting a failure escape. */
public final class CloseUtil {

    private CloseUtil() {
    }

    /** Ends the database's open transaction, if any. */
    public static void endTransaction(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        try {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Exception e) {
            AppConfig.logError("CloseUtil", e);
        }
    }
}
