/*
 * Tests the Reversi rules on a board with two human players, plus one game played by computers
 * through computersPlay. setUp builds the board and starts the controller before each test. sq
 * finds a square by row and column, and owner reads the turn of the single disc on it. play0
 * forces turn 0 to move by setting the current player and phase, then picking the matching move
 * from its possible moves.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.CasellaReversi
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Reversi on tauler_reversi: turn 0 starts on (4,3) and (3,4), turn 1 on (3,3) and (4,4). */
@RunWith(RobolectricTestRunner::class)
class ReversiTest {
    private lateinit var tauler: Tauler
    private val c get() = tauler.controlador

    @Test
    fun computerPlayersPlayToAResult() {
        val places = computersPlay("tauler_reversi")
        // Only two outcomes are accepted: listOf(1, 2) or listOf(0, 0).
        assertTrue("$places", places == listOf(1, 2) || places == listOf(0, 0))
    }

    @Before
    fun setUp() {
        tauler = boardGame("tauler_reversi", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        c.comencarContinuar()
    }

    /**
     * Comparing javaClass excludes subclasses of CasellaReversi; first throws if no square
     * matches.
     */
    private fun sq(fila: Int, columna: Int) = tauler.caselles.first { it.javaClass == CasellaReversi::class.java && (it as CasellaReversi).fila == fila && it.columna == columna }

    /**
     * Returns null for an empty square or for one holding more than one disc.
     */
    private fun owner(fila: Int, columna: Int) = sq(fila, columna).fitxes.singleOrNull()?.jugador?.torn

    /** Turn 0 to move: its move to (fila, columna). */
    private fun play0(fila: Int, columna: Int) {
        c.jugadorActual = tauler.getJugador(0)
        c.setFaseActualRaw(Controlador.Fases.esperantMoure)
        c.jugadorActual!!.resetMoviments()
        // first throws NoSuchElementException when (fila, columna) is not among turn 0's legal
        // moves.
        c.movimentIndicat(c.jugadorActual!!.lazyMovimentsPossibles().first { it.casellaDesti === sq(fila, columna) })
    }

    @Test
    fun aMoveFlipsTheEnclosedDiscs() {
        play0(2, 3)
        // The disc at (2,3) encloses (3,3) against turn 0's disc at (4,3), so (3,3) flips to 0;
        // (3,4) already belonged to turn 0, and (4,4) stays 1.
        assertEquals(listOf(0, 0, 0, 0, 1), listOf(owner(2, 3), owner(3, 3), owner(4, 3), owner(3, 4), owner(4, 4)))
        // Five discs in all: the four starting ones plus the one just placed.
        assertEquals(5, tauler.jugadorsCollection.sumOf { j -> j.fitxes.count { it.casella is CasellaReversi } })
    }

    /** Row 0 reads 0 . 1 1 after turn 0's move: turn 1 has no move, turn 0 still has (0,4). */
    @Test
    fun aPlayerWithoutAMovePasses() {
        // Each player's discs on the grid are moved to that player's captured square, which leaves
        // the grid empty for a hand-built position.
        for (j in tauler.jugadorsCollection) j.fitxes.filter { it.casella is CasellaReversi }.forEach { tauler.getCasellaMortes(j.torn).addFitxa(it, false) }
        sq(0, 0).addFitxa(tauler.getJugador(0)!!.fitxes[0], false)
        sq(0, 1).addFitxa(tauler.getJugador(1)!!.fitxes[0], false)
        sq(0, 3).addFitxa(tauler.getJugador(1)!!.fitxes[1], false)
        play0(0, 2)
        // The stop condition is that turn 0 is the current player again; the asserts then check
        // that it is waiting to move.
        play(tauler) { c.jugadorActual === tauler.getJugador(0) }
        assertSame(tauler.getJugador(0), c.jugadorActual)
        assertEquals(Controlador.Fases.esperantMoure, c.faseActual)
        assertTrue(c.jugadorActual!!.lazyMovimentsPossibles().any { it.casellaDesti === sq(0, 4) })
    }

    /** Left edge, column 0 reading down . 0 1: the free square above turn 0's disc can be taken back. */
    @Test
    fun anEdgeSquareIsWalkedAlongItsEdge() {
        for (j in tauler.jugadorsCollection) j.fitxes.filter { it.casella is CasellaReversi }.forEach { tauler.getCasellaMortes(j.torn).addFitxa(it, false) }
        sq(3, 0).addFitxa(tauler.getJugador(0)!!.fitxes[0], false)
        sq(4, 0).addFitxa(tauler.getJugador(1)!!.fitxes[0], false)
        // Moving upward along column 0 from turn 0's disc at (3,0), the next square is the free
        // (2,0).
        assertSame(sq(2, 0), (sq(3, 0) as CasellaReversi).esPodraRecuperaraLaSeguent(0))
    }
}
