/*
 * Holds the fixtures for games without dice and the draughts rule tests. boardGame builds a game
 * as diceGame does and also sets a message listener. computersPlay plays IA3 against IA1 and
 * returns the sorted places. Before each draughts test, every piece goes to its player's
 * taken-pieces square. The test puts back only the pieces it needs by row and column, and uses
 * moves to list a player's moves as if it were that player's turn. Rule variants change through
 * setStringRule between listings.
 */
package cat.minkusoft.jocstauler.model.controlador

import app.bridge.LectorFacade
import cat.minkusoft.jocstauler.model.CasellaDames
import cat.minkusoft.jocstauler.model.CasellaDamesMortes
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.missatges.Missatge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A game on board [id] as the app creates it: board from its XML, players, rules from the settings; its messages
 * go to a listener that drops them (the check that a player without a move passes runs only with one).
 */
fun boardGame(id: String, vararg types: PlayerType): Tauler {
    val tauler = Tauler(LectorFacade.getLectorFromId(id, false))
    val players = LinkedHashMap<Int, Jugador>()
    types.forEachIndexed { torn, type -> players[torn] = tauler.controlador.nouJugador(type, torn, null) }
    tauler.controlador.setRulesFromPrefs()
    tauler.setJugadorsMap(players)
    tauler.controlador.crearEstadistiquesPartida()
    tauler.controlador.fitxesListener =
        if (types.all { it == PlayerType.TYPE_HUMAN }) InstantBoard(tauler.controlador) else LaterBoard(tauler.controlador)
    // An empty listener is enough, because the messages themselves are never read.
    tauler.controlador.missatgeListener = object : ImissatgeListener { override fun missatgeAfegit(missatge: Missatge) {} }
    return tauler
}

/** Plays a game of two computer players on board [id] to its end; each player's place (1 won, 2 lost, 0 tie). */
fun computersPlay(id: String): List<Int> {
    // The stronger level takes turn 0 against the weakest.
    val tauler = boardGame(id, PlayerType.TYPE_IA3, PlayerType.TYPE_IA1)
    tauler.controlador.comencarContinuar()
    play(tauler)
    assertEquals(id, Controlador.Fases.haAcabat, tauler.controlador.faseActual)
    // Sorting drops which seat won, so a win reads [1, 2] and a tie [0, 0].
    return tauler.jugadorsCollection.map { tauler.controlador.posicioJugadorAraAcaba(it) }.sorted()
}

/** Draughts rules on the 8x8 board; white (turn 0) moves towards row 0, black (turn 1) towards row 7. */
@RunWith(RobolectricTestRunner::class)
class DraughtsTest {
    private lateinit var dames: ControladorDames
    private lateinit var white: Jugador
    private lateinit var black: Jugador

    @Test
    fun computerPlayersPlayEachBoardToAResult() {
        for (id in listOf("tauler_dames", "tauler_dames6x6", "tauler_dames10x10", "tauler_dames12x12")) {
            val places = computersPlay(id)
            assertTrue("$id $places", places == listOf(1, 2) || places == listOf(0, 0))
        }
    }

