/*
 * Defines four fixed presets for the Ludo game, each with four boolean options and one TwoInSquare
 * option. Callers read them through booleanKeys, stringKeys and the matching getters, which throw
 * RuntimeException for an unknown key. Keys are saved under their own names, and Modern is the
 * default.
 */
package cat.minkusoft.jocstauler.model.standardrules

import app.boardgames.resources.RuleVariant

/**
 * Every preset here sets startWithOne to false and endAlsoPrice to true, so only the other three
 * options vary.
 */
sealed class LudoStandardRules private constructor(
    name: RuleVariant,
    private val startWithOne: Boolean,
    private val twoInSquare: TwoInSquare,
    private val twoInSquareCanMoveHalf: Boolean,
    private val oneAlsoStarts: Boolean,
    private val endAlsoPrice: Boolean,
) : StandardRulesBase(name) {
    companion object {
        const val OP_STARTWITHONE_LUDO = "op_fitxa_treta_ludo"
        const val OP_TWO_IN_SQUARE = "op_two_in_square_ludo"
        const val OP_TWO_IN_SQUARE_CAN_MOVE_HALF = "op_two_in_square_can_move_half_ludo"
        const val OP_ONE_ALSO_STARTS = "op_one_also_starts_ludo"
        const val OP_END_ALSO_PRICE = "op_end_also_price_ludo"

        fun default_(): LudoStandardRules = Modern
        fun values(): List<LudoStandardRules> = arrayListOf(Classic, Modern, Protected, Blockades)
    }

    override fun default() = Companion.default_()

    override val booleanKeys: List<String> get() = arrayListOf(
        OP_STARTWITHONE_LUDO,
        OP_TWO_IN_SQUARE_CAN_MOVE_HALF,
        OP_ONE_ALSO_STARTS,
        OP_END_ALSO_PRICE
    )

    override fun getBooleanValue(key: String) = when (key) {
        OP_STARTWITHONE_LUDO -> startWithOne
        OP_TWO_IN_SQUARE_CAN_MOVE_HALF -> twoInSquareCanMoveHalf
        OP_ONE_ALSO_STARTS -> oneAlsoStarts
        OP_END_ALSO_PRICE -> endAlsoPrice
        else -> throw RuntimeException("no key defined $key")
    }

    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean) = key

    override val stringKeys: List<String> get() = arrayListOf(OP_TWO_IN_SQUARE)

    override fun getStringValue(key: String) = when (key) {
        // The option is stored as its enum ordinal, so Barricades gives "0", Protected "1" and
        // CanBeEaten "2"; reordering the enum changes these strings.
        OP_TWO_IN_SQUARE -> twoInSquare.ordinal.toString()
        else -> throw RuntimeException("no key defined $key")
    }

    /**
     * Possible options when at most two pieces are in a one square
     */
    enum class TwoInSquare {
        Barricades,
        Protected,
        CanBeEaten;

        /**
         * Barricades also allows protection, because allowProtection is false only for CanBeEaten.
         */
        fun allowBarricades() = this == Barricades
        fun allowProtection() = this != CanBeEaten
    }

    /**
     * Modern differs from Classic only in twoInSquareCanMoveHalf and oneAlsoStarts, which Classic
     * sets to false.
     */
    private object Modern : LudoStandardRules(
        RuleVariant.Ludo_modern,
        startWithOne = false,
        TwoInSquare.CanBeEaten,
        twoInSquareCanMoveHalf = true,
        oneAlsoStarts = true,
        endAlsoPrice = true,
    )

    /**
     * Same flags as Modern, but two pieces in a square are Protected.
     */
    private object Protected : LudoStandardRules(
        RuleVariant.Ludo_2_protects,
        false,
        TwoInSquare.Protected,
        twoInSquareCanMoveHalf = true,
        oneAlsoStarts = true,
        endAlsoPrice = true,
    )

    private object Classic : LudoStandardRules(
        RuleVariant.Ludo_classic,
        startWithOne = false,
        TwoInSquare.CanBeEaten,
        twoInSquareCanMoveHalf = false,
        oneAlsoStarts = false,
        endAlsoPrice = true,
    )

    /**
     * Same flags as Modern, with Barricades, the only value for which allowBarricades is true.
     */
    private object Blockades : LudoStandardRules(
        RuleVariant.Ludo_blockades,
        startWithOne = false,
        TwoInSquare.Barricades,
        twoInSquareCanMoveHalf = true,
        oneAlsoStarts = true,
        endAlsoPrice = true,
    )
}
