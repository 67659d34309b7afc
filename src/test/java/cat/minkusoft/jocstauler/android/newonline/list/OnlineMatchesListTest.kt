/*
 * Drives the online matches list as Dani, on matches seeded through the providers, and checks its
 * grouping, the refuse and delete buttons, and the players screen. The setup switches accounts in
 * a fixed order: Eva creates four matches and resigns one, signs out, then Dani accepts two of
 * them and signs out. Only after that is the list opened as Dani by the fixture. After each action
 * the list's row types, read through listTypes, are checked with idleUntil, since rows arrive from
 * database listeners rather than at once.
 */
package cat.minkusoft.jocstauler.android.newonline.list

import android.view.View
import android.widget.TextView
import app.boards.GameRegistry
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.listAs
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.listTypes
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.newUser
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.rows
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.waitFor
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idle
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import cat.minkusoft.jocstauler.online.newonline.usecases.PlayerManuallyFinishedUseCase
import cat.minkusoft.parxis.R
import com.google.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.database.database
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The list of online matches grouped as invitations, my turn, waiting and finished, and acted on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnlineMatchesListTest {
    /**
     * Runs before each test, so the online fixtures are up before any user is created or any
     * provider is called.
     */
    @Before
    fun start() = OnlineFixtures.startOnline()

    /** Eva's match with Dani and the computer on parchís, Dani at seat 1; [first] plays first. */
    private fun match(eva: String, dani: String, first: Int): OnlineMatch = runBlocking {
        // setDefaultRules runs before getRulesToString inside run, so the string holds the default
        // rules, not whatever the shared controller last held.
        val rules = GameRegistry.findBoard("tauler_parxis").controller.run { setDefaultRules(); getRulesToString() }
        // The third seat is an unnamed computer; the non-null assertion makes a failed creation
        // fail the test here rather than at a later use.
        OnlineMatchCreatorProviderComm().createNewMatch(
            "tauler_parxis",
            listOf(ChosenMateInfo(eva, 0, "Eva"), ChosenMateInfo(dani, 1, "Dani"), ChosenMateInfo("AI", 2)),
            first, rules
        )!!
    }

    @Test
    fun groupsRefuseDeleteAndPlayers() {
        // Both accounts are made first; the provider calls below act under whichever account is
        // signed in at the time.
        val dani = newUser("Dani", "dani.list@example.com")
        val eva = newUser("Eva", "eva.list@example.com")
        runBlocking { Firebase.auth.signInWithEmailAndPassword("eva.list@example.com", "secret1") }
        // Four matches: invited stays an unanswered invitation, mine has Dani (seat 1) playing
        // first, and theirs and resigned have Eva first.
        val invited = match(eva, dani, 0)
        val mine = match(eva, dani, 1)
        val theirs = match(eva, dani, 0)
        val resigned = match(eva, dani, 0)
        // Eva abandons resigned while still signed in, which gives the finished group its
        // resignation reason.
        runBlocking { PlayerManuallyFinishedUseCase().playerManuallyFinished(PlayerManuallyFinishedUseCase.Reason.Abandon, resigned.id, resigned.def!!) }
        FirebaseAuth.getInstance().signOut()
        runBlocking {
            Firebase.auth.signInWithEmailAndPassword("dani.list@example.com", "secret1")
            val games = OnlineActiveGamesProviderComm()
            // Dani accepts only mine and theirs, so invited stays pending and the list shows
            // exactly one invitation.
            games.getActiveGames().filter { it.idMatch == mine.id || it.idMatch == theirs.id }.forEach { games.acceptInvitation(it) }
        }
        FirebaseAuth.getInstance().signOut()

        // Invitation, my turn, the waiting title and its match, the finished title and Eva's resignation.
        val (activity, host) = listAs("Dani", "dani.list@example.com")
        idleUntil { listTypes(activity) == listOf(-2, 2, 3, -3, 3, -1, 4) }
        idle()
        // The reason text fills in after the rows appear, so a second wait is needed before the
        // screenshot.
        idleUntil { activity.findViewById<TextView>(R.id.txtReason)?.text == "Eva resigned." }
        screenshot(activity, "online_list_groups")

        // findViewById returns the first btRefuse in the view tree, which belongs to the
        // invitation row.
        activity.findViewById<View>(R.id.btRefuse).performClick()
        // Refusing removes the single 2 entry, leaving six rows.
        idleUntil { listTypes(activity) == listOf(-2, 3, -3, 3, -1, 4) }
        // Reads the refused flag under Eva's side of the invited match straight from the database,
        // so the check covers the write as well as the hidden row.
        val refused = runBlocking {
            Firebase.database.reference(OnlineAbstractProviderComm.activeMatchFinishedRefusedPath(eva, invited.id)).valueEvents.first().value<Boolean?>()
        }
        assertEquals(true, refused)

        idle()
        // Delete removes the trailing 4 entry, the resigned match, leaving five rows.
        activity.findViewById<View>(R.id.btDelete).performClick()
        idleUntil { listTypes(activity) == listOf(-2, 3, -3, 3, -1) }
        idle()
        screenshot(activity, "online_list_after_delete")

        // The players of a match, then Dani's own row opens his profile.
        rows(activity, R.id.rvMatches)[1].findViewById<View>(R.id.avatar1).performClick()
        // Tapping the row's first avatar opens the mates screen for that match.
        waitFor(host, R.id.onlineMates_dest)
        val names = rows(activity, R.id.rvMates).map { it.findViewById<TextView>(R.id.txtName).text.toString() }
        // Seat order: Dani sees himself as You, and the unnamed AI seat shows as Computer.
        assertEquals(listOf("Eva", "You", "Computer"), names)
        screenshot(activity, "online_match_players")
        // The second mate row, Dani's own, opens the profile screen.
        rows(activity, R.id.rvMates)[1].performClick()
        waitFor(host, R.id.profile_dest)
    }
}
