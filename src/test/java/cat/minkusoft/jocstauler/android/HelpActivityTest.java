/*
 * Robolectric tests of the help screen, opened by Intent with a board id and an online flag.
 * Offline, the tests check the help link text and that the tutorial checkbox drives the board's
 * tutorial state as GameRegistry reports it. Online, they check that the box is not offered.
 */
package cat.minkusoft.jocstauler.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.boards.GameRegistry;
import cat.minkusoft.parxis.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpActivityTest {
    private HelpActivity open(String boardId, boolean online) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        intent.putExtra("extraIdTauler", boardId);
        intent.putExtra("extraOnline", online);
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void helpOfABoardWithItsTutorialSwitchedOffAndOn() throws Exception {
        HelpActivity activity = open("tauler_dames", false);
        ScreenShot.save(activity, "help_tauler_dames");
        String help = RuntimeEnvironment.getApplication().getString(R.string.help_dames);
        assertEquals(help, ((TextView) activity.findViewById(R.id.help_link_url)).getText().toString());
        CheckBox tutorial = activity.findViewById(R.id.help_tutorial_chek);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // The box starting checked relies on every tip of the board being enabled in a fresh test.
        assertTrue(tutorial.isChecked());
        tutorial.performClick();
        // The state is read through GameRegistry, not from the box, so each click has to reach the
        // tutorial itself; the second click must switch it back on.
        assertFalse(GameRegistry.findBoard("tauler_dames").getBoardDefinition().isTutorialActive());
        tutorial.performClick();
        assertTrue(GameRegistry.findBoard("tauler_dames").getBoardDefinition().isTutorialActive());
    }

    @Test
    public void onlineGamesOfferNoTutorial() {
        HelpActivity activity = open("tauler_dames", true);
        // GONE, not INVISIBLE, so the box takes no layout space.
        assertEquals(View.GONE, activity.findViewById(R.id.help_tutorial_chek).getVisibility());
    }
}
