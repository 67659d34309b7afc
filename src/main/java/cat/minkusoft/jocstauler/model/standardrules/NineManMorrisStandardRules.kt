/*
 * Defines two fixed presets for the NineManMorris game that differ only in the flying flag, which
 * is exposed as the boolean key OP_FLY. There are no string keys, so getStringValue throws for any
 * key, and keys are saved under their own names.
 */
package cat.minkusoft.jocstauler.model.standardrules

import app.boardgames.resources.RuleVariant

sealed class NineManMorrisStandardRules private constructor(name: RuleVariant, val flying: Boolean) : StandardRulesBase(name) {
    companion object {
        const val OP_FLY = "op_fly_nine_man_morris"

        /**
         * Fly, with flying set to true, is the default.
         */
        fun default_(): NineManMorrisStandardRules = Fly
        fun values(): ArrayList<NineManMorrisStandardRules> = arrayListOf(Fly, DontFly)
    }

    override val isExhaustive = true

    override fun default() = Companion.default_()

    override val booleanKeys: List<String> get() = arrayListOf(OP_FLY)
    override fun getBooleanValue(key: String) = when (key) {
        OP_FLY -> flying
        else -> throw RuntimeException("no key defined $key")
    }

    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean) = key

    override val stringKeys: List<String> get() = arrayListOf<String>()
    /**
     * Declared to return Nothing because every call throws.
     */
    override fun getStringValue(key: String): Nothing {
        throw RuntimeException("no key defined $key")
    }

    private object Fly : NineManMorrisStandardRules(RuleVariant.NineManMorris_classic, true)
    private object DontFly : NineManMorrisStandardRules(RuleVariant.NineManMorris_dontFly, false)
}
