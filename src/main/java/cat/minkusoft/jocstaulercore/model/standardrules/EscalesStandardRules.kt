/*
 * Defines three preset ladder-game rule sets that differ only in one finish string, exposed under
 * the single string key OP_FINISH. They have no boolean settings and report isExhaustive as true,
 * and the companion supplies the full list and Classic as the default.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import e.a.a.c.t0.m

sealed class EscalesStandardRules private constructor(
    name: m,
    finish: String
)
    : StandardRulesBase(name)
{

    override fun default_() : EscalesStandardRules {
        return Companion.default_()
    }

    override fun getBooleanKeys() : List<String> {
        return arrayListOf()
    }

    /**
     * Returns false for any key, since getBooleanKeys lists none.
     */
    override fun getBooleanValue( key: String ): Boolean {
        return false
    }

    override fun getStringKeys() : List<String> {
        return arrayListOf(OP_FINISH)
    }

    override fun getStringValue( key: String ): String {
        return when (key){
            OP_FINISH -> finish
            else -> throw RuntimeException("no key defined "+key)
        }
    }

    /**
     * Only OP_FINISH has a save name; any other key throws instead of being passed through
     * unchanged.
     */
    override fun getKeyToSaveRulesOnString(
        key: String,
        forShowReadonlyRules: Boolean
    ): String {
        if(key == OP_FINISH) return "arribada"
        throw RuntimeException("no key defined "+key)
    }

    override fun isExhaustive() : Boolean{
        return true
    }


    /**
     * Declared after the methods that read it, but as a constructor-initialised property it is set
     * before any of them can run.
     */
    val finish = finish

    private object Classic : EscalesStandardRules(m.Escales_classic, "nor")
    private object Bounce : EscalesStandardRules(m.Escales_bounce, "reb")
    private object Exact : EscalesStandardRules(m.Escales_exact, "exa")

    companion object {

        public fun values() : ArrayList<EscalesStandardRules> {
            return arrayListOf(Classic, Bounce, Exact)
        }

        public fun default_() : EscalesStandardRules {
            return Classic
        }

        public const val OP_FINISH = "op_arribada_fitxa_escales"
    }
}
