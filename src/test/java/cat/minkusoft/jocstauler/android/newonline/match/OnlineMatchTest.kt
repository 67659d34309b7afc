/*
 * Two accounts play the same online parchís match on two nav hosts in one Robolectric process,
 * switching the single signed-in Firebase user whenever the turn changes hands. newMatch creates
 * the match as A with B at seat 1, and openBoth opens it on B's host and then on A's. play then
 * loops: it finds the board whose current player is its own seat, signs that seat's user in if
 * needed, and taps through humanStep. Otherwise it idles so the database carries the turn to the
 * other board. The tests compare both boards' pieces, finishers and final dialogs, and follow a
 * rematch into the other user's list.
 */
package cat.minkusoft.jocstauler.android.newonline.match

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.binding.JustFinishedDialogBinding
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.openAt
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.android.newonline.list.ListDirections
import cat.minkusoft.jocstauler.android.vista.TaulerView
import cat.minkusoft.jocstauler.android.vista.dialogs.FinalDialog
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlinePlayingMatchProviderComm
import cat.minkusoft.parxis.R
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Two users on one database play an online parchís match, each on their own match screen, signing in in turn. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnlineMatchTest {
    @Test
    fun twoUsersPlayTurnByTurnUntilBothSeeTheFinalDialog() {
        val match = newMatch()
        val hosts = openBoth(match)
        // Both players are on the match screen: both marked active until some time from now.
        val active = runBlocking { OnlinePlayingMatchProviderComm().createOnlineMatchActivePlayersFlow(match.id).first()!! }
        // Keys t0 and t1 stand for the two human seats; the non-null assertions fail if either
        // seat has no entry.
        assertTrue(active["t0"]!! > System.currentTimeMillis() && active["t1"]!! > System.currentTimeMillis())
        val boards = hosts.map { board(it) }
        // A seat has ended when its host shows the final dialog.
        val ended = { seat: Int -> hosts[seat].navController.currentDestination?.id == R.id.final_dialog_dest }
        play(hosts) { ended(0) && ended(1) }
        assertTrue(ended(0) && ended(1))
        // Both boards must hold identical piece positions at the end.
        assertEquals(positions(boards[0]), positions(boards[1]))
        // The winner's dialog says so, the other's says they lost.
        val winner = boards[0].taulerWraper.tauler.jugadorsCollection.single { it.tauler!!.controlador.haAcabat(it) }.torn
        hosts.forEachIndexed { seat, host ->
            val dialog = host.childFragmentManager.fragments.filterIsInstance<FinalDialog>().single()
            assertEquals(if (seat == winner) "You win!" else "You lost", JustFinishedDialogBinding.bind(dialog.requireView()).title.text.toString())
            screenshot(dialog.dialog!!.window!!.decorView, "online_match_end_" + listOf(A, B)[seat].name)
        }
    }

    @Test
    fun aMatchWithAComputerSeatEndsOnBothBoards() {
        // Seat 2 is a computer and seat 3 stays empty.
        val hosts = openBoth(newMatch(seat2 = "AI"))
        val boards = hosts.map { board(it) }
        // The computer seat is played on the board of the user before it, in the background, and
        // sent on with that user's turn.
        val ended = { seat: Int -> hosts[seat].navController.currentDestination?.id == R.id.final_dialog_dest }
        play(hosts) { ended(0) && ended(1) }
        assertTrue(ended(0) && ended(1))
        // Some piece of seat 2 must be on a cell other than 102, so the computer seat has played.
        assertTrue(positions(boards[0]).any { (seat, cell) -> seat == 2 && cell != 102 })
        // Both boards show the same first finisher (play goes on behind the dialog for the ranking).
        val finished = boards.map { board -> board.taulerWraper.tauler.jugadorsHaAcabat.map { it.torn } }
        // Exactly one finisher so far on seat 0's board, and the same one on seat 1's.
        assertEquals(1, finished[0].size)
        assertEquals(finished[0], finished[1])
    }

    @Test
    fun aRematchFromTheFinalDialogOpensOnTheAskersBoardAndInTheOthersList() {
        val match = newMatch()
        val hosts = openBoth(match)
        // Stops at the first board to show the final dialog; the other may still be playing.
        play(hosts) { hosts.any { it.navController.currentDestination?.id == R.id.final_dialog_dest } }
        val seat = hosts.indexOfFirst { it.navController.currentDestination?.id == R.id.final_dialog_dest }
        // That user closes the dialog's first view, which shows all its buttons, and taps Play again.
        val asker = listOf(A, B)[seat]
        // The asker is signed in before the taps, so the rematch is requested under that account.
        signInAs(asker)
        val dialog = hosts[seat].childFragmentManager.fragments.filterIsInstance<FinalDialog>().single()
        val buttons = JustFinishedDialogBinding.bind(dialog.requireView())
        buttons.closeButton.performClick()
        idle(300)
        assertEquals(View.VISIBLE, buttons.rematchButton.visibility)
        buttons.rematchButton.performClick()
        idle(2000)
        val host = hosts[seat]
        assertEquals(R.id.gameOnline_dest, host.navController.currentDestination!!.id)
        // The rematch's id comes from the idMatch argument of the new back stack entry and must
        // differ from the finished match's id.
        val idRematch = host.navController.currentBackStackEntry!!.arguments!!.getString("idMatch")!!
        assertNotEquals(match.id, idRematch)
        val rematch = runBlocking { OnlinePlayingMatchProviderComm().createOnlineMatchDefinitionFlow(idRematch).first()!! }
        // Seat and id pairs of the real players, in the sorted map's order, so both matches must
        // seat the same users in the same seats.
        val players = { def: FirebaseGameDefinition -> def.playersSortedMap()!!.values.filter { it.realPlayer() }.map { it.torn to it.id } }
        assertEquals(players(match.def!!), players(rematch))
        screenshot(host.requireActivity(), "online_match_rematch")
        // Back from the rematch's board shows the list the finished match was opened from.
        host.requireActivity().onBackPressedDispatcher.onBackPressed()
        idle(300)
        // Back lands on the list the match was opened from in openMatch.
        assertEquals(R.id.online_list_dest, host.navController.currentDestination!!.id)
        idle(2000)
        screenshot(host.requireActivity(), "online_match_rematch_back")
        // The other user finds the rematch in their list of matches, as the asker's invitation.
        signInAs(listOf(A, B)[1 - seat])
        val list = openAt(R.id.online_list_dest).first
        // Waits until the invitation row names the asker.
        idleUntil { list.findViewById<TextView?>(R.id.txtInv)?.text == asker.name }
        screenshot(list, "online_match_rematch_list")
    }

    /**
     * uid is set by signInAs each time the user signs in.
     */
    private class User(val name: String, val email: String) { var uid = "" }

    /**
     * Signs out first, then signs in, creating the account when sign-in throws; the display name
     * is set again and the uid recorded each time.
     */
    private fun signInAs(user: User) = runBlocking {
        Firebase.auth.signOut()
        val signed = try { Firebase.auth.signInWithEmailAndPassword(user.email, "secret1") }
            catch (e: Exception) { Firebase.auth.createUserWithEmailAndPassword(user.email, "secret1") }
        signed.user!!.updateProfile(user.name, null)
        user.uid = signed.user!!.uid
    }

    /** A creates a parchís match with B (seats 0 and 1, A first); seat 2 is empty or a computer, seat 3 empty. */
    private fun newMatch(seat2: String = "NoOne"): OnlineMatch {
        // B is signed in first so that B's account exists and B.uid is set before A seats B.
        signInAs(B)
        signInAs(A)
        val creator = OnlineMatchCreatorProviderComm()
        return runBlocking {
            // createMeAsMate(0) puts A, the signed-in user, at seat 0, and first-player 0 makes A
            // start.
            creator.createNewMatch("tauler_parxis", listOf(creator.createMeAsMate(0), ChosenMateInfo(B.uid, 1, B.name),
                ChosenMateInfo(seat2, 2), ChosenMateInfo("NoOne", 3)), 0, "")!!
        }
    }

    private fun openMatch(match: OnlineMatch): NavHostFragment {
        // Opened from the list of matches, as its rows do.
        val host = openAt(R.id.online_list_dest).second
        // Opens the match screen for this board and match, as a list row would; the 2000 ms idle
        // lets the match load from the database.
        host.navController.navigate(ListDirections.Companion.toGame("tauler_parxis", match.id, false))
        idle(2000)
        return host
    }

    /** B's board, then A's, each opened signed in as its user; A stays signed in. */
    private fun openBoth(match: OnlineMatch): List<NavHostFragment> {
        // Each board opens under its own user; A signs in last and stays signed in, which play
        // takes as its starting state.
        signInAs(B)
        val hostB = openMatch(match)
        signInAs(A)
        // A's host comes first so a host's index equals its seat.
        return listOf(openMatch(match), hostB)
    }

    private fun board(host: NavHostFragment): TaulerView = host.requireActivity().findViewById(R.id.taulerView)

    /**
     * Seat n plays on its own board, signed in as its user, when that board gives it the turn; the
     * other board plays the turn in from the database. A board at its final dialog plays no more.
     */
    private fun play(hosts: List<NavHostFragment>, until: () -> Boolean) {
        val users = listOf(A, B)
        val boards = hosts.map { board(it) }
        // Starts as A because openBoth leaves A signed in.
        var signedIn = A
        var steps = 0
        while (!until() && steps++ < 10000) {
            // The lowest seat whose board is not at its final dialog and whose controller gives
            // the turn to that seat.
            val seat = (0..1).firstOrNull { hosts[it].navController.currentDestination?.id != R.id.final_dialog_dest
                    && boards[it].taulerWraper.tauler.controlador.jugadorActual?.torn == it }
            // The user is switched only when the seat to play changes hands.
            if (seat != null && signedIn != users[seat]) { signInAs(users[seat]); signedIn = users[seat] }
            // Idles when no board gives its own seat the turn or humanStep sent no tap, leaving
            // time for the move to reach the other board.
            if (seat == null || !humanStep(boards[seat], 300)) idle(300)
        }
    }

    private fun positions(board: TaulerView) = board.taulerWraper.tauler.jugadorsCollection.flatMap { j -> j.fitxes.map { j.torn to it.casella?.id } }

    /**
     * Shared by all tests in the class, so each uid stays set from an earlier test until signInAs
     * sets it again.
     */
    private companion object {
        val A = User("Anna", "anna.match@example.org")
        val B = User("Bernat", "bernat.match@example.org")
    }
}
