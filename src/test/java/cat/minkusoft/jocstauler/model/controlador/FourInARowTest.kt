/*
 * Checks four in a row: a computer game, pieces falling, a vertical win, rebuilding the runs from
 * a restored game, and a draw on a full board. Each test starts a human game whose first player
 * the controller picks. drop plays the current player's piece into a column and returns the cell
 * where it landed, so tests only choose columns while the players alternate.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Casella4inARow
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Four in a row on tauler_4_in_a_row: 7 columns of 6 cells, row 0 at the bottom. */
@RunWith(RobolectricTestRunner::class)
class FourInARowTest {
    private lateinit var tauler: Tauler
    /**
     * A getter, so that it always reads the controller of the board built before the current test.
     */
    private val c get() = tauler.controlador as Controlador4inARow

    @Test
    fun computerPlayersPlayToAResult() {
        val places = computersPlay("tauler_4_in_a_row")
        // A draw here reads [2, 2], unlike the [0, 0] of the draughts fixture.
        assertTrue("$places", places == listOf(1, 2) || places == listOf(2, 2))
    }

    @Before
    fun setUp() {
        tauler = boardGame("tauler_4_in_a_row", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        c.comencarContinuar()
    }

    /** The player to move drops a piece in column [col]; the cell it lands on. */
    private fun drop(col: Int): Casella4inARow {
        // Any move into the column serves, and the landing cell is read from the piece afterwards
        // because the piece falls to it.
        val move = c.jugadorActual!!.lazyMovimentsPossibles().first { (it.casellaDesti as? Casella4inARow)?.col == col }
        c.movimentIndicat(move)
        return move.fitxaAMoure!!.casella as Casella4inARow
    }

    @Test
    fun aPieceFallsToTheLowestFreeCell() {
        assertEquals(0, drop(3).row)
        assertEquals(1, drop(3).row)
        assertEquals(0, drop(4).row)
        assertEquals(2, drop(3).row)
    }

    @Test
    fun fourInALineWins() {
        val first = c.jugadorActual!!
        // The first player fills column 0 while the other uses column 6. The first player's fourth
        // drop makes four in column 0, rows 0 to 3.
        repeat(3) { drop(0); drop(6) }
        drop(0)
        assertEquals(Controlador.Fases.haAcabat, c.faseActual)
        // Places are listed by turn and reversed when turn 1 began, so the list reads first
        // player, then the other.
        assertEquals(listOf(1, 2), tauler.jugadorsCollection.map { c.posicioJugadorAraAcaba(it) }.let { if (first.torn == 0) it else it.reversed() })
    }

    /** A game restored without its saved runs rebuilds them from the pieces on the board, as they were played. */
    @Test
    fun theRunsAreRebuiltFromThePiecesOnTheBoard() {
        drop(0); drop(6); drop(1); drop(6)
        val played = c.generarDadesPerGuardar()
        // Clearing the saved data and then reading a cell must rebuild the runs from the pieces,
        // giving back the same data as before.
        c.addDadesGuardades(null)
        c.getCasella(0, 0)
        assertEquals(played, c.generarDadesPerGuardar())
    }

    /** 42 drops that fill the board with no four in a line. */
    @Test
    fun aFullBoardIsADraw() {
        "200020010112114142232334336364454556566565".forEach { drop(it - '0') }
        // The remaining play lets the controller close the game on the full board.
        play(tauler)
        assertEquals(Controlador.Fases.haAcabat, c.faseActual)
        // No player may hold first place after a draw.
        assertTrue(tauler.jugadorsCollection.none { c.posicioJugadorAraAcaba(it) == 1 })
    }
}
