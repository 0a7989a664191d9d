/*
 * Remembers, for each context, the locale tag or English flag last applied, plus one flag shared
 * by the whole process. Entries are keyed by context.hashCode(), so two contexts with equal hash
 * codes share a slot, and entries stay until removed. A null or unknown context reads back as an
 * empty tag or false.
 */
package app.locale;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.Locale;

import util.AppConfig;

public class LocaleStateStore {
    private final SparseBooleanArray useEnglishByContext = new SparseBooleanArray();
    private final SparseArray<String> localeByContext = new SparseArray<>();

    public String getLocaleTag(Context context) {
        if (context == null) {
            return "";
        } else {
            // A missing entry returns "", which never equals a stored tag, because stored tags
            // always contain an underscore.
            return localeByContext.get(context.hashCode(), "");
        }
    }

    public boolean getUseEnglish(Context context) {
        if (context == null) {
            return false;
        } else {
            return useEnglishByContext.get(context.hashCode(), false);
        }
    }

    private boolean globalUseEnglish;
    public boolean getGlobalUseEnglish() {
        return globalUseEnglish;
    }

    public void removeLocale(Context context) {
        if (context != null) {
            localeByContext.delete(context.hashCode());
        }
    }

    public void removeUseEnglish(Context context) {
        if (context != null) {
            useEnglishByContext.delete(context.hashCode());
        }
    }

    public void putLocale(Context context, Locale locale) {
        if (context != null) {
            // The tag is language, underscore, country. For example, Locale.US gives "en_US", and
            // Locale.ENGLISH gives "en_" because its country is empty.
            localeByContext.put(context.hashCode(), locale.getLanguage() + "_" + locale.getCountry());
        }
    }

    public void setGlobalUseEnglish(boolean isUse) {
        globalUseEnglish = isUse;
    }

    public void setUseEnglish(Context context, boolean isUse) {
        if (context != null) {
            if (AppConfig.DEBUG) Log.i("ContextState", "setUseEnglishState:" + context.getClass().getName() + " useEnglish:" + isUse);
            useEnglishByContext.put(context.hashCode(), isUse);
        }
    }
}
