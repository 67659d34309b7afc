/*
 * Opens GameVariantsFragment for a board inside a plain AppCompatActivity and changes a
 * ListPreference as a user would. Each test then checks that a controller built afterwards,
 * through GameRegistry and setRulesFromPrefs, reads the new rule. This shows that the fragment's
 * choice reaches games created later. Each open also saves a screenshot named after the board.
 */
package cat.minkusoft.jocstauler.android.gamevariants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.boards.GameRegistry;
import cat.minkusoft.jocstauler.android.ScreenShot;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ParxisGameTestKt;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameVariantsFragmentTest {
    private GameVariantsFragment open(String boardId) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GameVariantsFragment fragment = new GameVariantsFragment();
        Bundle args = new Bundle();
        args.putString("idTauler", boardId);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, and the idle runs whatever it posted before the
        // screenshot is taken.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenShot.save(activity, "variants_" + boardId);
        return fragment;
    }

    /**
     * A new controller is built on every call, so it reads the rules as they stand at that moment.
     */
    private Controlador newController(String boardId) throws Exception {
        Controlador controlador = GameRegistry.findBoard(boardId).getController();
        controlador.setRulesFromPrefs();
        return controlador;
    }

    @Test
    public void aStandardParchisRuleSetIsPlayedByANewGame() throws Exception {
        GameVariantsFragment variants = open("tauler_parxis");
        // The rule reads nor before the change, so reading reb afterwards proves the selection
        // took effect.
        assertEquals("nor", newController("tauler_parxis").getStringRule("op_arribada_fitxa_parxis"));
        ListPreference standard = variants.findPreference("op_standard");
        // Picking a standard rule set changes the dependent rule, and the next controller sees the
        // change.
        standard.setValue("Parxis_bounce");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reb", newController("tauler_parxis").getStringRule("op_arribada_fitxa_parxis"));
    }

    @Test
    public void aCustomDraughtsRuleIsPlayedByANewGame() throws Exception {
        GameVariantsFragment variants = open("tauler_dames");
        ListPreference kings = variants.findPreference("op_king_move_type");
        kings.setValue("one");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one", newController("tauler_dames").getStringRule("op_king_move_type"));
        // no standard rule set has these values together, so the selector shows custom rules
        assertEquals(null, ((ListPreference) variants.findPreference("op_standard")).getValue());
    }

    @Test
    public void aParchisGameIsPlayedWithTheChosenNumberOfPieces() throws Exception {
        GameVariantsFragment variants = open("tauler_parxis");
        ((ListPreference) variants.findPreference("op_num_fitxes_parxis")).setValue("2");
        // With the piece count set to 2, parxis must build a game whose two computer players each
        // have 2 pieces.
        shadowOf(Looper.getMainLooper()).idle();
        Tauler game = ParxisGameTestKt.parxis(PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
        for (Jugador j : game.getJugadorsCollection()) {
            assertEquals(2, j.getFitxes().size());
        }
        game.getControlador().comencarContinuar();
        // Plays until the phase is haAcabat, and the assertion then shows that a game with 2
        // pieces each can finish.
        ParxisGameTestKt.play(game, () -> game.getControlador().getFaseActual() == Controlador.Fases.haAcabat);
        assertEquals(Controlador.Fases.haAcabat, game.getControlador().getFaseActual());
    }
}
