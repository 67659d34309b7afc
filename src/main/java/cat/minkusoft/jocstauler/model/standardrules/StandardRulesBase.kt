/*
 * Gives each game's preset rules a shared way to check whether the stored options match them and
 * to write their values as the current options. Subclasses supply key lists and per-key values,
 * and the base loops over those lists through OptionsFacade. When an option is not stored, the
 * base falls back to the value from default().
 */
package cat.minkusoft.jocstauler.model.standardrules

import app.bridge.OptionsFacade
import app.bridge.TextFacade
import app.boardgames.resources.RuleVariant

abstract class StandardRulesBase(val nameResource: RuleVariant) {
    // True when every stored option equals this variant's value
    fun correspondsToCurrentPrefs(): Boolean {
        // The check stops at the first key that does not match. When both lists are empty, as for
        // FAKE_CUSTOM_RULES, the result is always true.
        return stringKeys.firstOrNull { OptionsFacade.getString(it, default().getStringValue(it)) != getStringValue(it) } == null
                && booleanKeys.firstOrNull { OptionsFacade.getBoolean(it, default().getBooleanValue(it)) != getBooleanValue(it) } == null
    }
    abstract fun default(): StandardRulesBase
    open fun includeBoardSelection() = false
    open val isExhaustive = false
    fun getKey() = nameResource.name
    abstract val stringKeys: List<String>
    abstract fun getStringValue(key: String): String
    abstract val booleanKeys: List<String>
    abstract fun getBooleanValue(key: String): Boolean
    /**
     * Returns the option key whose saved name equals the given text, searching string keys before
     * boolean ones, or null when none matches.
     */
    fun getReverseKeyFromKeyToSaveRulesOnString(key: String): String? = (stringKeys + booleanKeys).firstOrNull { getKeyToSaveRulesOnString(it, false) == key }
    abstract fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules : Boolean): String?
    fun setAsCurrent() {
        stringKeys.forEach { OptionsFacade.putString(it, getStringValue(it)) }
        booleanKeys.forEach { OptionsFacade.putBoolean(it, getBooleanValue(it)) }
    }

    override fun toString(): String {
        return TextFacade.getStandardRulesTitle(nameResource)
    }

    companion object {
        // Stand-in for user-defined rules; it has no keys of its own
        val FAKE_CUSTOM_RULES: StandardRulesBase = object : StandardRulesBase(RuleVariant.Custom) {

            override val stringKeys: List<String>
                get() = arrayListOf()
            override val booleanKeys: List<String> get() = arrayListOf()

            override fun getStringValue(key: String): String = ""

            override fun getBooleanValue(key: String) = false

            // Keys come back unchanged; since both key lists are empty,
            // getReverseKeyFromKeyToSaveRulesOnString always returns null for this object.
            override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules : Boolean) = key

            override fun default() = this

        }
    }
}
