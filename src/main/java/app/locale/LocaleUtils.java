/*
 * Its one lookup ignores the provider and returns null for any input.
 */
package app.locale;

import java.util.Locale;

/**
 * 语言工具类
 */
public abstract class LocaleUtils {

    public static Locale getLocaleFrom(LanguageHelper.LocaleProvider provider) {
        return null;
    }
}
