/*
 * Static helpers for texts, locale codes and screen measures. Most of them reach resources through
 * the application context from BaseApp.getApp, so they follow the app's resources rather than any
 * caller's. The methods that use a passed Context read that context instead. Holders of cached
 * texts compare getVersion against the count that setUp keeps.
 */
package texts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import java.util.Locale;

import cat.minkusoft.jocstauler.android.BaseApp;

/**
 * Texts of the app's current locale and the screen measures that go with it. setUp is called by
 * each activity as it is created; each call counts a new version, so cached renders that hold
 * texts know to rebuild.
 */
public final class LocaleTexts {
    /**
     * Starts at 0 in each process and only grows, so 0 means setUp has not run yet.
     */
    private static int version;

    private LocaleTexts() {
    }

    private static Context context() {
        return BaseApp.getApp();
    }

    public static void setUp(Context context) {
        version++;
    }

    /** Debug builds: the texts of the device's locale, whatever the app's settings. */
    public static void setUpExtra(Context context) {
        // The Configuration is copied and the copy's locale is set, so the live configuration
        // changes only through updateConfiguration.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /** Starts the app again from its launcher screen, so that a new language applies everywhere. */
    public static void restart(Activity activity, boolean clearTask) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            if (clearTask) {
                // CLEAR_TASK works only together with NEW_TASK; the pair drops the whole task
                // before the launcher screen starts. Without clearTask, the launcher screen opens
                // on top of whatever stack remains.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            activity.startActivity(intent);
        }
        // The caller finishes even when there is no launch intent, and in that case nothing is
        // restarted.
        activity.finish();
    }

    public static int getVersion() {
        return version;
    }

    public static String getLocaleText(int resId) {
        return context().getString(resId);
    }

    public static String getString(int resId) {
        return getLocaleText(resId);
    }

    public static String get(int resId) {
        return getLocaleText(resId);
    }

    public static String[] getLocaleTextArray(int resId) {
        return context().getResources().getStringArray(resId);
    }

    /** The language of the texts, or the fallback when the locale names none. */
    public static String language(String fallback) {
        String language = Locale.getDefault().getLanguage();
        // For a locale without a language, such as Locale.ROOT, the fallback comes back; for a
        // locale like ca_ES the result is "ca".
        return language.isEmpty() ? fallback : language;
    }

    public static String country(String fallback) {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() ? fallback : country;
    }

    public static boolean isRightToLeft(Context context) {
        // A null context gives false instead of throwing.
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Pixels per density-independent pixel. */
    public static float getScreenFactor() {
        return context().getResources().getDisplayMetrics().density;
    }

    /** Density-independent pixels per pixel. */
    public static float getScaleFactor() {
        // At xxhdpi the density is 3.0, so one pixel is about 0.333 dp.
        return 1f / getScreenFactor();
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size is compared by value: LARGE and XLARGE pass, while SMALL, NORMAL and
        // UNDEFINED fail.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The side tab of the board screen is shown on large screens. */
    public static boolean isPestanyaEnabled(Context context) {
        return isLargeScreen(context);
    }

    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }

    /** Shows again a view that collapse hid, at the height it had (its layout height is kept). */
    public static void expand(View view, int height) {
        view.setVisibility(View.VISIBLE);
    }
}
