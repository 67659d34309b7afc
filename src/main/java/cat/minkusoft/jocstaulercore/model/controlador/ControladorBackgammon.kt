/*
 * Supplies the backgammon rules for the shared Controlador flow: the 21 two-dice outcomes, the
 * 15-piece starting layout, extra moves on doubles, and a score for rating positions. Doubles
 * involve two steps in order. logicaDespresDeDau sets tiradesExtra to 2 after a roll, and
 * dauUtilitzat spends those extra moves before marking any die used. heuristicaIndividual adds up
 * each piece's distance to finish, plus penalties for exposed or crowded pieces. It uses
 * estaAcabant to drop the exposure penalty near the end of the game. Every rule getter and setter
 * throws a RuntimeException for any key.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.MovimentFitxaList
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase

import e.a.a.c.t0.Messages
import e.a.a.f.TouchController

class ControladorBackgammon : Controlador() {

    private var standardRules: StandardRulesBase? = null
    /**
     * Extra moves left on the current double before dice start being marked used.
     */
    internal var tiradesExtra: Int = 0


    override fun newInstance(): ControladorBackgammon {
        return ControladorBackgammon()
    }

    /**
     * Holds one entry per unordered pair, lower value first, so 1-2 and 2-1 share an entry.
     */
    override fun opcionsDau(): Array<IntArray> {
        return arrayOf(
            intArrayOf(1, 1),
            intArrayOf(1, 2),
            intArrayOf(1, 3),
            intArrayOf(1, 4),
            intArrayOf(1, 5),
            intArrayOf(1, 6),
            intArrayOf(2, 2),
            intArrayOf(2, 3),
            intArrayOf(2, 4),
            intArrayOf(2, 5),
            intArrayOf(2, 6),
            intArrayOf(3, 3),
            intArrayOf(3, 4),
            intArrayOf(3, 5),
            intArrayOf(3, 6),
            intArrayOf(4, 4),
            intArrayOf(4, 5),
            intArrayOf(4, 6),
            intArrayOf(5, 5),
            intArrayOf(5, 6),
            intArrayOf(6, 6)
        )
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    /**
     * Trace for a double: tiradesExtra starts at 2. The first two uses count it down to 0 without
     * consuming a die, the third marks one die used and the fourth the other, giving four moves.
     * On a non-double each use consumes its die at once.
     */
    override fun dauUtilitzat(dau: Dau) {
        if (jugadorActual!!.daus[0].numeroTirat != jugadorActual!!.daus[1].numeroTirat || tiradesExtra <= 0) {
            dau.jaUtilitzat()
        } else {
            tiradesExtra--
        }
    }

    override fun setStringRule(key: String, value: String) {
        throw RuntimeException("no prefs in backgammon")
    }

    /**
     * Player 0 gets 2, 5, 3 and 5 pieces on points 1, 12, 17 and 19. Player 1 mirrors this on 24,
     * 13, 8 and 6, so point p becomes 25 - p. Pieces 0 to 14 are used, matching numFitxesJugador.
     */
    override fun colocaFitxesInici() {
        val j1 = tauler.getJugador(0)!!
        val j2 = tauler.getJugador(1)!!


        //2 a qui hi ha la fitxa 1-1
        for (i in 0..1) {
            getCasella(1).addFitxa(j1.fitxes[i])
        }
        for (i in 2..6) {
            getCasella(12).addFitxa(j1.fitxes[i])
        }
        for (i in 7..9) {
            getCasella(17).addFitxa(j1.fitxes[i])
        }
        for (i in 10..14) {
            getCasella(19).addFitxa(j1.fitxes[i])
        }


        for (i in 0..1) {
            getCasella(24).addFitxa(j2.fitxes[i])
        }
        for (i in 2..6) {
            getCasella(13).addFitxa(j2.fitxes[i])
        }
        for (i in 7..9) {
            getCasella(8).addFitxa(j2.fitxes[i])
        }
        for (i in 10..14) {
            getCasella(6).addFitxa(j2.fitxes[i])
        }

    }

    override fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("no prefs in backgammon")
    }

    /**
     * Points are numbered from 1, so point 1 is caselles[0].
     */
    private fun getCasella(num: Int): Casella {
        return tauler.caselles[num - 1]
    }

    override fun factorFitxesDestins(
        casella: Casella,
        movimentFitxaList: MovimentFitxaList,
        touchController: TouchController
    ): Float {
        // A destination whose move chains into another (seguentMoviment set) scores 1. Any other
        // destination, including one that no move ends on, scores 0.75.
        val move = movimentFitxaList.getMoveWithCasellaFinal(casella)
        return if (move?.seguentMoviment != null) {
            1f
        } else {
            .75f
        }
    }

    override fun logicaDespresDeDau(): Boolean {
        // Returns true whether or not the roll is a double. Only a double sets the extra moves and
        // sends the double message.
        if (jugadorActual!!.daus[0].numeroTirat == jugadorActual!!.daus[1].numeroTirat) {
            tiradesExtra = 2
            onPremiRepetir(jugadorActual!!.torn)
            addMissatge(Messages.msg_you_double, Messages.msg_he_double)

        }
        return true
    }

    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        var suma = 0f
        val jugador = tauler.getJugador(torn)
        if (jugador != null) {
            for (f in jugador.fitxes) {
                var falten = f.casella!!.quantesFalten(jugador)
                // A piece with nothing left to travel counts as -4 instead of 0.
                if (falten == 0) { //ja ha sortit
                    falten = -4
                } else {
                    val sizeCasella = f.casella!!.fitxes.size
                    // An exposed piece adds (25 - falten) * 0.7 unless estaAcabant holds, so
                    // falten 10 gives 10.5 plus 10, a total of 20.5. A safe piece in a stack of at
                    // most 3 within 6 points of the end has falten cut by 2. A larger stack adds
                    // 1.5 per piece over 3, so a stack of 5 adds 3.
                    if (f.casella!!.podenMatar(f)) {
                        if (!estaAcabant(torn)) {
                            suma += ((25 - falten).toDouble() * 0.7).toFloat()
                        }
                    } else if (sizeCasella <= 3) {
                        if (falten <= 6) {
                            //casella final
                            falten -= 2
                        }
                    } else {
                        suma += (sizeCasella - 3).toDouble().toFloat() * 1.5f
                    }
                }
                suma += falten.toFloat()
            }
        }
        return suma
    }

    /**
     * True only when every own piece has at most 6 points left and every opponent piece has at
     * most 18. Any torn other than 0 makes player 0 the opponent.
     */
    private fun estaAcabant(torn: Int): Boolean {
        var jugador = tauler.getJugador(torn)!!
        //tots els altres a casa seva
        for (f in jugador.fitxes) {
            val c = f.casella!!
            if (c.quantesFalten(torn) > 6) {
                return false
            }
        }

        val jug: Int
        if (torn == 0) {
            jug = 1
        } else {
            jug = 0
        }
        jugador = tauler.getJugador(jug)!!
        for (f in jugador.fitxes) {
            val c = f.casella!!
            if (c.quantesFalten(jug) > 18) { //caselles finals de jug estan per mes se 18
                return false
            }
        }
        return true
    }

    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun getStringRule(key: String): String {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun getStandardRules(): StandardRulesBase? {
        return standardRules
    }

    override fun numFitxesJugador(): Int {
        return 15
    }
}
