/*
 * Returns the three-letter country code of the resources' locale, falling back to the JVM default
 * locale when that lookup throws or yields null.
 */
package language;

import android.content.Context;

import java.util.Locale;

import util.AppConfig;

public abstract class LanguageUtils {

    public static String getIso3Country(Context context) {
        String iso3Country = null;
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            // getISO3Country throws MissingResourceException when the locale has no three-letter
            // code; the catch logs it.
            iso3Country = locale.getISO3Country();
        } catch (Exception e) {
            AppConfig.logError("LanguageUtils", e);
        }
        if (iso3Country == null) {
            try {
                Locale def = Locale.getDefault();
                iso3Country = def.getISO3Country();
            } catch (Exception e) {
                AppConfig.logError("LanguageUtils", e);
            }
        }

        // Null when both lookups failed.
        return iso3Country;
    }

}
