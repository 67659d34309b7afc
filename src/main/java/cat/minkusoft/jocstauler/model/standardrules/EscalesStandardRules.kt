/*
 * Defines three fixed presets for the Escales game that differ only in the string returned for
 * OP_FINISH. OP_FINISH is the only string key and is saved under the name "arribada". There are no
 * boolean keys, and getBooleanValue returns false for any key.
 */
package cat.minkusoft.jocstauler.model.standardrules

import java.util.ArrayList

import app.boardgames.resources.RuleVariant

sealed class EscalesStandardRules private constructor(name: RuleVariant, val finish: String) : StandardRulesBase(name) {
    companion object {
        const val OP_FINISH = "op_arribada_fitxa_escales"

        fun default_(): EscalesStandardRules = Classic
        fun values(): ArrayList<EscalesStandardRules> = arrayListOf(Classic, Bounce, Exact)
    }

    override val isExhaustive = true

    override fun default() = Companion.default_()

    override val booleanKeys: List<String> get() = ArrayList()
    override fun getBooleanValue(key: String) = false

    /**
     * Unlike the Dames and Ludo rules, any key other than OP_FINISH throws here.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean) = when (key) {
        OP_FINISH -> "arribada"
        else -> throw RuntimeException("no key defined $key")
    }

    override val stringKeys: List<String> get() = arrayListOf(OP_FINISH)

    override fun getStringValue(key: String) = when (key) {
        OP_FINISH -> finish
        else -> throw RuntimeException("no key defined $key")
    }

    /**
     * values lists these presets in the order Classic, Bounce, Exact, and Classic is the default.
     */
    private object Classic: EscalesStandardRules(RuleVariant.Escales_classic, "nor")
    private object Bounce: EscalesStandardRules(RuleVariant.Escales_bounce, "reb")
    private object Exact: EscalesStandardRules(RuleVariant.Escales_exact, "exa")
}
