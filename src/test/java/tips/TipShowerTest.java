/*
 * Tests the tutorial tips. One test builds a TipShower by hand over a bare 400 by 600 frame and
 * follows a tip from its delayed appearance to being dismissed by a touch. The other drives the
 * real app through its menus into a first draughts game and checks the objective tip that game
 * shows. Both move time with Robolectric's main looper and draw the views by hand between steps.
 */
package tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import androidx.navigation.fragment.NavHostFragment;
import android.view.ViewGroup;
import android.widget.Spinner;
import app.binding.ChooseBoardFragmentBinding;
import app.binding.ChoosePlayersBinding;
import app.binding.MainMenuBinding;
import app.bridge.LectorFacade;
import cat.minkusoft.jocstauler.android.MainActivity;
import cat.minkusoft.jocstauler.android.ParchisApplication;
import cat.minkusoft.jocstauler.model.controlador.ControladorDames;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import cat.minkusoft.parxis.R;
import java.util.List;
import tutorial.OpposedPathsTip;
import tutorial.Spotlight;

/** A tutorial's tip: shown over the board after its delay, hidden by a touch, then counted off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipShowerTest {
    /**
     * A one-value enum that gives the hand-built TipShower its tip ids.
     */
    enum Tip { A }

    private static void run(FrameLayout parent) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        // 40 steps of 50 ms move two seconds of looper time, each followed by a draw.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            parent.draw(canvas); // view animations advance as they are drawn
        }
    }

    @Test
    public void tipShowsThenATouchHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // Measured and laid out to a fixed size so the tip has room to build and draw in.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 600);
        // tipValues is the only member supplied; it lists the ids the shower knows.
        TipShower tutorial = new TipShower() {
            @Override
            protected Enum<?>[] tipValues() {
                return Tip.values();
            }
        };
        tutorial.attach(null, parent, false);
        OpposedPathsTip tip = new OpposedPathsTip(activity, null);
        tip.setText("tip");
        tip.addPoints(10, 10, 5);
        tutorial.addTip(tip, 100, Tip.A);
        run(parent);
        assertTrue(tutorial.isActive());
        // The tip is the only view added to the frame.
        assertEquals(1, parent.getChildCount());
        assertTrue(tip.getChildCount() > 0); // built: spotlight and text
        // The tip's id is the enum constant's name.
        assertEquals(Tip.A.toString(), tip.getTipId());

        long t = SystemClock.uptimeMillis();
        // A touch down at (5,5), inside the laid-out tip.
        tip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        run(parent);
        assertFalse(tutorial.isActive());
        // Once the hide has run, the tip is taken off the frame.
        assertEquals(0, parent.getChildCount());
    }

    private static View screen(MainActivity activity) {
        // The visible screen is the nav host's primary fragment, so every binding below reads the
        // screen currently shown.
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment))
                .getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /** A first game of draughts by taps: the tutorial's objective tip lights up the player's pieces. */
    @Test
    @Config(application = ParchisApplication.class, qualifiers = "w411dp-h891dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFirstDraughtsGameOpensWithTheObjectiveTip() throws Exception {
        // setup takes the activity through create, start and resume.
        org.robolectric.android.controller.ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainMenuBinding.bind(screen(activity)).newButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChooseBoardFragmentBinding boards = ChooseBoardFragmentBinding.bind(screen(activity));
        for (int i = 0; i < 7; i++) { // parchís first, draughts eighth
            boards.nextButton.performClick();
            // Half a second after each click lets the board change settle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        boards.selectButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChoosePlayersBinding players = ChoosePlayersBinding.bind(screen(activity));
        // The spinners' positions are used as indices into this board's player-type list, so the
        // two must list types in the same order.
        List<PlayerType> types = java.util.Arrays.asList(LectorFacade.getLectorFromId("tauler_dames10x10", false).getPlayerTypes());
        ((Spinner) players.layoutJugs.getChildAt(0)).setSelection(types.indexOf(PlayerType.TYPE_HUMAN));
        ((Spinner) players.layoutJugs.getChildAt(1)).setSelection(types.indexOf(PlayerType.TYPE_IA1));
        players.buttonsBar.btStart.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ViewGroup game = (ViewGroup) screen(activity);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only the drawing matters, to advance animations, so a 1 by 1 bitmap is enough.
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        cat.minkusoft.jocstauler.android.ScreenShot.save(activity, "tutorial_dames_objective");
        // The tip is the last view added to the game screen, on top of the board.
        OpposedPathsTip tip = (OpposedPathsTip) game.getChildAt(game.getChildCount() - 1);
        assertEquals(ControladorDames.TipsDames.Objective.toString(), tip.getTipId());
        // The spotlight layer is the tip's first child.
        Spotlight spots = (Spotlight) tip.getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(spots.getWidth(), spots.getHeight(), Bitmap.Config.ARGB_8888);
        spots.draw(new Canvas(drawn));
        // Every eighth pixel each way is sampled; a pixel whose alpha is below that of the tip's
        // background colour is counted as lit.
        int lit = 0; // the spotlights: where the dark cover is thinner
        for (int x = 0; x < drawn.getWidth(); x += 8) {
            for (int y = 0; y < drawn.getHeight(); y += 8) {
                if (android.graphics.Color.alpha(drawn.getPixel(x, y)) < android.graphics.Color.alpha(tip.getColorFons())) lit++;
            }
        }
        // More than 100 lit samples, each standing for an 8 by 8 block, show the pieces are lit
        // and not just a speck.
        assertTrue(lit > 100);
        // Pausing, stopping and destroying the activity ends the game the computer player was
        // playing.
        app.pause().stop().destroy(); // the computer player stops
    }
}
