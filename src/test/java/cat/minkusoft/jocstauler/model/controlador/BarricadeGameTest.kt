/*
 * Checks barricade through the real controller in two ways: whole games by computer players on
 * both layouts, and two barrier rules played by hand. Before each hand case, red's first piece is
 * put on the fork square next to a barrier and red is made the current player. Each case then sets
 * the die with roll and moves by board index with move.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.CasellaBarricadeFi
import cat.minkusoft.jocstauler.model.FitxaNeutra
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Barricade on tauler_barricade: square 8 (c2r3) is a fork next to the barrier on square 9 (c2r4), square 10 beyond it. */
@RunWith(RobolectricTestRunner::class)
class BarricadeGameTest {
    @Test
    fun computerPlayersPlayBothBoardsToAWinner() {
        for (board in listOf("tauler_barricade", "tauler_barricade_square")) {
            // Three computer seats, one of them the automatic level, play each layout to the end.
            val winner = computersPlay(board, PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_AUTOMATIC)
            // Barricade asks only that some piece of the winner reaches a final square, not all of
            // them.
            assertTrue(winner.fitxes.any { it.casella is CasellaBarricadeFi })
        }
    }

    private lateinit var tauler: Tauler
    private lateinit var red: Jugador

    @Before
    fun setUp() {
        tauler = diceGame("tauler_barricade", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        red = tauler.getJugador(0)!!
        // Index 8 is the fork, so red's first piece starts one step from the barrier on index 9.
        tauler.caselles[8].addFitxa(red.fitxes[0], false)
        tauler.controlador.despausarSenseTocarRes()
        tauler.controlador.jugadorActual = red
    }

    @Test
    fun aBarrierBlocksThePath() {
        // A 2 from the fork could reach index 10 only by passing through the barrier, so no move
        // may end there.
        tauler.roll(2)
        assertTrue(red.lazyMovimentsPossibles().none { it.casellaDesti === tauler.caselles[10] })
    }

    @Test
    fun aTakenBarrierIsPlacedAgain() {
        // single also asserts that the barrier square holds exactly one piece.
        val barrier = tauler.caselles[9].fitxes.single() as FitxaNeutra
        tauler.roll(1)
        // Landing on the barrier with a 1 takes it. It becomes red's neutral piece, and red keeps
        // the turn to place it.
        tauler.move(red.fitxes[0], 9)
        assertSame(barrier, red.fitxaNeutre)
        assertSame(red, tauler.controlador.jugadorActual)
        assertEquals(Controlador.Fases.esperantMoure, tauler.controlador.faseActual)
        // Placing the barrier on index 11 is the second move of the same turn, and only after it
        // does the turn go to player 1.
        tauler.move(barrier, 11)
        assertSame(tauler.caselles[11], barrier.casella)
        assertSame(tauler.getJugador(1), tauler.controlador.jugadorActual)
    }
}
