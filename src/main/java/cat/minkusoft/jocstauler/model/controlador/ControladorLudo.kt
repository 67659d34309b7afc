/*
 * Adapts the Parxis controller to Ludo: a move advances exactly the die value, and opening is
 * never forced. The three-sixes option and the arrival mode are fixed, and their setters discard
 * input. Four boolean options and one enum option are read and written by string key. Any other
 * key throws a RuntimeException.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.standardrules.LudoStandardRules

class ControladorLudo : ControladorParxis() {

    var twoInSquare: LudoStandardRules.TwoInSquare = LudoStandardRules.TwoInSquare.CanBeEaten
        private set

    private var piecesOnSameSquareCanMoveHalf: Boolean = true

    private var oneAlsoStarts: Boolean = true

    var endAlsoPrice: Boolean = true
        private set

    override val standardRules: LudoStandardRules = LudoStandardRules.default_()

    fun blockadesCanMove(): Boolean {
        return piecesOnSameSquareCanMoveHalf
    }

    /**
     * Always perd_torn, whatever is assigned.
     */
    override var op3Sis: Op3Sis
        get() { //ignored
            return Op3Sis.perd_torn
        }
        set(sis) {
            //do nothing
        }

    /**
     * The die value is the only distance offered: a 4 gives [4].
     */
    override fun getQuantMou(jug: Jugador,
                             numeroDau: Int): IntArray {
        return intArrayOf(numeroDau)
    }


    override fun obligatObrir(): Boolean {
        return false
    }

    override fun potObrir(numero: Int): Boolean {
        if (numero == 6) {
            return true
        }
        // A 6 always opens. With oneAlsoStarts off, a 1 returns false, and 2 to 5 always return
        // false.
        return oneAlsoStarts && numero == 1
    }

    /**
     * Always Arribades.exa, and writes are discarded.
     */
    override var arribada: Arribades?
        get() {
            return Arribades.exa
        }
        protected set(value) {
            //do nothing
        }

    override fun getBooleanRule(key: String): Boolean {
        when (key) {
            "op_one_also_starts_ludo" -> return oneAlsoStarts
            "op_two_in_square_can_move_half_ludo" -> return piecesOnSameSquareCanMoveHalf
            "op_end_also_price_ludo" -> return endAlsoPrice
            "op_fitxa_treta_ludo" -> return isFitxaTreta
            else -> throw RuntimeException("key not found: $key")
        }
    }


    override fun setBooleanRule(key: String, value: Boolean) {
        when (key) {
            "op_one_also_starts_ludo" -> this.oneAlsoStarts = value
            "op_two_in_square_can_move_half_ludo" -> piecesOnSameSquareCanMoveHalf = value
            "op_end_also_price_ludo" -> this.endAlsoPrice = value
            "op_fitxa_treta_ludo" -> isFitxaTreta = value
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun setStringRule(key: String, value: String) {
        when (key) {
            "op_two_in_square_ludo" -> this.twoInSquare = LudoStandardRules.TwoInSquare.values()[value.toInt()]
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun newInstance(): ControladorLudo {
        return ControladorLudo()
    }

    override fun getStringRule(key: String): String {
        when (key) {
            "op_two_in_square_ludo" -> return twoInSquare.ordinal.toString()
            else -> throw RuntimeException("key not found: $key")
        }
    }
}
