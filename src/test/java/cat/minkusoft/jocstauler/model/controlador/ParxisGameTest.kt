/*
 * Plays parchís games through the real controller under Robolectric. parxis builds a game the way
 * the app does, from the tauler_parxis board file. InstantBoard stands in for the board view and
 * ends each move as soon as it starts, so the controller goes straight on. play pumps the main
 * looper in half-second steps until a condition holds, and positions snapshots where every piece
 * stands so that two games or two moments can be compared. The tests cover computer-only games
 * reaching one winner, saving and reloading a game mid-play, and undoing a human move.
 */
package cat.minkusoft.jocstauler.model.controlador

import android.os.Looper
import app.bridge.LectorFacade
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.Tauler
import config.TaulerConfig
import storage.GameDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A board view that finishes every move at once, as the board's animation does when it ends. */
class InstantBoard(private val controlador: Controlador) : IfitxesIniciAccioListener {
    /**
     * No hop-by-hop animation is needed, so each square passed is ignored.
     */
    override fun onFitxaSaltCasella(fitxa: Fitxa, casella: Casella) {}
    /**
     * The capture's follow-up runs at once; a null callback is simply skipped.
     */
    override fun onFitxaMorta(fitxa: Fitxa, callback: (() -> Unit)?) { callback?.invoke() }
    override fun onNoPotMoureCap(torn: Int, callback: () -> Unit) = callback()
    /**
     * It reports the move finished from inside the notification that it started, with no animation
     * time in between.
     */
    override fun onMovimentCircuitIniciat(m: Moviment, numCaselles: Long) = controlador.movimentFinalitzat(m)
    override fun onMovimentGirarIniciat(m: Moviment) = controlador.movimentFinalitzat(m)
    override fun onMovimentFinalitzat() {}
}

/** A parchís game on tauler_parxis as the app creates it: board from its XML, players, rules. */
fun parxis(vararg types: PlayerType): Tauler {
    val tauler = Tauler(LectorFacade.getLectorFromId("tauler_parxis", false))
    val players = LinkedHashMap<Int, Jugador>()
    // The turn number is the position in the argument list, so the first type passed plays turn 0.
    types.forEachIndexed { torn, type -> players[torn] = tauler.controlador.nouJugador(type, torn, null) }
    tauler.controlador.setRulesFromPrefs()
    tauler.setJugadorsMap(players)
    tauler.controlador.crearEstadistiquesPartida()
    // Set last, after the statistics exist; tests that want moves finished later replace it with
    // LaterBoard afterwards.
    tauler.controlador.fitxesListener = InstantBoard(tauler.controlador)
    return tauler
}

/** Runs the app's timers (and lets its background search work) until done, by default the game's end. */
fun play(tauler: Tauler, done: () -> Boolean = { tauler.controlador.faseActual == Controlador.Fases.haAcabat }) {
    // A four-minute cap, so a game that never ends fails on the assertions that follow instead of
    // hanging the run.
    val end = System.currentTimeMillis() + 240_000
    while (!done() && System.currentTimeMillis() < end) {
        // Advances Robolectric's main-looper clock by 500 ms and runs every timer that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // idleFor moves only the fake clock, so this real 1 ms pause gives other threads time
        // between steps.
        Thread.sleep(1)
    }
}

/**
 * One list per player, in jugadorsCollection order, holding each piece's square id, or null for a
 * piece on no square.
 */
fun positions(tauler: Tauler) = tauler.jugadorsCollection.map { j -> j.fitxes.map { it.casella?.id } }

@RunWith(RobolectricTestRunner::class)
class ParxisGameTest {
    @Test
    fun fourComputerPlayersPlayToAWinner() {
        val tauler = parxis(PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3, PlayerType.TYPE_AUTOMATIC)
        tauler.controlador.fitxesListener = LaterBoard(tauler.controlador)
        tauler.controlador.comencarContinuar()
        play(tauler)
        assertEquals(Controlador.Fases.haAcabat, tauler.controlador.faseActual)
        // single fails unless exactly one player has finished.
        val winner = tauler.jugadorsCollection.single { tauler.controlador.haAcabat(it) }
        assertTrue(winner.fitxes.all { it.casella is cat.minkusoft.jocstauler.model.ICasellaFi })
    }

    @Test
    fun aSavedGameLoadsBackAndContinues() {
        val tauler = parxis(PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_AUTOMATIC)
        tauler.controlador.comencarContinuar()
        // Waits until at least six pieces stand on squares with ids below 68, the circuit, so the
        // save has a varied position.
        play(tauler) { positions(tauler).flatten().count { it != null && it < 68 } >= 6 }
        tauler.controlador.pausar()
        val db = GameDatabase.getInstance()
        // The game is paused before it is saved and then reloaded into a new Tauler built from the
        // saved board name.
        db.saveLocalPartida(tauler, false)

        val saved = db.findLocalPartidaWithoutChallenge()
        val loaded = Tauler(TaulerConfig(saved.nomTauler, false))
        assertTrue(db.loadTaulerWithStats(loaded, saved.id, false))
        assertEquals(positions(tauler), positions(loaded))
        // Players are compared by turn number, since the loaded game has its own Jugador objects.
        assertEquals(tauler.controlador.jugadorActual!!.torn, loaded.controlador.jugadorActual!!.torn)
        assertEquals(tauler.controlador.faseActual, loaded.controlador.faseActual)
        // turn times are kept in whole seconds
        assertEquals(tauler.controlador.estadistiquesPartida!!.turns.map { it.timestamp / 1000 * 1000 },
            loaded.controlador.estadistiquesPartida!!.turns.map { it.timestamp })

        loaded.controlador.fitxesListener = LaterBoard(loaded.controlador)
        loaded.controlador.pausar()
        loaded.controlador.comencarContinuar()
        play(loaded)
        assertEquals(Controlador.Fases.haAcabat, loaded.controlador.faseActual)
    }

    @Test
    fun undoRestoresTheBoardBeforeTheHumanMove() {
        val tauler = parxis(PlayerType.TYPE_HUMAN, PlayerType.TYPE_AUTOMATIC)
        val human = tauler.getJugador(0)!!
        tauler.controlador.comencarContinuar()
        while (true) {
            // Waits for the human's next turn at the dice; a turn with no usable move goes round
            // the loop again.
            play(tauler) { tauler.controlador.jugadorActual === human && tauler.controlador.faseActual == Controlador.Fases.esperantDaus }
            // Pressing and then stopping the dice is the same pair of calls the app's dice button
            // makes.
            human.premerDaus()
            human.pararDaus()
            val move = human.lazyMovimentsPossibles().firstOrNull { it.teDesti() } ?: continue
            val before = positions(tauler)
            tauler.controlador.movimentIndicat(move)
            assertTrue(positions(tauler) != before)
            // Undo must put every piece back and leave the human choosing a move again with the
            // same roll.
            tauler.controlador.undo()
            assertEquals(before, positions(tauler))
            assertSame(human, tauler.controlador.jugadorActual)
            assertEquals(Controlador.Fases.esperantMoure, tauler.controlador.faseActual)
            // Ends the otherwise endless loop once one move has been undone.
            return
        }
    }
}
