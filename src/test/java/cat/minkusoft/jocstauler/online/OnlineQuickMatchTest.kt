package cat.minkusoft.jocstauler.online

import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import i3.ServerTimeSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** Two users ask for a quick match on the same board and meet in one match, through the realtime database. */
class OnlineQuickMatchTest {
    @Before
    fun setUp() {
        stopKoin()
        startKoin {
            modules(module {
                single { AuthComm() }
                single<ServerTimeSource> { object : ServerTimeSource() { override fun getServerTime(listener: (Long) -> Unit) = listener(System.currentTimeMillis()) } }
            })
        }
    }

    @Test
    fun secondUserJoinsTheFirstUsersWaitingRoom() = runBlocking {
        val auth = Firebase.auth
        val anna = auth.createUserWithEmailAndPassword("anna@example.org", "secret1").user!!.uid
        val created = OnlineMatchCreatorProviderComm().joinOrCreateQuickMatch("tauler_parxis", 2, 2, 0, "")!!
        auth.signOut()
        val bernat = auth.createUserWithEmailAndPassword("bernat@example.org", "secret2").user!!.uid
        val joined = OnlineMatchCreatorProviderComm().joinOrCreateQuickMatch("tauler_parxis", 2, 2, 0, "")!!
        assertEquals(created.id, joined.id)

        val games = OnlineActiveGamesProviderComm()
        val active = games.getActiveGames().single()
        assertEquals(created.id, active.idMatch)
        val players = games.getDefinition(active)!!.players!!.values.sortedBy { it.torn }.map { it.id }
        assertEquals(listOf(anna, bernat), players)
    }
}
