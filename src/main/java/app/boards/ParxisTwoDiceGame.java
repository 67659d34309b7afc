/*
 * The two-dice parchís variant of ParxisGame swaps in a ControladorParxis2daus controller, a
 * minimum of two dice, a 0.6 scale and its own help, name and preference keys. It keeps
 * ParxisGame's four players and board art. Its three-, six- and eight-player subclasses override
 * the players and the art.
 */
package app.boards;

import app.boardgames.resources.DieFace;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PreferenceKey;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorParxis2daus;

public class ParxisTwoDiceGame
        extends ParxisGame {
    @Override
    public DieFace[] getDice () {
        // The same six faces, in the same order, as ParxisGame.getDice.
        return new DieFace[]{
                DieFace.dau_1,
                DieFace.dau_2,
                DieFace.dau_3,
                DieFace.dau_4,
                DieFace.dau_5,
                DieFace.dau_6};
    }

    @Override
    public String getBoardId () {
        return "tauler_parxis2daus";
    }

    @Override
    public Controlador createController () {
        return new ControladorParxis2daus();
    }

    @Override
    public float getScale () {
        return 0.6F;
    }

    @Override
    public int[] getIndexes (int casella) {
        // Maps one square to two indexes offset by 10 and 20, so casella 3 gives {13, 23}.
        return new int[]{casella + 10, casella + 20};
    }

    @Override
    public int getMinDice () {
        return 2;
    }

    @Override
    public DieFace getExtraDie () {
        return DieFace.dau_extra;
    }

    @Override
    public HelpText getHelpId () {
        return HelpText.help_parxis2;
    }

    @Override
    public GameName getGameNameId () {
        return GameName.parchis2_game_name;
    }

    @Override
    public PreferenceKey getPreferencesId () {
        return PreferenceKey.preferences_parxis_2;
    }

    public ParxisTwoDiceGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
