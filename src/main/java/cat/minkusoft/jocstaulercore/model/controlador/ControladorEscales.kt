/*
 * Sets up a race game with one piece per player on top of Controlador. Each throw gives a single
 * value from 1 to 6, and any piece may bounce. After each roll the player's run of sixes is
 * counted, and a third six in a row sends the piece to the dead square and passes the turn. Only
 * one string rule, the arrival mode, can be read or set by key.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.standardrules.EscalesStandardRules
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase

import e.a.a.c.t0.n

class ControladorEscales : Controlador() {

    override val standardRules: StandardRulesBase = EscalesStandardRules.default()

    override fun potRebotar(fit: Fitxa) = true

    override fun showMsgConfirmMove() = false

    override fun newInstance() = ControladorEscales()

    override fun numFitxesJugador() = 1

    /**
     * Six options, each a one-element array, so every throw gives exactly one value from 1 to 6.
     */
    override fun opcionsDau() = arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf(3), intArrayOf(4), intArrayOf(5), intArrayOf(6))

    /**
     * Returns false only when a third six in a row has ended the turn, and true otherwise. Only
     * the first die is read.
     */
    public override fun logicaDespresDeDau(): Boolean {
        val jugador1 = jugadorActual!!

        if ((jugador1.daus[0]).numeroTirat == 6) {
            // The counter is kept on the player, so it lasts through the repeat roll granted next.
            // For example, rolls of 6 and 6 leave sisos at 2.
            jugador1.sisos = jugador1.sisos + 1
            jugador1.setPremiRepetirTirada(true, n.msg_you_6, n.msg_he_6)

            // three sixes in a row: the piece goes back to the dead square and the turn passes
            if (jugador1.sisos == 3) {
                jugador1.sisos = 0
                val fitxa = jugador1.fitxes[0]

                // This action is deferred until the piece has been placed on the dead square. It
                // moves play to the next player and then clears itself, so it runs only once.
                ferDespresMatar = {
                    seguentJugador()
                    ferDespresMatar = null
                }
                tauler.getCasellaMortes(jugador1.torn).addFitxa(fitxa)
                addMissatge(n.msg_dice_dead_tri_6, Controlador.TIPUS_MISSATGE.tots)

                return false
            }
        } else
            jugador1.sisos = 0

        // Reached after a non-six, which reset the counter above, or after a first or second six.
        return true
    }

    // *********** RULES

    override fun getBooleanRule(key: String): Boolean = throw RuntimeException("key not found: $key")

    override fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("key not found: $key")
    }

    /**
     * An unset arrival mode reads back as nor. Any other key throws.
     */
    override fun getStringRule(key: String): String = when (key) {
        "op_arribada_fitxa_escales" -> (arribada ?: Controlador.Arribades.nor).name
        else -> throw RuntimeException("key not found: $key")
    }

    override fun setStringRule(key: String, value: String) = when (key) {
        "op_arribada_fitxa_escales" -> estableixArribada(value)
        else -> throw RuntimeException("key not found: $key")
    }
}
