/*
 * Checks three things: the launcher leads to MainActivity with ParchisApplication as the app
 * instance, the main menu shows the new-game and continue buttons, and navigation rests on the
 * main-menu destination.
 */
package cat.minkusoft.jocstauler.android

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartTest {

    @Test
    fun launchesToTheMainMenu() {
        val activity = StartApp.launch()
        assertTrue(activity is MainActivity)
        assertTrue(BaseApp.getInstance() is ParchisApplication)
        val texts = StartApp.texts(activity.window.decorView)
        // The check compares the screen against the resolved string resources, so it holds in any
        // locale.
        for (id in listOf(cat.minkusoft.parxis.R.string.start_new_game_button, cat.minkusoft.parxis.R.string.start_continue_game_button)) {
            assertTrue(texts.contains(activity.getString(id)))
        }
        assertEquals(cat.minkusoft.parxis.R.id.mainMenu_dest,
            androidx.navigation.Navigation.findNavController(activity, cat.minkusoft.parxis.R.id.navHostFragment).currentDestination?.id)
    }
}
