/*
 * Walks through creating an online match with OnlineFixtures and MatesFixtures. A user chooses a
 * board, fills seats from the mates screen and starts; the match id is then read from the game
 * destination's arguments. Next, the user signs out and the invited mate opens the online list,
 * accepts, and must find that same match as their only active game. A second test checks that a
 * match without the current user in any seat is refused with a dialog.
 */
package cat.minkusoft.jocstauler.android.newonline

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.chooseBoardAs
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.listAs
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.listTypes
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.mateRow
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.newUser
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.waitFor
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idle
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.online.newonline.LastMateInfo
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm
import cat.minkusoft.parxis.R
import com.google.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.database.database
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Choosing the players of an online match, seat by seat, and starting it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChooseOnlineMatesTest {
    @Before
    fun start() = OnlineFixtures.startOnline()

    /**
     * Each seat is a Button child of layoutJugs, and its text is the name of whoever sits there.
     */
    private fun seat(activity: android.app.Activity, i: Int) = activity.findViewById<ViewGroup>(R.id.layoutJugs).getChildAt(i) as Button

    @Test
    fun matchWithARecentMateAndTheComputerReachesTheMate() {
        val bernat = newUser("Bernat", "bernat.mates@example.com")
        val (activity, host) = chooseBoardAs("Anna", "anna.mates@example.com")
        // Bernat played with Anna before, so he is one of her recent mates.
        val anna = FirebaseAuth.getInstance().currentUser!!.uid
        runBlocking {
            // Writing a LastMateInfo at lastMatePath for this pair makes the other user appear
            // among the current user's recent mates.
            Firebase.database.reference().updateChildren(mapOf(OnlineAbstractProviderComm.lastMatePath(anna, bernat) to LastMateInfo(bernat, "Bernat", null, "tauler_parxis", 1000L)))
        }
        activity.findViewById<View>(R.id.seleccionar).performClick()
        waitFor(host, R.id.chooseMates_dest)
        // By default the creator holds seat 0 and the computer fills the other three seats.
        assertEquals(listOf("You", "Computer", "Computer", "Computer"), (0..3).map { seat(activity, it).text.toString() })

        seat(activity, 1).performClick()
        waitFor(host, R.id.chooseOnlineMates_dest)
        // The mates list loads asynchronously, and mateRow throws until the row exists, so
        // runCatching turns it into a condition to wait on.
        idleUntil { runCatching { mateRow(activity, "Bernat") }.isSuccess }
        screenshot(activity, "choose_online_mate")
        mateRow(activity, "Bernat").performClick()
        waitFor(host, R.id.chooseMates_dest)
        seat(activity, 3).performClick()
        waitFor(host, R.id.chooseOnlineMates_dest)
        // Nobody is offered as a row too, and the seat then shows that label.
        mateRow(activity, "Nobody").performClick()
        waitFor(host, R.id.chooseMates_dest)
        assertEquals(listOf("You", "Bernat", "Computer", "Nobody"), (0..3).map { seat(activity, it).text.toString() })
        screenshot(activity, "choose_online_players")

        activity.findViewById<View>(R.id.btStart).performClick()
        waitFor(host, R.id.gameOnline_dest)
        val idMatch = host.navController.currentBackStackEntry!!.arguments!!.getString("idMatch")
        // Signing out lets listAs sign in as the mate within this same process.
        FirebaseAuth.getInstance().signOut()

        // Bernat finds Anna's invitation to the match in his list and accepts it.
        val (list, _) = listAs("Bernat", "bernat.mates@example.com")
        // The list's row types must settle on this sequence first; accepting changes only the
        // middle one, as the next wait checks.
        idleUntil { listTypes(list) == listOf(-2, 2, -1) }
        idle()
        assertEquals("Anna", list.findViewById<TextView>(R.id.txtInv).text.toString())
        screenshot(list, "online_list_invitation")
        list.findViewById<View>(R.id.btAccept).performClick()
        idleUntil { listTypes(list) == listOf(-2, 3, -1) }
        idle()
        screenshot(list, "online_list_accepted")
        // Active games are read as the mate, who must now have exactly one, the match just
        // created.
        val active = runBlocking { cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm().getActiveGames() }.single()
        assertEquals(idMatch, active.idMatch)
    }

    @Test
    fun startWithoutYourselfIsRefused() {
        val (activity, host) = chooseBoardAs("Carla", "carla.mates@example.com")
        activity.findViewById<View>(R.id.seleccionar).performClick()
        waitFor(host, R.id.chooseMates_dest)
        // Giving seat 0 to the computer leaves every seat to the computer, so the current user is
        // in none of them.
        seat(activity, 0).performClick()
        waitFor(host, R.id.chooseOnlineMates_dest)
        mateRow(activity, "Computer").performClick()
        waitFor(host, R.id.chooseMates_dest)
        activity.findViewById<View>(R.id.btStart).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.no_you_online_selected_msg), shadowOf(dialog).message.toString())
        // After the refusal, navigation stays on the choose-mates screen.
        assertEquals(R.id.chooseMates_dest, host.navController.currentDestination?.id)
    }
}
