/*
 * Checks three ludo rules by hand between two humans. yellowRolls makes yellow the current player
 * with one die set to a number and returns the moves that roll gives. Tests place pieces straight
 * onto track squares or onto a player's taken-pieces square, which is where a piece waits before
 * entering.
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

/** Ludo on tauler_ludo: squares 0-51 are the track, yellow (0) starts at 1, its home column is 52-56 and 57 is its goal. */
@RunWith(RobolectricTestRunner::class)
class LudoRulesTest {
    private lateinit var tauler: Tauler
    private lateinit var yellow: Jugador
    private lateinit var blue: Jugador

    @Before
    fun setUp() {
        tauler = diceGame("tauler_ludo", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN)
        yellow = tauler.getJugador(0)!!
        blue = tauler.getJugador(1)!!
        tauler.controlador.despausarSenseTocarRes()
    }

    private fun put(fitxa: Fitxa, square: Int) = tauler.caselles[square].addFitxa(fitxa, false)

    /**
     * The phase is forced to waiting-to-move and die 0 is set and left unused, so the moves are
     * listed for that number without a throw.
     */
    private fun yellowRolls(n: Int): List<Moviment> {
        tauler.controlador.jugadorActual = yellow
        tauler.controlador.setFaseActualRaw(Controlador.Fases.esperantMoure)
        yellow.daus[0].setNumero(n)
        yellow.daus[0].setUtilitzat(false)
        yellow.resetMoviments()
        return yellow.lazyMovimentsPossibles().filter { it.teDesti() }
    }

    @Test
    fun onlyASixOrAOneTakesAPieceOut() {
        // All yellow pieces wait to enter, so the only possible move is taking one out onto square
        // 1.
        yellow.fitxes.forEach { tauler.getCasellaMortes(0).addFitxa(it, false) }
        assertSame(tauler.caselles[1], yellowRolls(6).first().casellaDesti)
        assertSame(tauler.caselles[1], yellowRolls(1).first().casellaDesti)
        assertTrue(yellowRolls(4).isEmpty())
    }

    @Test
    fun aCaptureSendsThePieceHomeAndRollsAgain() {
        // Yellow on 3 and blue on 6, so a 3 lands on blue.
        put(yellow.fitxes[0], 3)
        put(blue.fitxes[0], 6)
        // single also checks that this piece has exactly one move with a 3.
        tauler.controlador.movimentIndicat(yellowRolls(3).single { it.fitxaAMoure === yellow.fitxes[0] })
        assertSame(tauler.caselles[6], yellow.fitxes[0].casella)
        // The taken blue piece goes to blue's taken-pieces square (turn 1).
        assertSame(tauler.getCasellaMortes(1), blue.fitxes[0].casella)
        assertSame(yellow, tauler.controlador.jugadorActual)
        assertEquals(Controlador.Fases.esperantDaus, tauler.controlador.faseActual)
    }

    @Test
    fun theGoalTakesAnExactRoll() {
        // The other yellow pieces wait to enter, and a 3 or a 2 cannot take them out.
        yellow.fitxes.forEach { tauler.getCasellaMortes(0).addFitxa(it, false) }
        put(yellow.fitxes[0], 55)
        // From 55, a 3 would pass the goal at 57, so the piece gets no move; a 2 reaches it
        // exactly.
        assertTrue(yellowRolls(3).none { it.fitxaAMoure === yellow.fitxes[0] })
        assertSame(tauler.caselles[57], yellowRolls(2).single { it.fitxaAMoure === yellow.fitxes[0] }.casellaDesti)
    }
}
