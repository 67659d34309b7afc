/*
 * Checks backgammon through the real controller in two ways: one whole game between two computer
 * levels, and two rule cases played by hand between two humans. The hand cases share a board
 * rebuilt before each test, with white made the current player. Each case sets the dice with roll
 * and moves pieces by board index with move. It then reads the controller's current player and
 * phase to see who plays next.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.ICasellaFi
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Backgammon on tauler_backgammon: point n is index n - 1; player 0 moves from point 1 to 24, player 1 back. */
@RunWith(RobolectricTestRunner::class)
class BackgammonGameTest {
    @Test
    fun twoComputerPlayersPlayToAWinner() {
        val winner = computersPlay("tauler_backgammon", PlayerType.TYPE_IA1, PlayerType.TYPE_IA2)
        // The winner is the one player the controller reports as finished, and every one of its
        // pieces must stand on a final square.
        assertTrue(winner.fitxes.all { it.casella is ICasellaFi })
    }

    private lateinit var tauler: Tauler
    private lateinit var white: Jugador
    private lateinit var black: Jugador

    @Before
    fun setUp() {
        tauler = diceGame("tauler_backgammon", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        white = tauler.getJugador(0)!!
        black = tauler.getJugador(1)!!
        // Unpausing lets the controller accept rolls and moves, and setting the current player
        // directly skips choosing who starts.
        tauler.controlador.despausarSenseTocarRes()
        tauler.controlador.jugadorActual = white
    }

    @Test
    fun doublesGiveFourMoves() {
        tauler.roll(1, 1)
        var moves = 0
        // Each pass takes the first single-step move that has a destination, and the loop ends
        // once the turn passes. With double 1, white must make exactly four moves before black
        // takes over.
        while (tauler.controlador.jugadorActual === white && tauler.controlador.faseActual == Controlador.Fases.esperantMoure) {
            tauler.controlador.movimentIndicat(white.lazyMovimentsPossibles().first { it.teDesti() && it.seguentMoviment == null })
            moves++
        }
        assertEquals(4, moves)
        assertSame(black, tauler.controlador.jugadorActual)
    }

    @Test
    fun aHitPieceGoesToTheBarAndMustEnterFirst() {
        val hit = black.fitxes[0]
        // A lone black piece stands on index 3, where white's first piece lands with the 3.
        tauler.caselles[3].addFitxa(hit, false)
        tauler.roll(3, 5)
        tauler.move(white.fitxes[0], 3)
        assertSame(tauler.getCasellaMortes(1), hit.casella)
        // Spending the second die ends white's turn.
        tauler.move(white.fitxes[2], 16)
        assertSame(black, tauler.controlador.jugadorActual)
        tauler.roll(2, 4)
        // With its hit piece on the bar, every move black is offered must be that piece entering.
        val moves = black.lazyMovimentsPossibles().filter { it.teDesti() }
        assertTrue(moves.isNotEmpty() && moves.all { it.fitxaAMoure === hit })
    }
}
