/*
 * Stores tip on and off flags in the app's default SharedPreferences and maps a board tag to the
 * tip or tutorial object for that board. Every write commits synchronously, so a flag read right
 * after any of these calls sees the new value.
 */
package app.android;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.bridge.TipsFactory;

import cat.minkusoft.jocstauler.android.BaseApp;

import tips.TipShower;

import tutorial.BackgammonTutorial;
import tutorial.BarricadeTips;
import tutorial.ChineseTips;
import tutorial.DamesTips;
import tutorial.NineManMorrisTutorial;
import tutorial.ReversiTutorial;

/**
 * Preferences hold true (or nothing) for a tip that is still to show and false once it has been
 * shown or switched off.
 */
public class GamePreferences implements TipsFactory {

    public SharedPreferences prefs;

    public GamePreferences() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(BaseApp.getApp());
    }

    @Override
    public void addTips(String[] tips) {
        SharedPreferences.Editor ed = prefs.edit();
        for (String key : tips) {
            // Marks these tips as done (switched off). commit() below writes them to disk before
            // it returns.
            ed.putBoolean(key, false);
        }
        ed.commit();
    }

    @Override
    public void showTip(String tag) {
        SharedPreferences.Editor ed = prefs.edit();
        // Sets only this tag to false, so the tip counts as shown and isTipEnabled returns false
        // for it from then on.
        ed.putBoolean(tag, false);
        ed.commit();
    }

    @Override
    public void removeTips(String[] keys) {
        SharedPreferences.Editor ed = prefs.edit();
        for (String key : keys) {
            // Writes true, which puts each listed tip back into the still-to-show state.
            ed.putBoolean(key, true);
        }
        ed.commit();
    }

    @Override
    public TipShower getTipInfo(String tag) {
        // Exact board tags are tested before prefixes. The tauler_xines_ prefix needs its trailing
        // underscore, and a tag that matches nothing returns null.
        if (tag.equals("tauler_barricade") || tag.equals("tauler_barricade_square"))
            return new BarricadeTips();
        else if (tag.equals("tauler_reversi"))
            return new ReversiTutorial();
        else if (tag.equals("tauler_backgammon"))
            return new BackgammonTutorial();
        else if (tag.startsWith("tauler_xines_"))
            return new ChineseTips();
        else if (tag.startsWith("tauler_dames"))
            return new DamesTips();
        else if (tag.startsWith("tauler_nine_man_morris"))
            return new NineManMorrisTutorial();
        return null;
    }

    @Override
    public boolean isTipEnabled(String tag, boolean b) {
        // The default b applies only while the tag has never been written.
        return prefs.getBoolean(tag, b);
    }

}
