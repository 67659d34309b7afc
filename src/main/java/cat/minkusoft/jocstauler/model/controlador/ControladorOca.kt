/*
 * Supplies the rules for a goose-style race game on top of the shared controller: one piece per
 * player, a single die with faces 1 to 6, bouncing always allowed and no move confirmation.
 * Configurable values are read and written through string and boolean rule keys, and any unknown
 * key throws. The maze destination is worked out lazily from the configured maze value, so that
 * value has to be set before the destination is first read.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.CasellaOcaTrampa
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.MovimentFitxaList
import cat.minkusoft.jocstauler.model.standardrules.OcaStandardRules
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase

class ControladorOca : Controlador() {
    var tornsParatPou: Int = 2
        private set
    var tornsParatPreso: Int = 0
        private set
    var isUltimaOcaGuanya: Boolean = false
        private set

    private var laberint: Int = 0

    /**
     * Worked out only on first access: it asks the start square for turn 0 to list the moves of
     * the current player's first piece over laberint - 1 steps, then takes the destination of the
     * first move found. This needs a current player and a start square. Later changes to laberint
     * are not picked up.
     */
    val destiLaberint: Casella by lazy {
        val m = MovimentFitxaList()
        tauler.getCasellaSortida(0)!!.addMoviments(m, laberint - 1, jugadorActual!!.fitxes[0])
        m[0].casellaDesti!!
    }

    override fun numFitxesJugador(): Int {
        return 1
    }

    override fun getStringRule(key: String): String {
        // An arrival rule that has never been set is reported as nor.
        return when (key) {
            "op_arribada_fitxa_oca" -> (arribada?: Arribades.nor).name
            "op_preso_torns_parat" -> tornsParatPreso.toString()
            "op_pou_torns_parat" -> tornsParatPou.toString()
            "op_laberint_fitxa" -> laberint.toString()
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun setStringRule(key: String, value: String) {
        when (key) {
            "op_arribada_fitxa_oca" -> estableixArribada(value)
            "op_preso_torns_parat" -> tornsParatPreso = value.toInt()
            "op_pou_torns_parat" -> tornsParatPou = value.toInt()
            "op_laberint_fitxa" -> laberint = value.toInt()
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        if ("op_ultima_oca_guanya" == key) {
            isUltimaOcaGuanya = value
        } else {
            throw RuntimeException("key not found: $key")
        }
    }

    override fun getBooleanRule(key: String): Boolean {
        if ("op_ultima_oca_guanya" == key) {
            return isUltimaOcaGuanya
        }
        throw RuntimeException("key not found: $key")
    }

    override val standardRules: StandardRulesBase = OcaStandardRules.default()

    /**
     * Only says the player can never move again when they are the last unfinished player and their
     * piece sits on a trap square with an indefinite wait. Every other case returns true.
     */
    override fun podraMoureAlgunDia(jug: Jugador): Boolean {
        var ret = true
        if (tauler.jugadorsNoHaAcabat.size == 1) {
            val c: Casella? = jug.fitxes[0].casella
            if (c is CasellaOcaTrampa && c.tornsIndefinit()) {
                ret = false
            }
        }
        return ret
    }

    override fun newInstance(): ControladorOca {
        return ControladorOca()
    }

    override fun logicaDespresDeDau(): Boolean {
        return true
    }

    override fun opcionsDau(): Array<IntArray> {
        return arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf(3), intArrayOf(4), intArrayOf(5), intArrayOf(6))
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return true
    }

    override fun showMsgConfirmMove(): Boolean {
        return false
    }
}
