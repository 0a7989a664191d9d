/*
 * Keeps activity and application resources in the language chosen through a pluggable
 * LocaleProvider. Every method picks the target locale the same way: the provider's locale if it
 * gives one, else English if the provider asks for it, else the default locale taken from the
 * system. isLocaleChanged compares that target with a Configuration. wrapContext, applyLocale and
 * resetConfigurationIfChanged rewrite a configuration only when it differs. The lifecycle hooks
 * record per-context state in a shared LocaleStateStore, so that a resumed activity whose recorded
 * choice is stale can be recreated.
 */
package app.locale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.Locale;

import util.AppConfig;
import util.IntParser;
import util.SdkVersion;

public abstract class LanguageHelper {

    /**
     * Source of the user's choice. A non-null getLocale() takes precedence, and isUseEnglish()
     * matters only when getLocale() returns null.
     */
    public interface LocaleProvider {
        boolean isUseEnglish();

        Locale getLocale();
    }

    /**
     * Until setProvider runs this is null. Every lookup then finds no explicit locale and no
     * English preference, so the target is the default locale.
     */
    private static LocaleProvider provider = null;

    public static void setProvider( LocaleProvider localeProvider) {
        provider = localeProvider;
    }

    /**
     * Most methods here refresh this from the provider as a side effect; only
     * resetActivityIfLanguageChanged reads it back.
     */
    private static Locale currentLocale;

    private final static LocaleStateStore contextState = new LocaleStateStore();
    /**
     * Captured at class load. onApplicationConfigurationChanged replaces it only when the system
     * reports a different, non-null locale.
     */
    private static Locale defaultLocale = Locale.getDefault();
    private final static Locale englishLocale = Locale.ENGLISH;
    /**
     * This flag is static, so only the first onActivityResumed in the whole process skips the
     * recreate check, not the first resume of each activity.
     */
    private static boolean firstResume = true;

    /**
     * Returns a context built from a copy of the configuration, set to the target locale and its
     * layout direction. When isLocaleChanged finds nothing to change, the same context comes back.
     */
    public static Context wrapContext( Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (isLocaleChanged(configuration)) {
            Locale locale = currentLocale = getProviderLocale();
            if (locale == null) {
                locale = isProviderUseEnglish() ? englishLocale : defaultLocale;
            }
            Configuration updated = (configuration == null) ? new Configuration() : new Configuration(configuration);
            updated.setLocale(locale);
            updated.setLayoutDirection(locale);
            return context.createConfigurationContext(updated);
        }
        return context;
    }

    public static Locale getLocale() {
        // Never returns null. A null provider locale falls back to English or to defaultLocale,
        // and neither of those is null here.
        Locale locale = currentLocale = getProviderLocale();
        if (locale != null) {
            return locale;
        }
        return isProviderUseEnglish() ? englishLocale : defaultLocale;
    }

    public static Locale getProviderLocale() {
        return provider != null ? provider.getLocale() : null;
    }

    /**
     * Example: the provider gives en_US and the configuration holds en_GB, so the countries differ
     * and the result is true. With no provider locale only languages are compared, so wanted
     * English against en_GB gives false. A null configuration gives false, and a configuration
     * without a locale gives true only when English is wanted.
     */
    public static boolean isLocaleChanged( Configuration configuration) {
        boolean providerUseEnglish = isProviderUseEnglish();
        Locale providerLocale = currentLocale = getProviderLocale();
        if (configuration != null) {
            Locale config = configuration.locale;
            if (config == null) {
                return providerUseEnglish;
            } else {
                if (providerLocale != null) {
                    return !(IntParser.isEqual(providerLocale.getLanguage(), config.getLanguage()) &&
                            IntParser.isEqual(providerLocale.getCountry(), config.getCountry()));
                } else {
                    return !(IntParser.isEqual((providerUseEnglish ? englishLocale : defaultLocale).getLanguage(), config.getLanguage()));
                }
            }
        }
        return false;
    }

