/*
 * Defines four preset Ludo rule sets as singleton objects that hold four boolean settings and a
 * TwoInSquare mode. The overrides expose the booleans under four keys and the mode under one
 * string key, and each key is saved under its own name. Callers pick a preset from values() or
 * default_() and read either the typed properties or the keyed getters, where an unknown key
 * throws.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import e.a.a.c.t0.m

sealed class LudoStandardRules private constructor(
        name: m,
        startWithOne: Boolean,
        twoInSquare: TwoInSquare,
        twoInSquareCanMoveHalf: Boolean,
        oneAlsoStarts: Boolean,
        endAlsoPrice: Boolean
)
    : StandardRulesBase(name)
{
    public val startWithOne = startWithOne

    public val twoInSquare = twoInSquare

    public val twoInSquareCanMoveHalf = twoInSquareCanMoveHalf
    public val oneAlsoStarts = oneAlsoStarts
    public val endAlsoPrice = endAlsoPrice

    override fun default_() : LudoStandardRules {
        return Companion.default_()
    }

    override fun getBooleanKeys() : List<String> {
        return arrayListOf(OP_STARTWITHONE_LUDO, OP_TWO_IN_SQUARE_CAN_MOVE_HALF, OP_ONE_ALSO_STARTS, OP_END_ALSO_PRICE)
    }

    override fun getBooleanValue( key: String ): Boolean {
        when(key){
            OP_STARTWITHONE_LUDO -> return startWithOne
            OP_TWO_IN_SQUARE_CAN_MOVE_HALF -> return twoInSquareCanMoveHalf
            OP_ONE_ALSO_STARTS -> return oneAlsoStarts
            OP_END_ALSO_PRICE -> return endAlsoPrice
            else -> throw RuntimeException("no key defined "+key)
        }
    }

    override fun getStringKeys() : List<String> {
        return arrayListOf(OP_TWO_IN_SQUARE)
    }

    override fun getStringValue( key: String ): String {
        when (key){
            // The mode is written as its ordinal, so Protected gives "1"; reordering TwoInSquare
            // would change the stored values.
            OP_TWO_IN_SQUARE -> return twoInSquare.ordinal.toString()
            else -> throw RuntimeException("no key defined "+key)
        }
    }

    /**
     * Every key, including unknown ones, is saved under its own name, whatever
     * forShowReadonlyRules is.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean): String {
        return key
    }

    companion object {

        public const val OP_STARTWITHONE_LUDO = "op_fitxa_treta_ludo"
        public const val OP_TWO_IN_SQUARE = "op_two_in_square_ludo"
        public const val OP_TWO_IN_SQUARE_CAN_MOVE_HALF = "op_two_in_square_can_move_half_ludo"
        public const val OP_ONE_ALSO_STARTS = "op_one_also_starts_ludo"
        public const val OP_END_ALSO_PRICE = "op_end_also_price_ludo"

        public fun values() : List<LudoStandardRules> {
            return arrayListOf(Classic, Modern, Protected, Blockades)
        }

        public fun default_() : LudoStandardRules {
            // Modern is the default even though Classic comes first in values().
            return Modern
        }

    }

    /**
     * All four presets pass false for startWithOne; Classic is the only one with
     * twoInSquareCanMoveHalf and oneAlsoStarts false.
     */
    private object Classic : LudoStandardRules(m.Ludo_classic, false, TwoInSquare.CanBeEaten, twoInSquareCanMoveHalf = false, oneAlsoStarts = false, endAlsoPrice = true)
    private object Modern : LudoStandardRules(m.Ludo_modern, false, TwoInSquare.CanBeEaten, twoInSquareCanMoveHalf = true, oneAlsoStarts = true, endAlsoPrice = true)
    private object Protected : LudoStandardRules(m.Ludo_2_protects, false, TwoInSquare.Protected, twoInSquareCanMoveHalf = true, oneAlsoStarts = true, endAlsoPrice = true)
    private object Blockades : LudoStandardRules(m.Ludo_blockades, false, TwoInSquare.Barricades, twoInSquareCanMoveHalf = true, oneAlsoStarts = true, endAlsoPrice = true)

    /**
     * Controls what two pieces sharing a square mean: Barricades allows both barricades and
     * protection, Protected allows protection only, and CanBeEaten allows neither.
     */
    public enum class TwoInSquare {
        Barricades,
        Protected,
        CanBeEaten;

        public fun allowBarricades(): Boolean {
            return this == Barricades
        }

        public fun allowProtection(): Boolean {
            return this != CanBeEaten
        }
    }

}