    /** Two humans on the 8x8 board with every piece taken off it. */
    @Before
    fun setUp() {
        val tauler = boardGame("tauler_dames", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        dames = tauler.controlador as ControladorDames
        white = tauler.getJugador(0)!!
        black = tauler.getJugador(1)!!
        dames.despausarSenseTocarRes()
        // Each player's pieces go to its own taken-pieces square, so every test starts from an
        // empty board.
        for (j in listOf(white, black)) j.fitxes.forEach { tauler.getCasellaMortes(j.torn).addFitxa(it, false) }
    }

    /**
     * put takes row then column, while getCasella takes column then row.
     */
    private fun put(fitxa: Fitxa, fila: Int, columna: Int) = dames.getCasella(columna, fila)!!.addFitxa(fitxa, false)

    /** The moves of [j] with it to move. */
    private fun moves(j: Jugador): List<Moviment> {
        dames.jugadorActual = j
        dames.setFaseActualRaw(Controlador.Fases.esperantMoure)
        // The player's moves are reset so they are worked out for the position the test has just
        // set.
        j.resetMoviments()
        return j.lazyMovimentsPossibles().filter { it.teDesti() }
    }

    /**
     * Destinations become (row, column) pairs in a set, so two moves to one square count once.
     */
    private fun destinations(j: Jugador) = moves(j).map { it.casellaDesti as CasellaDames }
        .map { it.fila to it.columna }.toSet()

    @Test
    fun aCaptureIsMandatory() {
        // White on (5,2) can take black on (4,3) by landing on (3,4). The white man on (5,6) could
        // make plain moves, but because a capture exists only the capture is offered, hence
        // single.
        put(white.fitxes[0], 5, 2)
        put(black.fitxes[0], 4, 3)
        put(white.fitxes[1], 5, 6)
        val move = moves(white).single()
        assertEquals(setOf(3 to 4), destinations(white))
        dames.movimentIndicat(move)
        // The taken black man must end on a taken-pieces square.
        assertTrue(black.fitxes[0].casella is CasellaDamesMortes)

        // With capture type "none", the same capture position must also let the other white man
        // move.
        dames.setStringRule("op_capture_type", "none")
        put(white.fitxes[0], 5, 2)
        put(black.fitxes[0], 4, 3)
        assertTrue(moves(white).any { it.fitxaAMoure === white.fitxes[1] })
    }

    @Test
    fun aManReachingTheLastRowIsCrowned() {
        // White moves towards row 0, so its man on row 1 reaches the last row in one step. The
        // black man gives the other side a piece on the board.
        put(white.fitxes[0], 1, 2)
        put(black.fitxes[0], 7, 0)
        val move = moves(white).first()
        // dades stays null on a man and becomes "R" when it is crowned.
        assertEquals(null, white.fitxes[0].dades)
        dames.movimentIndicat(move)
        assertEquals(0, (white.fitxes[0].casella as CasellaDames).fila)
        assertEquals("R", white.fitxes[0].dades)
    }

    /** A king on (4,3) with a black man on (2,5): the king's reach and landing by the variant's king rule. */
    @Test
    fun aKingMovesAsTheVariantSays() {
        // Setting dades to "R" makes this piece a king from the start.
        white.fitxes[0].dades = "R"
        put(white.fitxes[0], 4, 3)
        put(black.fitxes[0], 2, 5)
        dames.setStringRule("op_king_move_type", "one")
        // With "one", the king has only its four diagonal neighbours.
        assertEquals(setOf(3 to 2, 3 to 4, 5 to 2, 5 to 4), destinations(white))
        dames.setStringRule("op_king_move_type", "many")
        // With "many", the capture is forced: the king takes the man on (2,5) while sliding along
        // that diagonal and may land on either free square behind it, (1,6) or (0,7).
        assertEquals(setOf(1 to 6, 0 to 7), destinations(white))
        dames.setStringRule("op_king_move_type", "stopAfterCapture")
        // With "stopAfterCapture", only the square right after the taken man is allowed.
        assertEquals(setOf(1 to 6), destinations(white))
        // The black man moves to (0,1), which lies on none of the king's diagonals. The king then
        // slides freely: 3 squares up-left, 4 up-right, 3 down-left and 3 down-right, which is 13.
        black.fitxes[0].casella!!.removeFitxa(black.fitxes[0])
        put(black.fitxes[0], 0, 1)
        dames.setStringRule("op_king_move_type", "many")
        assertEquals(13, destinations(white).size)
    }

    /** A game ended by a block with as many pieces each: under "win who has more", more kings win. */
    @Test
    fun aBlockWithEqualPiecesGoesToMoreKings() {
        // White has a king on (4,3) and a man on (6,1), and black has men on (0,1) and (2,5). That
        // is two pieces each, and the places are asked for directly.
        dames.setStringRule("op_no_more_moves_result", "winWhoHasMore")
        white.fitxes[0].dades = "R"
        put(white.fitxes[0], 4, 3)
        put(white.fitxes[1], 6, 1)
        put(black.fitxes[0], 0, 1)
        put(black.fitxes[1], 2, 5)
        assertEquals(1, dames.posicioJugadorAraAcaba(white))
        assertEquals(2, dames.posicioJugadorAraAcaba(black))
    }
}
