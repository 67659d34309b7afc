/*
 * Sets up a two-player game with fifteen pieces per side on 24 points numbered from 1, and
 * supplies the start layout, the dice pairs, how doubles are handled and a score for the automatic
 * player. When both dice match, logicaDespresDeDau sets tiradesExtra to 2 and repeats the turn.
 * dauUtilitzat then spends that counter before it marks any die as used, so the counter must be
 * set before the dice are spent. The rule getters and setters always throw and standardRules is
 * null, so callers must not ask this game for options.
 */
package cat.minkusoft.jocstauler.model.controlador

import app.board.BoardLayer
import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.MovimentFitxaList
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase

class ControladorBackgammon : Controlador() {

    /**
     * Number of die uses, after a double, that still leave the die unused; set to 2 in
     * logicaDespresDeDau and lowered in dauUtilitzat.
     */
    internal var tiradesExtra: Int = 0

    override fun newInstance(): ControladorBackgammon {
        return ControladorBackgammon()
    }

    override fun numFitxesJugador(): Int {
        return 15
    }

    override fun setBooleanRule(key: String, b: Boolean) {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun setStringRule(key: String, value: String) {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun getStringRule(key: String): String {
        throw RuntimeException("no prefs in backgammon")
    }

    override val standardRules: StandardRulesBase? = null

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    /**
     * Returns true only when every piece of torn is at most 6 from its goal and every opposing
     * piece is at most 18 from its own; the first piece beyond its limit returns false.
     */
    private fun estaAcabant(torn: Int): Boolean {
        val jugador = tauler.getJugador(torn)!!
        for (fitxa in jugador.fitxes) {
            if (fitxa.casella!!.quantesFalten(torn) > 6)
                return false
        }
        // Only two players exist, so any torn other than 0 maps to player 0.
        val altreTorn = if (torn == 0) 1 else 0
        val jugador1 = tauler.getJugador(altreTorn)!!
        for (fitxa in jugador1.fitxes) {
            if (fitxa.casella!!.quantesFalten(altreTorn) > 18)
                return false
        }
        return true
    }

    /**
     * The 21 unordered pairs of two dice, each with first value ≤ second and each double listed
     * once.
     */
    override fun opcionsDau(): Array<IntArray> {
        return arrayOf(
            intArrayOf(1, 1), intArrayOf(1, 2), intArrayOf(1, 3), intArrayOf(1, 4), intArrayOf(1, 5), intArrayOf(1, 6),
            intArrayOf(2, 2), intArrayOf(2, 3), intArrayOf(2, 4), intArrayOf(2, 5), intArrayOf(2, 6),
            intArrayOf(3, 3), intArrayOf(3, 4), intArrayOf(3, 5), intArrayOf(3, 6),
            intArrayOf(4, 4), intArrayOf(4, 5), intArrayOf(4, 6),
            intArrayOf(5, 5), intArrayOf(5, 6),
            intArrayOf(6, 6)
        )
    }

    /**
     * Turns a point number counted from 1 into an index of tauler.caselles, so getCasella(1) is
     * caselles[0].
     */
    private fun getCasella(num: Int): Casella {
        return tauler.caselles.get(num - 1)
    }

    /**
     * Places 2+5+3+5 pieces per side: player 0 on points 1, 12, 17 and 19, player 1 on 24, 13, 8
     * and 6, each point p mirrored as 25−p; needs 15 fitxes per player, as numFitxesJugador gives.
     */
    override fun colocaFitxesInici() {
        val jugador0 = tauler.getJugador(0)!!
        var i = 0
        while (i < 2) {
            getCasella(1).addFitxa(jugador0.fitxes[i])
            i++
        }
        i = 2
        while (i < 7) {
            getCasella(12).addFitxa(jugador0.fitxes[i])
            i++
        }
        i = 7
        while (i < 10) {
            getCasella(17).addFitxa(jugador0.fitxes[i])
            i++
        }
        i = 10
        while (i < 15) {
            getCasella(19).addFitxa(jugador0.fitxes[i])
            i++
        }

        val jugador1 = tauler.getJugador(1)!!
        i = 0
        while (i < 2) {
            getCasella(24).addFitxa(jugador1.fitxes[i])
            i++
        }
        i = 2
        while (i < 7) {
            getCasella(13).addFitxa(jugador1.fitxes[i])
            i++
        }
        i = 7
        while (i < 10) {
            getCasella(8).addFitxa(jugador1.fitxes[i])
            i++
        }
        i = 10
        while (i < 15) {
            getCasella(6).addFitxa(jugador1.fitxes[i])
            i++
        }

    }

    /**
     * On a double such as 4-4, sets tiradesExtra to 2, repeats the current torn and posts the
     * doubles message; always returns true.
     */
    override fun logicaDespresDeDau(): Boolean {
        val numeroTirat = jugadorActual!!.daus[0].numeroTirat
        if (numeroTirat == jugadorActual!!.daus[1].numeroTirat) {
            tiradesExtra = 2
            onPremiRepetir(jugadorActual!!.torn) //repetir torn
            addMissatge(GameMessage.msg_you_double, GameMessage.msg_he_double)
        }
        return true
    }

    /**
     * With 3-3, the first two uses only lower the counter from 2 to 1 to 0; later uses call
     * jaUtilitzat on the die passed in.
     */
    override fun dauUtilitzat(dau: Dau) {
        val numeroTirat = jugadorActual!!.daus[0].numeroTirat
        if (numeroTirat == jugadorActual!!.daus[1].numeroTirat && tiradesExtra > 0) {
            tiradesExtra--
        } else {
            dau.jaUtilitzat()
        }
    }

    /**
     * Weight is 1 when the move ending on casella chains into a next step, and 0.75 when it does
     * not or when no move ends there.
     */
    override fun factorFitxesDestins(casella: Casella, movimentFitxaList: MovimentFitxaList, touchController: BoardLayer): Float {
        val moviment = movimentFitxaList.getMoveWithCasellaFinal(casella)
        if (moviment != null && moviment.seguentMoviment != null) {
            return 1f
        } else {
            return 0.75f
        }

    }

    /**
     * Returns 0 when torn has no player; otherwise sums a value for each piece.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        val jugador = tauler.getJugador(torn)
        if (jugador == null) return 0f

        var res = 0f

        for (fitxa in jugador.fitxes) {
            // A piece with 0 left counts as -4 instead of 0.
            var quantesFalten = fitxa.casella!!.quantesFalten(jugador)
            if (quantesFalten == 0) {
                quantesFalten = -4
            } else {
                var fichasUnidas = fitxa.casella!!.fitxes.size
                // A piece that can be hit adds (25 − distance) × 0.7 on top of its distance unless
                // estaAcabant holds, e.g. 20 away gives 20 + 3.5 = 23.5.
                if (fitxa.casella!!.podenMatar(fitxa)) {
                    if (!estaAcabant(torn))
                        res += ((25 - quantesFalten) * 0.7).toFloat()
                } else {

                    //cuantas más fichas juntas más bien, excepto si ya estamos en la casa grande
                    if (fichasUnidas <= 3) {
                        // A piece 5 away in a stack of two counts 3.
                        if (quantesFalten <= 6)
                            quantesFalten -= 2
                    } else {
                        // Each piece past the third on a point adds 1.5, e.g. a stack of 5 adds 3
                        // for every piece on it.
                        res += 1.5f * (fichasUnidas - 3).toFloat()
                    }

                }
            }

            res += quantesFalten.toFloat()
        }// suma la posició de totes les fitxes: si es negatiu es que s'ha guanyat

        return res
    }
}
