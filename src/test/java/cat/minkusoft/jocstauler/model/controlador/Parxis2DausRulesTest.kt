/*
 * Checks the two-dice rules on the four-player board by driving the controller as a human turn
 * would. setUp builds a two-human game, unpauses it and sends every yellow piece home. Each test
 * puts the pieces it needs on the circuit and rolls through yellowRolls. It then plays moves with
 * move or movimentIndicat and reads whose turn it is and which phase the controller waits in.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.Tauler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Two-dice parchís on tauler_parxis2daus (the 4-player board): yellow (0) starts at 13, blue (1) follows. */
@RunWith(RobolectricTestRunner::class)
class Parxis2DausRulesTest {
    private lateinit var tauler: Tauler
    private lateinit var yellow: Jugador
    private lateinit var blue: Jugador

    @Before
    fun setUp() {
        tauler = diceGame("tauler_parxis2daus", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        yellow = tauler.getJugador(0)!!
        blue = tauler.getJugador(1)!!
        tauler.controlador.despausarSenseTocarRes()
        // With every yellow piece at home, a move with a destination can only be a piece the test
        // has put out, or one leaving home.
        yellow.fitxes.forEach { tauler.getCasellaMortes(0).addFitxa(it, false) }
    }

    private fun put(fitxa: Fitxa, square: Int) = tauler.caselles[square].addFitxa(fitxa, false)

    /** Yellow rolls a and b, as the app does after the dice stop; its moves. */
    private fun yellowRolls(a: Int, b: Int): List<Moviment> {
        // The turn is handed to yellow directly, whatever player or phase came before.
        tauler.controlador.jugadorActual = yellow
        tauler.roll(a, b)
        return yellow.lazyMovimentsPossibles()
    }

    @Test
    fun aPieceMovesByEachDieInTurnOrByTheirSum() {
        put(yellow.fitxes[0], 40)
        val moves = yellowRolls(3, 4).filter { it.fitxaAMoure === yellow.fitxes[0] }.map { it.casellaDestiFinal }
        // From 40 with a 3 and a 4, one die gives 43 or 44 and both together give 47.
        assertTrue(moves.containsAll(listOf(tauler.caselles[43], tauler.caselles[44], tauler.caselles[47])))
        tauler.move(yellow.fitxes[0], 43)
        assertSame(yellow, tauler.controlador.jugadorActual)
        assertEquals(Controlador.Fases.esperantMoure, tauler.controlador.faseActual)
        // The 3 is spent, so only the 4 is left: 43 + 4 = 47 is the one destination.
        assertEquals(listOf(tauler.caselles[47]), yellow.lazyMovimentsPossibles().filter { it.teDesti() }.map { it.casellaDestiFinal })
        tauler.move(yellow.fitxes[0], 47)
        assertSame(blue, tauler.controlador.jugadorActual)
    }

    @Test
    fun twoDiceThatAddUpToFiveTakeAPieceOut() {
        // With all pieces home, a 2 and a 4 (sum 6) give no move with a destination at all.
        assertTrue(yellowRolls(2, 4).none { it.teDesti() })
        // A 2 and a 3 add up to 5, so a piece comes out onto 13 using both dice, and the turn then
        // passes to blue.
        val out = yellowRolls(2, 3).first { it.teDesti() }
        assertSame(tauler.caselles[13], out.casellaDesti)
        assertTrue(out.isUtilitzantTotsDaus)
        tauler.controlador.movimentIndicat(out)
        assertSame(blue, tauler.controlador.jugadorActual)
    }

    @Test
    fun doublesRollAgain() {
        put(yellow.fitxes[0], 40)
        yellowRolls(2, 2)
        tauler.move(yellow.fitxes[0], 42)
        // Both twos are spent (40 to 42 to 44), yet yellow keeps the turn and waits for dice
        // again.
        tauler.move(yellow.fitxes[0], 44)
        assertSame(yellow, tauler.controlador.jugadorActual)
        assertEquals(Controlador.Fases.esperantDaus, tauler.controlador.faseActual)
    }
}
