/*
 * Checks Chinese checkers on the boards for 2, 3, 4 and 6 players with computer seats, then checks
 * jump chains and winning by hand on the two-player board. In the hand cases, twoHumans builds the
 * game first. The test then puts pieces straight onto holes addressed by column and row. moves
 * makes a player the one to move and lists its moves. A chain of jumps counts as one move that
 * ends at its final hole.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.CasellaXines
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chinese checkers on tauler_xines (holes by column and row); with two players, 0 starts at the top point, 1 at the bottom one. */
@RunWith(RobolectricTestRunner::class)
class ChineseCheckersTest {
    @Test
    fun computerPlayersPlayToAWinner() {
        for (n in listOf(2, 3, 4, 6)) {
            // Seats alternate between the two computer levels: with 3 players they are IA1, IA2,
            // IA1.
            val tauler = boardGame("tauler_xines_$n", *Array(n) { if (it % 2 == 0) PlayerType.TYPE_IA1 else PlayerType.TYPE_IA2 })
            tauler.controlador.comencarContinuar()
            play(tauler)
            assertEquals("$n players", Controlador.Fases.haAcabat, tauler.controlador.faseActual)
            // At least one player must count as finished once the phase is over.
            assertTrue("$n players", tauler.jugadorsCollection.any { tauler.controlador.haAcabat(it) })
        }
    }

    private lateinit var tauler: Tauler
    private lateinit var controlador: ControladorXines
    private lateinit var top: Jugador
    private lateinit var bottom: Jugador

    private fun twoHumans() {
        tauler = boardGame("tauler_xines_2", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        controlador = tauler.controlador as ControladorXines
        top = tauler.getJugador(0)!!
        bottom = tauler.getJugador(1)!!
        controlador.despausarSenseTocarRes()
    }

    /**
     * getCasella may return null, so a wrong coordinate fails the test here at once.
     */
    private fun hole(columna: Int, fila: Int): CasellaXines = controlador.getCasella(columna, fila)!!

    /**
     * The player and phase are forced and the player's moves reset before listing, so either
     * player's moves can be asked for the position just set by hand.
     */
    private fun moves(jugador: Jugador) = run {
        controlador.jugadorActual = jugador
        controlador.setFaseActualRaw(Controlador.Fases.esperantMoure)
        jugador.resetMoviments()
        jugador.lazyMovimentsPossibles().filter { it.teDesti() }
    }

    @Test
    fun jumpsChain() {
        twoHumans()
        val piece = top.fitxes[0]
        // The piece on (12,8) can step to (10,8) or jump its own piece on (14,8) to reach (16,8).
        // From there it jumps the bottom piece on (18,8) to reach (20,8), then the one on (21,9)
        // to reach (22,10).
        hole(12, 8).addFitxa(piece, false)
        hole(14, 8).addFitxa(top.fitxes[1], false)
        hole(18, 8).addFitxa(bottom.fitxes[0], false)
        hole(21, 9).addFitxa(bottom.fitxes[1], false)
        // casellaDestiFinal is the end of the whole chain, so each chain length shows up as its
        // own end.
        val ends = moves(top).filter { it.fitxaAMoure === piece }.map { it.casellaDestiFinal }
        // a step, one jump, two jumps in a line, then a third jump turning aside
        assertTrue(ends.containsAll(listOf(hole(10, 8), hole(16, 8), hole(20, 8), hole(22, 10))))
        assertFalse(ends.contains(hole(17, 9))) // no step after a jump
        // Playing the three-jump chain as a single move must leave the piece on its last hole.
        controlador.movimentIndicat(moves(top).first { it.fitxaAMoure === piece && it.casellaDestiFinal === hole(22, 10) })
        assertSame(hole(22, 10), piece.casella)
    }

    @Test
    fun fillingTheOppositePointWins() {
        twoHumans()
        // the players' pieces change points, all but one of the top player's
        val goal = tauler.getCasellesSortida(1).toList()
        // Player 0's starting holes are the goal of player 1, and player 1's starting holes are
        // the goal of player 0.
        val home = tauler.getCasellesSortida(0).toList()
        bottom.fitxes.forEachIndexed { i, f -> home[i].addFitxa(f, false) }
        top.fitxes.forEachIndexed { i, f -> goal[i].addFitxa(f, false) }
        // The chosen top piece stands in the goal and has an empty neighbouring hole outside it.
        val last = top.fitxes.first { f -> (f.casella as CasellaXines).casellesContigues().any { it !in goal && it.fitxes.isEmpty() } }
        val hole = last.casella!!
        (hole as CasellaXines).casellesContigues().first { it !in goal && it.fitxes.isEmpty() }.addFitxa(last, false)
        assertFalse(controlador.haAcabat(top))
        controlador.movimentIndicat(moves(top).first { it.fitxaAMoure === last && it.casellaDestiFinal === hole })
        assertTrue(controlador.haAcabat(top))
        // The winning move also ends the game's phase.
        assertEquals(Controlador.Fases.haAcabat, controlador.faseActual)
    }
}
