/*
 * Exercises quick matching, leaving a match and the recent-mates list against the realtime
 * database. Tests switch between users by creating accounts and signing out. setUp restarts Koin
 * with the auth component and a server clock that answers at once with the local time. Each test
 * then calls the provider classes as the signed-in user and reads the results back from the
 * database.
 */
package cat.minkusoft.jocstauler.online

import cat.minkusoft.jocstauler.online.newonline.LastMateInfo
import cat.minkusoft.jocstauler.online.newonline.OnlineWaitingRoom
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlinePlayingMatchProviderComm
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.database.database
import i3.ServerTimeSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** Two users ask for a quick match on the same board and meet in one match, through the realtime database. */
class OnlineQuickMatchTest {
    @Before
    fun setUp() {
        // startKoin throws if a Koin context is already running, so any context left by another
        // test is stopped first.
        stopKoin()
        startKoin {
            modules(module {
                single { AuthComm() }
                // The listener is called synchronously with the device's own time, so no server
                // round trip is needed.
                single<ServerTimeSource> { object : ServerTimeSource() { override fun getServerTime(listener: (Long) -> Unit) = listener(System.currentTimeMillis()) } }
            })
        }
    }

    @Test
    fun secondUserJoinsTheFirstUsersWaitingRoom() = runBlocking {
        val auth = Firebase.auth
        val anna = auth.createUserWithEmailAndPassword("anna@example.org", "secret1").user!!.uid
        val created = OnlineMatchCreatorProviderComm().joinOrCreateQuickMatch("tauler_parxis", 2, 2, 0, "")!!
        // Signing out lets the next account created become the current user.
        auth.signOut()
        val bernat = auth.createUserWithEmailAndPassword("bernat@example.org", "secret2").user!!.uid
        val joined = OnlineMatchCreatorProviderComm().joinOrCreateQuickMatch("tauler_parxis", 2, 2, 0, "")!!
        // The same id shows the second user joined the first user's waiting room instead of
        // opening one.
        assertEquals(created.id, joined.id)

        val games = OnlineActiveGamesProviderComm()
        // Read as the second user, who must have exactly one active game.
        val active = games.getActiveGames().single()
        assertEquals(created.id, active.idMatch)
        val players = games.getDefinition(active)!!.players!!.values.sortedBy { it.torn }.map { it.id }
        // Sorted by turn, the creator sits first and the joiner second.
        assertEquals(listOf(anna, bernat), players)
    }

    /** With two waiting rooms open, the next user takes a seat in one of them only. */
    @Test
    fun aUserJoinsOneOfTwoOpenWaitingRooms() = runBlocking {
        val auth = Firebase.auth
        auth.createUserWithEmailAndPassword("carla@example.org", "secret3")
        // The same user asks twice and so opens two waiting rooms on the board.
        repeat(2) { OnlineMatchCreatorProviderComm().joinOrCreateQuickMatch("tauler_ludo", 4, 4, 0, "")!! }
        auth.signOut()
        val dolors = auth.createUserWithEmailAndPassword("dolors@example.org", "secret4").user!!.uid
        OnlineMatchCreatorProviderComm().joinOrCreateQuickMatch("tauler_ludo", 4, 4, 0, "")!!
        val rooms = Firebase.database.reference(OnlineAbstractProviderComm.waitingRoomsPath("tauler_ludo")).valueEvents.first()
            .children.map { it.value<OnlineWaitingRoom>() }
        // Sorted flags of false and true mean exactly one of the two rooms holds the new user.
        assertEquals(listOf(false, true), rooms.map { it.hasPlayer(dolors) }.sorted())
    }

    /** Leaving a quick match that no one else has joined deletes its waiting room and the match. */
    @Test
    fun leavingAnUnjoinedQuickMatchDeletesIt() = runBlocking {
        Firebase.auth.createUserWithEmailAndPassword("elna@example.org", "secret5")
        val match = OnlineMatchCreatorProviderComm().joinOrCreateQuickMatch("tauler_escales", 2, 2, 0, "")!!
        val games = OnlineActiveGamesProviderComm()
        val def = games.getDefinition(games.getActiveGames().single { it.idMatch == match.id })!!
        // The creator leaves before anyone has joined.
        OnlinePlayingMatchProviderComm().resignAndRecreateWaitingRoom(match.id, def)
        val db = Firebase.database
        // Both the waiting room and the match node must be gone.
        assertFalse(db.reference(OnlineAbstractProviderComm.waitingRoomPath("tauler_escales", match.id)).valueEvents.first().exists)
        assertFalse(db.reference(OnlineAbstractProviderComm.matchPath(match.id)).valueEvents.first().exists)
    }

    /** Past twenty recent mates, the oldest are dropped and the newest kept, newest first. */
    @Test
    fun theTwentyMostRecentMatesAreKept() = runBlocking {
        val me = Firebase.auth.createUserWithEmailAndPassword("ferran@example.org", "secret6").user!!.uid
        // Writes 22 mates in one update, with times from 1000 to 22000, so mate22 is the newest.
        Firebase.database.reference().updateChildren((1..22L).associate {
            OnlineAbstractProviderComm.lastMatePath(me, "mate$it") to LastMateInfo("mate$it", "Mate $it", null, "tauler_parxis", it * 1000)
        })
        // getRenviNex returns the 20 newest, mate22 down to mate3.
        assertEquals((22 downTo 3).map { "mate$it" }, OnlineMatchCreatorProviderComm().getRenviNex().map { it.userId })
        // The call to getRenviNex also leaves mate1 deleted from the database, not just missing
        // from the list.
        assertFalse(Firebase.database.reference(OnlineAbstractProviderComm.lastMatePath(me, "mate1")).valueEvents.first().exists)
    }
}
