/*
 * Maps game enum values to the app's XML resources: getBoardXml opens a parser on the board layout
 * chosen by a BoardSprite, and getPreferencesXmlId returns the resource id of the settings screen
 * chosen by a PreferenceKey. Both methods are static and depend only on their argument and, for
 * boards, on the resources of the running BaseApp instance, so they can be called in any order. An
 * enum constant without a case ends in NoWhenBranchMatchedException, so a new constant needs a
 * matching case here.
 */
package app.android;

import android.content.res.XmlResourceParser;

import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.PreferenceKey;

import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.parxis.R;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class BoardResourceLoader {

    /**
     * Single shared instance; the constructor is private and both lookups are static, so callers
     * do not need this object to call them.
     */
    public static final BoardResourceLoader INSTANCE = new BoardResourceLoader();

    /**
     * Each call asks Resources.getXml for a fresh parser positioned at the start of the chosen
     * file; this method does not close it, so releasing it with close() is left to the caller.
     */
    public static final XmlResourceParser getBoardXml(BoardSprite value) {
        XmlResourceParser xml;
        // A null sprite is rejected here, before the switch would dereference it.
        Intrinsics.checkNotNullParameter(value, "value");
        switch (value) {
            case tauler_backgammon:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_backgammon);
                // Every branch repeats this check so that a null from the platform call fails at
                // once, with the call named in the message, rather than later in the caller.
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_barricade:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_barricade);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_barricade_square:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_barricade_square);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_parxis:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_parxis);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_oca:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_oca);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_escales_90:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_escales_90);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_parxis_3:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_parxis_3);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_parxis_6:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_parxis_6);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_parxis_8:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_parxis_8);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_reversi:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_reversi);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_escales:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_escales);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_xines:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_xines);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_dames:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_dames);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_dames10x10:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_dames10x10);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_dames6x6:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_dames6x6);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_dames12x12:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_dames12x12);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_4_in_a_row:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_4_in_a_row);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_ludo:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_ludo);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            case tauler_nine_man_morris:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_nine_man_morris);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            // The enum constant and the resource name differ here (nine_man_morris12 against
            // tauler_nine_man_morris_12), so renaming either side needs the other checked.
            case tauler_nine_man_morris12:
                xml = BaseApp.Companion.getInstance().getResources().getXml(R.xml.tauler_nine_man_morris_12);
                Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
                break;
            // Reached only by a BoardSprite constant that has no case above; no resource is opened
            // on that path.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return xml;
    }

    /**
     * Unlike getBoardXml this returns only the resource id, e.g. R.xml.preferences_ludo for
     * preferences_ludo, and opens nothing itself.
     */
    public static final int getPreferencesXmlId(PreferenceKey value) {
        Intrinsics.checkNotNullParameter(value, "value");
        int xmlId;
        switch (value) {
            case preferences_parxis:
                xmlId = R.xml.preferences_parxis;
                break;
            case preferences_escales:
                xmlId = R.xml.preferences_escales;
                break;
            case preferences_oca:
                xmlId = R.xml.preferences_oca;
                break;
            case preferences_parxis_2:
                xmlId = R.xml.preferences_parxis_2;
                break;
            // The constant prefernces_xines_2 maps to the resource preferences_xines_2, so the two
            // names do not match letter for letter.
            case prefernces_xines_2:
                xmlId = R.xml.preferences_xines_2;
                break;
            case preferences_dames:
                xmlId = R.xml.preferences_dames;
                break;
            case preferences_ludo:
                xmlId = R.xml.preferences_ludo;
                break;
            case preferences_nine_man_morris:
                xmlId = R.xml.preferences_nine_man_morris;
                break;
            // A PreferenceKey constant without a case lands here and throws instead of returning
            // an id.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return xmlId;
    }

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private BoardResourceLoader() {
    }
}
