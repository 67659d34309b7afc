/*
 * Adapts the parxis controller to Ludo. A move uses the whole die value, and a piece leaves home
 * on a 6 or, if enabled, on a 1. The three-sixes penalty and the arrival mode are pinned to fixed
 * values whose setters ignore input. Four boolean rules and one string rule are read and written
 * through string keys, and any other key throws a RuntimeException.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.standardrules.LudoStandardRules

class ControladorLudo : ControladorParxis() {

    override val standardRules: LudoStandardRules = LudoStandardRules.default()

    /**
     * Returns the same flag that the op_two_in_square_can_move_half_ludo rule reads and writes.
     */
    fun blockadesCanMove() = piecesOnSameSquareCanMoveHalf

    /**
     * Changed only through setStringRule, which picks the constant by its ordinal.
     */
    var twoInSquare: LudoStandardRules.TwoInSquare = LudoStandardRules.TwoInSquare.CanBeEaten
        private set
    private var piecesOnSameSquareCanMoveHalf = true
    private var oneAlsoStarts = true
    var endAlsoPrice: Boolean = true
        private set

    override fun newInstance() = ControladorLudo()

    /**
     * Gives one move per roll using the full die value. For example, a 4 gives [4].
     */
    override fun getQuantMou(jug: Jugador, numeroDau: Int) = IntArray(1) { numeroDau }

    /**
     * A 1 opens only while oneAlsoStarts is set, and a 6 always opens.
     */
    override fun potObrir(numero: Int) = numero == 6 || (oneAlsoStarts && numero == 1)

    override fun obligatObrir() = false

    // fixed values: these rules can't be changed in Ludo
    protected override var op3Sis: Op3Sis
        get() = Op3Sis.perd_torn
        set(_) {}
    /**
     * Always reads exa. The protected setter discards any value given to it.
     */
    override var arribada: Arribades?
        get() = Arribades.exa
        protected set(_) {}

    // *************** RULES //
    override fun getBooleanRule(key: String): Boolean = when (key) {
        "op_one_also_starts_ludo" -> oneAlsoStarts
        "op_two_in_square_can_move_half_ludo" -> piecesOnSameSquareCanMoveHalf
        "op_end_also_price_ludo" -> endAlsoPrice
        "op_fitxa_treta_ludo" -> isFitxaTreta
        else -> throw RuntimeException("key not found: $key")
    }

    /**
     * Written as the decimal ordinal, the same form that setStringRule parses back.
     */
    override fun getStringRule(key: String): String = when (key) {
        "op_two_in_square_ludo" -> "${twoInSquare.ordinal}"
        else -> throw RuntimeException("key not found: $key")
    }

    override fun setBooleanRule(key: String, value: Boolean) = when (key) {
        "op_one_also_starts_ludo" -> { oneAlsoStarts = value }
        "op_two_in_square_can_move_half_ludo" -> { piecesOnSameSquareCanMoveHalf = value }
        "op_end_also_price_ludo" -> { endAlsoPrice = value }
        "op_fitxa_treta_ludo" -> { isFitxaTreta = value }
        else -> throw RuntimeException("key not found: $key")
    }

    /**
     * The value must be a decimal index into TwoInSquare.values(). For example, "1" selects the
     * second constant. A non-number makes toInt throw, and an index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun setStringRule(key: String, value: String) = when (key) {
        "op_two_in_square_ludo" -> { twoInSquare = LudoStandardRules.TwoInSquare.values()[value.toInt()] }
        else -> throw RuntimeException("key not found: $key")
    }
}
