/*
 * Follows one match from a resign to a rematch between two accounts on the realtime database.
 * signIn switches the current user, creating the account on first use. myEntry reads the signed-in
 * user's active-games entry for a match. The test creates a four-seat match with the two users in
 * seats 0 and 1 and resigns it as the first user through the list's view model. It then checks, as
 * the second user, what the entry reports, and asks for a rematch.
 */
package cat.minkusoft.jocstauler.online

import cat.minkusoft.jocstauler.online.newonline.AllowRematchResult
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch
import cat.minkusoft.jocstauler.online.newonline.allowRematch
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineActiveMatchesViewModelComm
import config.TaulerConfig
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.database.database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A resigns a running match (the list's resign) and B, told through its list of matches, asks a rematch. */
@RunWith(RobolectricTestRunner::class)
class OnlineResignRematchTest {
    private suspend fun signIn(email: String): String {
        // Signing out first makes the account signed in next the current user.
        Firebase.auth.signOut()
        return try { Firebase.auth.signInWithEmailAndPassword(email, "secret1") }
            catch (e: Exception) { Firebase.auth.createUserWithEmailAndPassword(email, "secret1") }.user!!.uid
    }

    private suspend fun myEntry(idMatch: String): OnlineActiveMatch = OnlineActiveGamesProviderComm().getActiveGames().single { it.idMatch == idMatch }

    @Test
    fun aResignsThenBAsksARematchWithTheSamePlayers() = runBlocking {
        val b = signIn("bernat.resign@example.org")
        // Both accounts exist; the first user, signed in last, creates the match.
        val a = signIn("anna.resign@example.org")
        // The display name is set so the resign can record it for the other player.
        Firebase.auth.currentUser!!.updateProfile("Anna", null)
        val creator = OnlineMatchCreatorProviderComm()
        val old = creator.createNewMatch("tauler_parxis", listOf(creator.createMeAsMate(0), ChosenMateInfo(b, 1, "Bernat"),
            ChosenMateInfo("NoOne", 2), ChosenMateInfo("NoOne", 3)), 0, "")!!
        val def = OnlineActiveGamesProviderComm().getDefinition(myEntry(old.id))!!

        // A resigns: the match is finished for both, and B's entry says who left.
        coroutineScope { OnlineActiveMatchesViewModelComm(this).resignMatch(myEntry(old.id), def) }
        assertTrue(myEntry(old.id).hasBeenFinished())
        assertEquals(true, Firebase.database.reference("online/deviceFinished/${old.id}").valueEvents.first().android.value)
        signIn("bernat.resign@example.org")
        val told = myEntry(old.id)
        assertEquals(true, told.finishedAbandoned)
        assertEquals("Anna", told.finishedPlayerName)
        assertEquals(a, told.finishedPlayerId)

        // B asks a rematch: a new match with the same players in the same seats, and no second one.
        assertEquals(AllowRematchResult.Allow, told.allowRematch(def))
        // This scope is not awaited, so the rematch runs while the test waits on rematchCreated.
        val list = OnlineActiveMatchesViewModelComm(CoroutineScope(coroutineContext))
        list.rematch(def, old.id, TaulerConfig("tauler_parxis", true).createControlador())
        // first() suspends until the view model emits; a null emission fails on !!.
        val rematch = list.rematchCreated.first()!!
        // Turn-and-id pairs must match seat by seat.
        assertEquals(def.playersSortedMap()!!.values.map { it.torn to it.id }, rematch.def!!.playersSortedMap()!!.values.map { it.torn to it.id })
        // A second ask on the same entry is refused as already asked.
        assertEquals(AllowRematchResult.AlreadyAsked, myEntry(old.id).allowRematch(def))
        signIn("anna.resign@example.org")
        // The first user sees the new match as an invitation still to accept.
        assertEquals(true, myEntry(rematch.id).invitationPending)
        // Leaves no user signed in for the next test.
        Firebase.auth.signOut()
    }
}
