/*
 * Checks snakes and ladders. Computer players play both board variants to a winner. yellowMoves
 * builds a fresh two-human game for each case, puts yellow's first piece on a square, rolls and
 * moves it, and returns the index of the square where it ends. A ladder or snake therefore shows
 * as a landing square other than from + n.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.ICasellaFi
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Snakes and ladders: on tauler_escales a ladder climbs from 4 to 17 and a snake slides from 58 to 40. */
@RunWith(RobolectricTestRunner::class)
class SnakesGameTest {
    @Test
    fun computerPlayersPlayBothBoardsToAWinner() {
        for (board in listOf("tauler_escales", "tauler_escales_90")) {
            val winner = computersPlay(board, PlayerType.TYPE_IA1, PlayerType.TYPE_AUTOMATIC)
            assertTrue(winner.fitxes[0].casella is ICasellaFi)
        }
    }

    /** Yellow, from square [from], rolls [n] and moves; the square it ends on. */
    private fun yellowMoves(from: Int, n: Int): Int {
        val tauler: Tauler = diceGame("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        val yellow = tauler.getJugador(0)!!
        tauler.caselles[from].addFitxa(yellow.fitxes[0], false)
        tauler.controlador.despausarSenseTocarRes()
        tauler.controlador.jugadorActual = yellow
        tauler.roll(n)
        // The piece is moved to from + n; any ladder or snake there then carries it on.
        tauler.move(yellow.fitxes[0], from + n)
        // An index into caselles, not a square id.
        return tauler.caselles.indexOf(yellow.fitxes[0].casella)
    }

    @Test
    fun aLadderClimbs() = assertEquals(17, yellowMoves(2, 2))

    @Test
    fun aSnakeSlidesDown() = assertEquals(40, yellowMoves(56, 2))
}
