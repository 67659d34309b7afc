/*
 * Checks that two users pressing quick match on the same board end up in one match. quickMatchAs
 * goes through board choice, confirms the quick-match dialog, and reads the idMatch and
 * quickMatchJustStarted arguments the game screen opened with. The test then loads the match
 * definition and checks that both real players are seated.
 */
package cat.minkusoft.jocstauler.android.newonline

import android.app.AlertDialog
import android.view.View
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.chooseBoardAs
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.waitFor
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idle
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.parxis.R
import com.google.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.database.database
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Quick match from the choose-board screen: the second user joins the first one's waiting room. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuickMatchTest {
    @Before
    fun start() {
        OnlineFixtures.startOnline()
        // Clearing waitingRooms first means the first user cannot join a room left by an earlier
        // run.
        runBlocking { Firebase.database.reference("online/waitingRooms").removeValue() }
    }

    /** Quick match as [name]; returns the match the online game screen is opened with. */
    private fun quickMatchAs(name: String, email: String): String {
        val (activity, host) = chooseBoardAs(name, email)
        activity.findViewById<View>(R.id.btQuickMatch).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        screenshot(dialog.window!!.decorView, "quick_match_dialog")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(host, R.id.gameOnline_dest)
        val args = host.navController.currentBackStackEntry!!.arguments!!
        // The game screen must be opened with this flag set when it comes from quick match.
        assertTrue(args.getBoolean("quickMatchJustStarted"))
        return args.getString("idMatch")!!
    }

    @Test
    fun twoUsersMeetInOneMatch() {
        val first = quickMatchAs("Fina", "fina.quick@example.com")
        // The first user signs out, so the second quick match is made by a different account.
        FirebaseAuth.getInstance().signOut()
        val second = quickMatchAs("Gil", "gil.quick@example.com")
        // The second user joined the first user's match rather than starting a new one.
        assertEquals(first, second)
        val games = OnlineActiveGamesProviderComm()
        // single fails unless exactly one active game has this id.
        val def = runBlocking { games.getDefinition(games.getActiveGames().single { it.idMatch == second })!! }
        // Only seats whose realPlayer() is true are compared, and the names are sorted, so seat
        // order does not matter.
        assertEquals(listOf("Fina", "Gil"), def.players!!.values.filter { it.realPlayer() }.map { it.nom }.sortedBy { it })
    }
}
