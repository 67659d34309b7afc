/*
 * Robolectric tests of the statistics screen at a fixed phone configuration with native graphics,
 * saving a screenshot of each state. A test first writes what it needs into the game database,
 * then opens the screen through an Intent. The GLOBALS flag chooses the first page shown and
 * extraIdBdd names a saved game. The tests then read the ViewPager's pages and charts. Exact
 * counts rely on the database starting empty in each test.
 */
package cat.minkusoft.jocstauler.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.widget.TextView;

import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.LaterBoard;
import cat.minkusoft.jocstauler.model.controlador.ParxisGameTestKt;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import cat.minkusoft.parxis.R;
import storage.GameDatabase;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EstadistiquesActivityTest {
    private EstadistiquesActivity open(boolean globals) {
        // Opens without a particular saved game, passing -1 as extraIdBdd.
        return open(globals, -1);
    }

    private EstadistiquesActivity open(boolean globals, long idBdd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EstadistiquesActivity.class);
        intent.putExtra("GLOBALS", globals);
        intent.putExtra("extraIdBdd", idBdd);
        EstadistiquesActivity activity = Robolectric.buildActivity(EstadistiquesActivity.class, intent).setup().get();
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs what it posted, so the pages exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void globalStatisticsOpenOnTheFirstPage() throws Exception {
        EstadistiquesActivity activity = open(true);
        ScreenShot.save(activity, "statistics_global");
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(activity.getString(R.string.general_statistics_screen_title), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theGlobalPageCountsTheGamesStarted() throws Exception {
        GameDatabase db = GameDatabase.getInstance();
        // Two board ids whose starts the test expects under the single "Parchís" entry, giving 2
        // games started.
        db.incrementStarted("tauler_parxis");
        db.incrementStarted("tauler_parxis_3");
        // The rows must exist before open, since the checks read what the screen built during
        // setup.
        db.close();
        EstadistiquesActivity activity = open(true);
        ScreenShot.save(activity, "statistics_global_played");
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The totals text is the first child of the first page, so a change to that page's layout
        // breaks this lookup.
        TextView totals = (TextView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertTrue(totals.getText().toString(), totals.getText().toString().startsWith("Parchís\n2 games started, 0 finished"));
    }

    @Test
    public void theGameStatisticsOpenOnTheSecondPage() throws Exception {
        EstadistiquesActivity activity = open(false);
        ScreenShot.save(activity, "statistics_game");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(activity.getString(R.string.general_current_statistics_screen_title), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aFinishedGameShowsOnTheGlobalPageAndOnItsOwnPage() throws Exception {
        // Both seats are AI players, so play can run the whole game without input.
        Tauler game = ParxisGameTestKt.parxis(PlayerType.TYPE_IA1, PlayerType.TYPE_IA2);
        game.getControlador().setFitxesListener(new LaterBoard(game.getControlador()));
        game.getControlador().comencarContinuar();
        // The lambda is the stop condition handed to play: the phase reaching haAcabat.
        ParxisGameTestKt.play(game, () -> game.getControlador().getFaseActual() == Controlador.Fases.haAcabat);
        // as the board screen does: the game is kept, and its end counted when a player is ranked
        GameDatabase db = GameDatabase.getInstance();
        db.saveLocalPartida(game, false);
        // The first finisher in getJugadorsHaAcabat is the one whose finish is counted.
        db.updateStatsOnFinish(game.getControlador(), game.getJugadorsHaAcabat().get(0));
        db.close();

        EstadistiquesActivity globals = open(true);
        ViewPager pager = globals.findViewById(R.id.viewPager);
        String totals = ((TextView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText().toString();
        // (?s) lets .* run over the remaining lines; \d+ accepts any count of started games, while
        // exactly 1 finished is required.
        assertTrue(totals, totals.matches("(?s)Parchís\n\\d+ games started, 1 finished\n.*")); // others only start games
        assertTrue(totals, totals.contains("won 1 of 1"));

        EstadistiquesActivity own = open(false, game.getIdBdd());
        ScreenShot.save(own, "statistics_finished_game");
        for (int chart : new int[]{R.id.layoutGrafic, R.id.layoutDaus, R.id.layoutAltres}) {
            android.view.ViewGroup frame = own.findViewById(chart);
            // Each chart frame must hold exactly one view and must have been laid out with a
            // non-zero height.
            assertEquals(1, frame.getChildCount());
            assertTrue(frame.getHeight() > 0);
        }
    }
}
