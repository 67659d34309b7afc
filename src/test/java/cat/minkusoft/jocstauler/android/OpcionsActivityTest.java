/*
 * Robolectric tests of the global settings screen. Each test opens the screen and changes values
 * through the preference objects, as a user would. It then checks that the game's readers,
 * OptionsFacade and UiScale, see the change, along with the enabled or checked state of the
 * preferences tied to it.
 */
package cat.minkusoft.jocstauler.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import androidx.preference.ListPreference;

import app.bridge.OptionsFacade;
import app.result.UiScale;
import cat.minkusoft.parxis.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpcionsActivityTest {
    private PreferenceFragmentCompat openSettings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpcionsActivity.class);
        // The activity inflates the preferences XML that this extra names; here it is the global
        // one.
        intent.putExtra(OpcionsActivity.EXTRA_PREFERENCES_XML, R.xml.preferences_global);
        OpcionsActivity activity = Robolectric.buildActivity(OpcionsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenShot.save(activity, "settings_global");
        // The fragment sits in content_frame; if it were missing, the later findPreference calls
        // would fail with a NullPointerException.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void click(PreferenceFragmentCompat settings, String key) {
        ((CheckBoxPreference) settings.findPreference(key)).performClick();
        // performClick toggles the checkbox as a tap would; idling then runs what the change
        // posted, before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningTapTapOffIsReadByTheGameAndDisablesTheZoomOptions() throws Exception {
        PreferenceFragmentCompat settings = openSettings();
        // Tap-tap has to start on for the click to turn it off.
        assertTrue(OptionsFacade.INSTANCE.isTapTapSelect());
        click(settings, "op_sel_tap_tap");
        assertFalse(OptionsFacade.INSTANCE.isTapTapSelect());
        // Both zoom options are expected to be disabled as soon as tap-tap is off.
        assertFalse(settings.findPreference("op_zoom_auto_seleccionar").isEnabled());
        assertFalse(settings.findPreference("op_zoom_auto_confirmar").isEnabled());
    }

    @Test
    public void theLastWayToSelectPiecesCannotBeTurnedOff() throws Exception {
        PreferenceFragmentCompat settings = openSettings();
        click(settings, "op_sel_tap_tap");
        click(settings, "op_sel_fling");
        // After the clicks on tap-tap and fling, this click is expected to leave
        // drop-at-destination on and checked.
        click(settings, "op_sel_deixa_al_desti");
        assertTrue(OptionsFacade.INSTANCE.isDropAtDestination());
        assertTrue(((CheckBoxPreference) settings.findPreference("op_sel_deixa_al_desti")).isChecked());
    }

    @Test
    public void aSlowerAnimationSpeedLengthensTheGamesMoves() throws Exception {
        PreferenceFragmentCompat settings = openSettings();
        OptionsFacade.reset(); // the speed is cached across tests
        // The short duration starts at 225 and is expected to double to 450 once op_velocitat is
        // set to "1.5".
        assertEquals(225, UiScale.getDurationShort());
        ((ListPreference) settings.findPreference("op_velocitat")).setValue("1.5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(450, UiScale.getDurationShort());
    }
}
