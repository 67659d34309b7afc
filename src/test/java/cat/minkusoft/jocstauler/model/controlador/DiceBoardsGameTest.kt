package cat.minkusoft.jocstauler.model.controlador

import android.os.Handler
import android.os.Looper
import app.bridge.LectorFacade
import cat.minkusoft.jocstauler.model.ICasellaFi
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A board view whose move animation ends on a later turn of the main looper, as the real one does:
 * a computer player moving both dice of a turn needs its first move to return before the second.
 */
class PostedBoard(private val controlador: Controlador) : IfitxesIniciAccioListener by InstantBoard(controlador) {
    override fun onMovimentCircuitIniciat(m: Moviment, numCaselles: Long) {
        Handler(Looper.getMainLooper()).post { controlador.movimentFinalitzat(m) }
    }
}

/** A game on the board [id] as the app creates it, one player of each given type per seat. */
fun game(id: String, vararg types: PlayerType): Tauler {
    val tauler = Tauler(LectorFacade.getLectorFromId(id, false))
    val players = LinkedHashMap<Int, Jugador>()
    types.forEachIndexed { torn, type -> players[torn] = tauler.controlador.nouJugador(type, torn, null) }
    tauler.controlador.setRulesFromPrefs()
    tauler.setJugadorsMap(players)
    tauler.controlador.crearEstadistiquesPartida()
    tauler.controlador.fitxesListener = PostedBoard(tauler.controlador)
    return tauler
}

/** Computer players only, on every seat of each board, play to a single winner with all pieces home. */
@RunWith(RobolectricTestRunner::class)
class DiceBoardsGameTest {
    private fun playsToAWinner(id: String, seats: Int) {
        val levels = listOf(PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3, PlayerType.TYPE_AUTOMATIC)
        val tauler = game(id, *Array(seats) { levels[it % levels.size] })
        tauler.controlador.comencarContinuar()
        play(tauler)
        assertEquals(Controlador.Fases.haAcabat, tauler.controlador.faseActual)
        val winner = tauler.jugadorsCollection.single { tauler.controlador.haAcabat(it) }
        assertTrue(winner.fitxes.all { it.casella is ICasellaFi })
    }

    @Test fun parchisForThree() = playsToAWinner("tauler_parxis_3", 3)
    @Test fun parchisForSix() = playsToAWinner("tauler_parxis_6", 6)
    @Test fun parchisForEight() = playsToAWinner("tauler_parxis_8", 8)
    @Test fun twoDiceParchis() = playsToAWinner("tauler_parxis2daus", 4)
    @Test fun twoDiceParchisForThree() = playsToAWinner("tauler_parxis2daus_3", 3)
    @Test fun twoDiceParchisForSix() = playsToAWinner("tauler_parxis2daus_6", 6)
    @Test fun twoDiceParchisForEight() = playsToAWinner("tauler_parxis2daus_8", 8)
    @Test fun ludo() = playsToAWinner("tauler_ludo", 4)
}
