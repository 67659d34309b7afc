/*
 * Checks single-die parchís rules on the two-player board by setting the controller's state
 * directly rather than playing whole turns. setUp builds a two-human game and unpauses it.
 * yellowRolls forces yellow's move phase with its first die showing a chosen number and rebuilds
 * its move list. yellowPlays goes on through dauTirat, so the controller's own handling of the
 * roll, such as a six, takes part. Each test places pieces with put and checks captures, barriers,
 * repeat turns and entry to the home path.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.CasellaCami
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Parchís rules on tauler_parxis: squares 0-67 are the circuit; yellow (0) enters its path at 8, blue (1) starts at 30. */
@RunWith(RobolectricTestRunner::class)
class ParxisRulesTest {
    private lateinit var tauler: Tauler
    private lateinit var yellow: Jugador
    private lateinit var blue: Jugador

    @Before
    fun setUp() {
        tauler = parxis(PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        yellow = tauler.getJugador(0)!!
        blue = tauler.getJugador(1)!!
        tauler.controlador.despausarSenseTocarRes()
    }

    private fun put(fitxa: Fitxa, square: Int) = tauler.caselles[square].addFitxa(fitxa, false)

    /** Yellow to move with the die showing n; its moves. */
    private fun yellowRolls(n: Int): List<Moviment> {
        tauler.controlador.jugadorActual = yellow
        // The phase is forced, with no roll, so the moves are listed as they would be after a
        // roll.
        tauler.controlador.setFaseActualRaw(Controlador.Fases.esperantMoure)
        yellow.daus[0].setNumero(n)
        // A die still marked used from an earlier call would give no moves.
        yellow.daus[0].setUtilitzat(false)
        // Cleared so that lazyMovimentsPossibles builds the list for this die rather than
        // returning an earlier one.
        yellow.resetMoviments()
        return yellow.lazyMovimentsPossibles()
    }

    @Test
    fun aCaptureSendsThePieceHome() {
        put(yellow.fitxes[0], 40)
        put(blue.fitxes[0], 43)
        // 40 + 3 = 43, where blue's piece stands, so the only move is onto it.
        val move = yellowRolls(3).single { it.fitxaAMoure === yellow.fitxes[0] }
        tauler.controlador.movimentIndicat(move)
        assertSame(tauler.caselles[43], yellow.fitxes[0].casella)
        assertSame(tauler.getCasellaMortes(1), blue.fitxes[0].casella)
        // premiMoure records the 20 that the capture earns yellow.
        assertEquals(20, yellow.premiMoure)
    }

    @Test
    fun aBarrierBlocks() {
        put(yellow.fitxes[0], 40)
        put(blue.fitxes[0], 43)
        // Two blue pieces on 43 form a barrier.
        put(blue.fitxes[1], 43)
        // A 5 would pass 43 on the way from 40 to 45, so the piece gets no move, while a 2 stops
        // at 42, short of the barrier.
        assertTrue(yellowRolls(5).none { it.fitxaAMoure === yellow.fitxes[0] })
        assertTrue(yellowRolls(2).any { it.fitxaAMoure === yellow.fitxes[0] })
    }

    /** Yellow rolls n with one piece out and plays its move; who plays next. */
    private fun yellowPlays(n: Int): Jugador? {
        // The move is picked before the phase is reset, since the list is built in the move phase.
        val move = yellowRolls(n).single { it.fitxaAMoure === yellow.fitxes[0] }
        tauler.controlador.setFaseActualRaw(Controlador.Fases.esperantDaus)
        // dauTirat handles the roll from the dice phase as a real roll would.
        tauler.controlador.dauTirat()
        // The move is played only if the controller went on to wait for one.
        if (tauler.controlador.faseActual == Controlador.Fases.esperantMoure) tauler.controlador.movimentIndicat(move)
        return tauler.controlador.jugadorActual
    }

    @Test
    fun aSixRepeatsTheTurn() {
        put(yellow.fitxes[0], 40)
        // A six keeps yellow's turn and sends it back to the dice; the 4 that follows passes the
        // turn to blue.
        assertSame(yellow, yellowPlays(6))
        assertEquals(Controlador.Fases.esperantDaus, tauler.controlador.faseActual)
        assertSame(blue, yellowPlays(4))
    }

    @Test
    fun aPieceEntersItsHomePath() {
        put(yellow.fitxes[0], 6)
        val move = yellowRolls(4).single { it.fitxaAMoure === yellow.fitxes[0] }
        // From 6 with a 4, yellow passes its entry at 8 and goes into its home path.
        assertTrue(move.casellaDesti is CasellaCami)
        put(blue.fitxes[0], 6)
        tauler.controlador.jugadorActual = blue
        blue.daus[0].setNumero(4)
        blue.daus[0].setUtilitzat(false)
        blue.resetMoviments()
        // From the same square and die, blue has no entry there and goes on to circuit square 10.
        assertSame(tauler.caselles[10], blue.lazyMovimentsPossibles().single { it.fitxaAMoure === blue.fitxes[0] }.casellaDesti)
    }
}