    public static boolean isProviderUseEnglish() {
        return provider != null && provider.isUseEnglish();
    }

    public static Configuration onActivityConfigurationChanged( Activity activity,  Configuration configuration) {
        // applyLocale writes into the passed configuration itself, so the returned object is the
        // caller's own, now modified. A null configuration comes back untouched, because
        // isLocaleChanged(null) is false.
        if (isLocaleChanged(configuration)) {
            if (AppConfig.DEBUG) Log.i("LanguageHelper", "onActivityConfigurationChanged resetConfiguration:" + activity.getClass().getSimpleName());
            applyLocale(activity.getResources(),configuration);
        }
        return configuration;
    }

    /**
     * Applies the selected language to a newly created activity and the application.
     *
     * @param activity Any activity
     */
    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (AppConfig.DEBUG) Log.i("LanguageHelper", "onActivityCreated:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        // Passing null makes applyLocale edit the activity's own resource configuration. The call
        // also records this activity's state for later resume checks.
        resetConfigurationIfChanged(activity, null);
        // The global flag is set during a recreate when the default locale lays out right-to-left.
        // The decor view then takes its direction from the target locale.
        if (contextState.getGlobalUseEnglish()){
            int  layout = TextUtils.getLayoutDirectionFromLocale(getLocale());
            if (AppConfig.DEBUG) Log.i("LanguageHelper", "onActivityCreated setLayoutDirection:" + layout);
            activity.getWindow().getDecorView().setLayoutDirection(layout);
        }
        if (AppConfig.DEBUG) Log.i("LanguageHelper", "onActivityCreated2:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        resetApplicationIfLanguageChanged(activity.getApplication());
    }

    /**
     * Release the state objects.
     *
     * @param activity Any activity
     */
    public static void onActivityDestroyed( Activity activity) {
        if (AppConfig.DEBUG) Log.i("LanguageHelper", "onActivityDestroyed:" + activity.getClass().getName());
        // Entries are keyed by hash code. Removing them keeps a later context with the same hash
        // code from reading this activity's state.
        contextState.removeUseEnglish(activity);
        contextState.removeLocale(activity);
    }

    /**
     * Handle language changes after returning to the foreground.
     *
     * @param activity Any activity
     */
    public static void onActivityResumed(Activity activity) {
        if (AppConfig.DEBUG) Log.i("LanguageHelper", "onActivityResumed:" + activity.getClass().getSimpleName()  + " " + activity.getResources().getConfiguration().locale.getLanguage());
        if (firstResume) {
            firstResume = false; // resume on creation.
        } else if (resetActivityIfLanguageChanged(activity)) {
            return;
        }
        resetConfigurationIfChanged(activity,null);
    }

    /**
     * Takes over the new system locale as default and resets the application resources.
     *
     * @param application app
     * @param configuration new configuration
     */
    public static void onApplicationConfigurationChanged(Application application, Configuration configuration) {
        if (AppConfig.DEBUG) Log.i("LanguageHelper", "onApplicationConfigurationChanged:"+application.getClass().getSimpleName());
        // Acts only on a non-null configuration when SdkVersion.isAtLeastN() holds. Otherwise
        // defaultLocale and the resources stay as they are.
        if(configuration!=null && SdkVersion.isAtLeastN()){
            if (AppConfig.DEBUG) Log.i("LanguageHelper", "onConfigurationChanged sDefaultLocale:" + defaultLocale.getLanguage()+"/"+ defaultLocale.getCountry());
            if (AppConfig.DEBUG) Log.i("LanguageHelper", "onConfigurationChanged newConfig:" + configuration.locale.getLanguage()+"/"+ configuration.locale.getCountry());
            Locale newLocale  = configuration.locale;
            if(newLocale!=null) {
                // A new system locale becomes the fallback, so users with neither an explicit nor
                // an English choice follow the system.
                if (!IntParser.isEqual(defaultLocale, newLocale)) {
                    if (AppConfig.DEBUG) Log.i("LanguageHelper", "onConfigurationChanged reset:");
                    defaultLocale = configuration.locale;
                }
            }
            // Passing the incoming configuration makes applyLocale overwrite that configuration's
            // locale rather than the resources' own.
            resetConfigurationIfChanged(application,configuration);
        }else {
            if (AppConfig.DEBUG) Log.i("LanguageHelper", "onConfigurationChanged: null");
        }
    }

    /**
     * Reset activity to response change of background language
     *
     * @param activity Any activty
     * @return resetting
     */
    public static boolean resetActivityIfLanguageChanged( Activity activity) {
        if (AppConfig.DEBUG) Log.i("LanguageHelper", "resetActivityIfLanguageChanged:" + activity.getClass().getSimpleName());
        // Example: the provider now gives zh_TW while the recorded tag is zh_CN. The tags differ,
        // so the activity is recreated even if its resources already match. In this branch an
        // activity with no recorded tag reads "" and always counts as changed.
        boolean doReset = false;
        String nextState = null;
        currentLocale = getProviderLocale();
        if (currentLocale != null) {
            nextState = currentLocale.getLanguage() + "_" + currentLocale.getCountry();
            boolean sameState = nextState.equals(contextState.getLocaleTag(activity));
            if (isLocaleChanged(activity.getResources().getConfiguration()) || !sameState) {
                doReset = true;
            }
        } else {
            // Without a provider locale, the recorded English flag (false if none was stored) is
            // compared with the provider's current one.
            if (isLocaleChanged(activity.getResources().getConfiguration()) ||
                    contextState.getUseEnglish(activity) != isProviderUseEnglish()) {
                doReset = true;
            }
        }
        if (doReset) {
            // This class never clears the flag once it is true. It is set to whether the default
            // locale lays out right-to-left.
            if (!contextState.getGlobalUseEnglish ()) {
                contextState.setGlobalUseEnglish (TextUtils.getLayoutDirectionFromLocale(defaultLocale) == View.LAYOUT_DIRECTION_RTL);
            }
            if (AppConfig.DEBUG) Log.i("LanguageHelper", "resetActivityIfLanguageChanged: recreate"+(nextState ==null?2:1)+" "+activity.getClass().getSimpleName());
            activity.recreate();
            return true;
        }
        return false;
    }

    /**
     * Reset application resource to response change of background language.
     *
     * @param application app
     */
    public static void resetApplicationIfLanguageChanged( Application application) {
        if (AppConfig.DEBUG) Log.i("LanguageHelper", "resetApplicationIfLanguageChanged:" + application.getClass().getSimpleName());
        resetConfigurationIfChanged(application,null);
    }

    public static void applyLocale( Resources resources, Configuration configuration){
        // Mutates the given configuration, or the resources' own when null, then pushes it into
        // the resources with the current display metrics.
        Locale locale = currentLocale = getProviderLocale();
        if (locale == null) {
            locale = isProviderUseEnglish() ? englishLocale : defaultLocale;
        }
        if(configuration == null){
            configuration = resources.getConfiguration();
        }
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
    }

    /**
     * Reset res language to support language changed by user
     *
     * @param context Any context
     * @param configuration The configuration to update, or null to use the resources' own.
     */
    public static void resetConfigurationIfChanged(Context context, Configuration configuration ) {
        Configuration configurationWrapper = context.getResources().getConfiguration();
        // The check uses the context's current configuration even when a different configuration
        // is passed in to be updated.
        if (isLocaleChanged(configurationWrapper)) {
            if (AppConfig.DEBUG) Log.i("LanguageHelper", "resetConfigurationIfChanged resetConfiguration:" + context.getClass().getSimpleName());
            applyLocale(context.getResources(),configuration);
        }
        // Each call writes only one record, the one that resetActivityIfLanguageChanged's matching
        // branch checks. The other record keeps its old value.
        Locale locale = currentLocale = getProviderLocale();
        if (locale != null) {
            contextState.putLocale(context, locale);
        } else {
            contextState.setUseEnglish(context, isProviderUseEnglish());
        }
    }
}
