/*
 * Game-of-the-goose controller: each player has one piece, and the die offers faces 1 to 6. Rule
 * options live in fields and are read or written through string keys; any unknown key throws.
 * Bouncing is always allowed and moves never ask for confirmation. `podraMoureAlgunDia` and
 * `destiLaberint` read board state, so they need `tauler` (and, for the maze target,
 * `jugadorActual`) to be set first.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.CasellaOcaTrampa
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.MovimentFitxaList
import cat.minkusoft.jocstaulercore.model.standardrules.OcaStandardRules
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase

class ControladorOca : Controlador() {

    override val standardRules: StandardRulesBase = OcaStandardRules.default()
    var isUltimaOcaGuanya = false
        private set
    private var laberint = 0
    var tornsParatPou = 2
        private set
    /**
     * Defaults to 0 turns, while the well defaults to 2; both change only through `setStringRule`.
     */
    var tornsParatPreso = 0
        private set

    override fun getBooleanRule(key: String): Boolean {
        return when (key) {
            "op_ultima_oca_guanya" -> isUltimaOcaGuanya
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun getStringRule(key: String): String {
        return when (key) {
            "op_laberint_fitxa" -> laberint.toString()
            "op_pou_torns_parat" -> tornsParatPou.toString()
            "op_preso_torns_parat" -> tornsParatPreso.toString()
            "op_arribada_fitxa_oca" -> (getArribada() ?: Arribades.nor).name
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun newInstance(): ControladorOca {
        return ControladorOca()
    }

    override fun numFitxesJugador(): Int {
        return 1
    }

    override fun opcionsDau(): Array<IntArray> {
        return arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf(3), intArrayOf(4), intArrayOf(5), intArrayOf(6))
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        when (key) {
            "op_ultima_oca_guanya" -> isUltimaOcaGuanya = value
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun setStringRule(key: String, value: String) {
        when (key) {
            "op_laberint_fitxa" -> laberint = value.toInt()
            "op_pou_torns_parat" -> tornsParatPou = value.toInt()
            "op_preso_torns_parat" -> tornsParatPreso = value.toInt()
            "op_arribada_fitxa_oca" -> estableixArribada(value)
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun logicaDespresDeDau(): Boolean {
        return true
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return true
    }

    override fun showMsgConfirmMove(): Boolean {
        return false
    }

    override fun podraMoureAlgunDia(jug: Jugador): Boolean {
        // While two or more players are still playing, this is always true. With one player left,
        // it is false only when that player's single piece is on a `CasellaOcaTrampa` whose
        // `tornsIndefinit()` is true.
        return if (tauler.jugadorsNoHaAcabat.size != 1) {
            true
        } else {
            val casella = jug.fitxes[0].casella
            !(casella is CasellaOcaTrampa && casella.tornsIndefinit())
        }
    }

    // casella on envia el laberint, comptada des de la sortida
    val destiLaberint: Casella by lazy {
        // The value is lazy, so it is computed once on first access with the `laberint` value at
        // that moment; a later `setStringRule` does not change it. It walks `laberint - 1` steps
        // from turn 0's start square, so a setting of 30 walks 29 steps.
        val moviment = MovimentFitxaList()
        tauler.getCasellaSortida(0)!!.addMoviments(moviment, laberint - 1, jugadorActual!!.fitxes[0])
        moviment[0].casellaDesti!!
    }
}
