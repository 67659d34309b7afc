/*
 * Defines two preset Nine Men's Morris rule sets that differ only in whether flying is allowed,
 * exposed under the single boolean key OP_FLY. There are no string keys, every key is saved under
 * its own name, and the rules report isExhaustive as true.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import e.a.a.c.t0.m

sealed class NineManMorrisStandardRules private constructor(
    name: m, flying: Boolean
)
: StandardRulesBase(name)
{

    public val flying = flying

    override fun default_() : NineManMorrisStandardRules {
        return Companion.default_()
    }

    override fun getBooleanKeys() : ArrayList<String> {
        return arrayListOf(OP_FLY)
    }

    override fun getBooleanValue( key: String ): Boolean {
        when(key){
            OP_FLY -> return flying
            else -> throw RuntimeException("no key defined "+key)
        }
    }

    override fun getStringKeys() : ArrayList<String> {
        return arrayListOf()
    }

    /**
     * The return type is Nothing because there are no string keys; every call throws.
     */
    override fun getStringValue( key: String ): Nothing {
        throw RuntimeException("no key defined "+key)
    }

    override fun getKeyToSaveRulesOnString(
        key: String,
        forShowReadonlyRules: Boolean
    ): String {
        return key
    }

    override fun isExhaustive() : Boolean{
        return true
    }

    companion object {

        public const val OP_FLY = "op_fly_nine_man_morris"

        public fun values() : ArrayList<NineManMorrisStandardRules> {
            return arrayListOf(Fly, DontFly)
        }

        /**
         * Fly is both the default and the first entry in values().
         */
        public fun default_() : NineManMorrisStandardRules {
            return Fly
        }

    }

    private object Fly : NineManMorrisStandardRules(m.NineManMorris_classic, flying = true)
    private object DontFly : NineManMorrisStandardRules(m.NineManMorris_dontFly, flying = false)


}
