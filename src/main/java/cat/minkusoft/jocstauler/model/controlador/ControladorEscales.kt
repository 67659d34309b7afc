/*
 * Configures the shared Controlador game flow for one piece per player and a single six-sided die,
 * where a six grants another roll and a third six in a row sends the piece to the player's dead
 * square. Keyed rule access accepts only the arrival-mode string key, which setStringRule hands to
 * estableixArribada. Every boolean rule call throws. After each roll, logicaDespresDeDau updates
 * the six counter kept on jugadorActual.
 */
package cat.minkusoft.jocstauler.model.controlador

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.standardrules.EscalesStandardRules
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase

class ControladorEscales : Controlador() {
    override val standardRules: StandardRulesBase = EscalesStandardRules.default_()

    override fun opcionsDau(): Array<IntArray> {
        // Six options, each a single die value from 1 to 6.
        return arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf(3), intArrayOf(4), intArrayOf(5), intArrayOf(6))
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return true
    }


    override fun numFitxesJugador(): Int {
        return 1
    }

    override fun showMsgConfirmMove(): Boolean {
        return false
    }

    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("key not found: $key")
    }

    override fun getStringRule(key: String): String {
        if (key != "op_arribada_fitxa_escales") throw RuntimeException("key not found: $key")
        // Reports Arribades.nor when no arrival mode has been set, so this never yields null.
        return (arribada ?: Arribades.nor).name
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("key not found: $key")
    }

    override fun setStringRule(key: String, value: String) {
        if (key != "op_arribada_fitxa_escales") throw RuntimeException("key not found: $key")
        estableixArribada(value)
    }

    override fun newInstance(): ControladorEscales {
        return ControladorEscales()
    }

    override fun logicaDespresDeDau(): Boolean {
        // Only the first die is checked. The run of consecutive sixes is counted in the player's
        // sisos, and any other value resets it to zero.
        if (jugadorActual!!.daus.get(0).numeroTirat == 6) {
            jugadorActual!!.sisos = jugadorActual!!.sisos + 1
            jugadorActual!!.setPremiRepetirTirada(true, GameMessage.msg_you_6, GameMessage.msg_he_6)
            // three sixes in a row: the piece goes back to the start
            if (jugadorActual!!.sisos == 3) {
                // The counter is cleared before the penalty so the player's next turn starts
                // counting sixes from zero.
                jugadorActual!!.sisos = 0

                val fit: Fitxa = jugadorActual!!.fitxes.get(0)
                // This runs deferred, once the piece has been sent away: the turn passes to the
                // next player and the callback clears itself so it fires only once.
                ferDespresMatar = {
                    seguentJugador()
                    ferDespresMatar = null
                }
                tauler.getCasellaMortes(jugadorActual!!.torn).addFitxa(fit)
                addMissatge(GameMessage.msg_dice_dead_tri_6, TIPUS_MISSATGE.tots)
                // Unlike every other path, which returns true, this one returns false.
                return false
            }
        } else {
            jugadorActual!!.sisos = 0
        }

        return true
    }
}
