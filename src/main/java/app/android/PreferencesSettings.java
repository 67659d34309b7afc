/*
 * Backs OptionsStore with the app's default SharedPreferences and takes the screen factor from
 * LocaleTexts.
 */
package app.android;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.bridge.OptionsFacade;
import app.bridge.OptionsStore;

import texts.LocaleTexts;

import cat.minkusoft.jocstauler.android.BaseApp;

public class PreferencesSettings implements OptionsStore {

    /**
     * Static, so each new instance repoints it, and every instance reads and writes the same
     * store.
     */
    private static SharedPreferences prefs;

    public PreferencesSettings() {
        prefs = PreferenceManager.getDefaultSharedPreferences(BaseApp.getApp());
        // Creating an instance also resets the shared OptionsFacade.
        OptionsFacade.INSTANCE.reset();
    }

    @Override
    public void putString(String key, String str) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, str);
        // apply() updates memory at once and writes to disk in the background, unlike the commit()
        // calls in GamePreferences.
        e.apply();
    }

    @Override
    public float getScreenFactor() {
        return LocaleTexts.getScreenFactor();
    }

    @Override
    public boolean getBoolean(String tag, boolean b) {
        return prefs.getBoolean(tag, b);
    }

    @Override
    public String getString(String tag, String str) {
        return prefs.getString(tag, str);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(key, value);
        e.apply();
    }
}
