/*
 * Checks the goose game: one computer game with three seats, then the goose, maze, well and prison
 * squares by hand. humans builds a two-human game, puts each player's single piece on a chosen
 * index and makes yellow the current player. plays then rolls for whoever is current and moves
 * that piece on by the roll when it may, so successive calls alternate between players as the turn
 * passes.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.ICasellaFi
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Goose on tauler_oca: square n is index n - 1; geese at 5, 9, 14..., the well at 31, the maze at 42, the prison at 52. */
@RunWith(RobolectricTestRunner::class)
class GooseGameTest {
    @Test
    fun threeComputerPlayersPlayToAWinner() {
        val winner = computersPlay("tauler_oca", PlayerType.TYPE_IA1, PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_IA2)
        // Each goose player has one piece, and the winner's piece must reach the final square.
        assertTrue(winner.fitxes[0].casella is ICasellaFi)
    }

    private lateinit var tauler: Tauler
    private lateinit var yellow: Jugador
    private lateinit var blue: Jugador

    private fun humans(yellowAt: Int, blueAt: Int) {
        tauler = diceGame("tauler_oca", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        yellow = tauler.getJugador(0)!!
        blue = tauler.getJugador(1)!!
        tauler.caselles[yellowAt].addFitxa(yellow.fitxes[0], false)
        tauler.caselles[blueAt].addFitxa(blue.fitxes[0], false)
        tauler.controlador.despausarSenseTocarRes()
        tauler.controlador.jugadorActual = yellow
    }

    /** The current player rolls n and moves its piece n squares on, if it may. */
    private fun plays(n: Int): Boolean {
        val j = tauler.controlador.jugadorActual!!
        val from = tauler.caselles.indexOf(j.fitxes[0].casella)
        // When roll reports that no move may follow, no move is tried and false is returned.
        return tauler.roll(n).also { if (it) tauler.move(j.fitxes[0], from + n) }
    }

    @Test
    fun aGooseJumpsToTheNextGooseAndRollsAgain() {
        // Yellow on index 3 rolls 1 and reaches square 5, a goose. It jumps to square 9 (index 8)
        // and keeps the turn, waiting for dice again.
        humans(3, 0)
        plays(1)
        assertSame(tauler.caselles[8], yellow.fitxes[0].casella)
        assertSame(yellow, tauler.controlador.jugadorActual)
        assertEquals(Controlador.Fases.esperantDaus, tauler.controlador.faseActual)
    }

    @Test
    fun theMazeSendsBackToSquare30() {
        humans(38, 0)
        // Index 38 plus 3 is square 42, the maze, which sends the piece to square 30 (index 29),
        // and the turn passes.
        plays(3)
        assertSame(tauler.caselles[29], yellow.fitxes[0].casella)
        assertSame(blue, tauler.controlador.jugadorActual)
    }

    @Test
    fun theWellHoldsAPlayerTwoTurns() {
        // Index 27 plus 3 is index 30, square 31, the well.
        humans(27, 0)
        plays(3)
        assertSame(tauler.caselles[30], yellow.fitxes[0].casella)
        // Each round blue moves with a 1 while yellow, held, cannot use its 2; this happens twice.
        repeat(2) {
            assertTrue(plays(1))
            assertFalse(plays(2))
        }
        // In the third round yellow may move again, and its 2 takes it from index 30 to index 32.
        assertTrue(plays(1))
        assertTrue(plays(2))
        assertSame(tauler.caselles[32], yellow.fitxes[0].casella)
    }

    @Test
    fun thePrisonHoldsAPlayerUntilAnotherFallsIn() {
        // Yellow on index 50 plus 1 lands on square 52, the prison, and blue waits on index 47.
        humans(50, 47)
        plays(1)
        assertSame(tauler.caselles[51], yellow.fitxes[0].casella)
        // Blue moves to index 48, yellow is held, then blue's 3 reaches index 51 and frees yellow,
        // whose next 1 is playable.
        assertTrue(plays(1))
        assertFalse(plays(1))
        assertTrue(plays(3))
        assertSame(tauler.caselles[51], blue.fitxes[0].casella)
        assertTrue(plays(1))
    }
}
