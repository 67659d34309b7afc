/*
 * Checks nine and twelve men's morris: computer games on both boards, then mills and flying by
 * hand. twoHumans builds the two-human game without unpausing it. place puts a piece through the
 * controller, and position sets a whole position and then unpauses. moves makes a player the one
 * to move and lists its moves. point finds a point by its name, so tests read like a board
 * notation.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.Jugador
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Nine (and twelve) men's morris: points are named column letter + row digit (a1 … g7). */
@RunWith(RobolectricTestRunner::class)
class NineMenMorrisTest {
    @Test
    fun computerPlayersPlayToAResult() {
        // Both the nine-piece and the twelve-piece boards are played to the end.
        for (board in listOf("tauler_nine_man_morris", "tauler_nine_man_morris12")) {
            val tauler = boardGame(board, PlayerType.TYPE_IA1, PlayerType.TYPE_IA2)
            tauler.controlador.comencarContinuar()
            play(tauler)
            assertEquals(board, Controlador.Fases.haAcabat, tauler.controlador.faseActual)
            // a winner and a loser (by captures or by blocking), or a tie for moves without a mill
            val results = tauler.jugadorsCollection.map { tauler.controlador.posicioJugadorAraAcaba(it) }.sorted()
            assertTrue("$board $results", results == listOf(1, 2) || results == listOf(0, 0))
        }
    }

    private lateinit var tauler: Tauler
    private lateinit var controlador: ControladorNineManMorris
    private lateinit var white: Jugador
    private lateinit var black: Jugador

    private fun twoHumans() {
        tauler = boardGame("tauler_nine_man_morris", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        controlador = tauler.controlador as ControladorNineManMorris
        white = tauler.getJugador(0)!!
        black = tauler.getJugador(1)!!
    }

    /**
     * A point's text form is its name, and single fails if no point or more than one has it.
     */
    private fun point(id: String) = tauler.caselles.single { it.toString() == id }

    /** The player's moves, with the player to move. */
    private fun moves(jugador: Jugador) = run {
        controlador.jugadorActual = jugador
        controlador.setFaseActualRaw(Controlador.Fases.esperantMoure)
        jugador.resetMoviments()
        jugador.lazyMovimentsPossibles().filter { it.teDesti() }
    }

    /**
     * While pieces are being placed, the first move to the point puts a new piece there.
     */
    private fun place(jugador: Jugador, id: String) =
        controlador.movimentIndicat(moves(jugador).first { it.casellaDesti === point(id) })

    @Test
    fun aMillRemovesAnOpponentPiece() {
        twoHumans()
        controlador.despausarSenseTocarRes()
        // White takes a1 and d1, and black takes a7 and d7, which forms no mill.
        place(white, "a1"); place(black, "a7"); place(white, "d1"); place(black, "d7")
        assertFalse(white.premiMenjarContraria)
        // g1 completes the row a1, d1, g1.
        place(white, "g1")
        assertTrue(white.premiMenjarContraria)
        val removals = moves(white)
        // While the mill reward is pending, every move offered removes a black piece.
        assertTrue(removals.isNotEmpty() && removals.all { it.fitxaAMoure!!.jugador === black })
        controlador.movimentIndicat(removals.single { it.fitxaAMoure!!.casella === point("a7") })
        assertTrue(point("a7").fitxes.isEmpty())
        // Removing one of black's nine pieces leaves 8.
        assertEquals(8, controlador.quantesVives(black))
        assertFalse(white.premiMenjarContraria)
    }

    /** Puts the first pieces of each player on the given points and the rest among the taken pieces. */
    private fun position(whites: List<String>, blacks: List<String>) {
        for ((jugador, ids) in listOf(white to whites, black to blacks)) {
            jugador.fitxes.forEachIndexed { i, f ->
                (if (i < ids.size) point(ids[i]) else tauler.getCasellaMortes(jugador.torn)).addFitxa(f, false)
            }
        }
        controlador.despausarSenseTocarRes()
    }

    private fun destinationsFromA1(fly: Boolean): Int {
        // The rule is set before the listing, and only moves of the piece on a1 are counted.
        controlador.setBooleanRule("op_fly_nine_man_morris", fly)
        return moves(white).count { it.fitxaAMoure!!.casella === point("a1") }
    }

    @Test
    fun withThreePiecesAPieceFliesWhenTheVariantSaysSo() {
        twoHumans()
        position(listOf("a1", "g4", "d6"), listOf("a7", "g1", "d3"))
        // With three pieces and flying on, the piece may go to any of the 24 points except the 6
        // occupied ones.
        assertEquals(24 - 6, destinationsFromA1(fly = true))
        assertEquals(2, destinationsFromA1(fly = false)) // d1 and a4
        // With four white pieces flying does not apply even with the rule on, leaving the same two
        // neighbours.
        position(listOf("a1", "g4", "d6", "f2"), listOf("a7", "g1", "d3"))
        assertEquals(2, destinationsFromA1(fly = true))
    }
}
