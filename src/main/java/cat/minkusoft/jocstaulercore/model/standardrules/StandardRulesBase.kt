/*
 * Base for named rule presets. Subclasses supply string and boolean option keys, a getter for
 * each, a save name per key and a default preset. The methods here work only through those lists:
 * setAsCurrent hands each value to d.a or d.e, correspondsToCurrentPrefs compares d.d and d.c
 * results with the preset's own values, and the reverse lookup maps save names back to keys.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import e.a.a.c.t0.m
import e.a.a.e.k.l
import e.a.a.e.k.m.d

abstract class StandardRulesBase(val nameResource: m) {

    /**
     * Returns true only when, for every string key, d.d given the key and the default preset's
     * value returns this preset's value, and the same holds for booleans through d.c. The && skips
     * the boolean check once a string differs, and empty lists pass, so FAKE_CUSTOM_RULES always
     * yields true.
     */
    fun correspondsToCurrentPrefs(): Boolean {
        return stringKeys.all {
            d.d(it, default().getStringValue(it)) == getStringValue(
                it
            )
        } && booleanKeys.all {
            d.c(
                it,
                default().getBooleanValue(it)
            ) == getBooleanValue(it)
        }
    }

    fun getKey() = nameResource.name

    /**
     * Searches string keys, then boolean keys, for the first key whose save name with
     * forShowReadonlyRules false equals the argument; returns null if none matches. A key that
     * saves as null, like XinesStandardRules.BOARD_KEY, is never returned.
     */
    fun getReverseKeyFromKeyToSaveRulesOnString(key: String) =
        (stringKeys + booleanKeys).find { getKeyToSaveRulesOnString(it, false) == key }

    /**
     * Strings go first, then booleans. A getter throwing midway leaves the earlier d.a calls
     * already made.
     */
    fun setAsCurrent() {
        stringKeys.forEach {
            d.a(it, this.getStringValue(it))
        }
        booleanKeys.forEach {
            d.e(it, this.getBooleanValue(it))
        }
    }

    override fun toString() = l.b.b(nameResource)

    abstract fun default(): StandardRulesBase
    abstract val stringKeys: List<String>
    abstract fun getStringValue(key: String): String?
    abstract val booleanKeys: List<String>
    abstract fun getBooleanValue(key: String): Boolean
    abstract fun getKeyToSaveRulesOnString(
        key: String,
        forShowReadonlyRules: Boolean
    ): String?

    open fun includeBoardSelection() = false
    open fun isExhaustive() = false

    companion object {

        /**
         * With no keys, setAsCurrent does nothing and the reverse lookup always returns null;
         * default() returns the object itself.
         */
        val FAKE_CUSTOM_RULES = object : StandardRulesBase(m.Custom) {
            override val stringKeys: List<String>
                get() = ArrayList()
            override fun getStringValue(key: String) = ""
            override val booleanKeys: List<String>
                get() = ArrayList()
            override fun getBooleanValue(key: String) = false
            override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean) =
                key

            override fun default() = this

        }
    }
}
