/*
 * Shows a game's rule options as preferences and keeps a selector of the game's standard rule sets
 * in step with them. K0 looks up the board, the game and its standard rule sets from the
 * navigation argument id; r2 reads tauler and standardRules, which are lateinit and assigned only
 * in K0. When the navigation arguments carry a rules string, option values are parsed from its
 * space-separated "key:value" tokens and matched against each standard set. Without one, matching
 * goes through correspondsToCurrentPrefs. Choosing a standard set writes its values into the
 * options, and changing any other option re-runs the matching later through the handler.
 */
package cat.minkusoft.jocstaulerlib.gamevariants

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import cat.minkusoft.jocstaulerlib.ViewIds
import cat.minkusoft.jocstaulerlib.rules.RulesPreferenceXml
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase
import cat.minkusoft.parxis.R
import engine.common.core.game.BoardDefinition
import engine.common.core.game.Game
import engine.common.core.game.GameRepository
import engine.common.core.util.res.text.StringResources

class GameVariantsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Resolved on first use, and throws IllegalStateException when I() yields null.
     */
    private val navArgs: GameVariantsFragmentArgs by NavArgsLazy(GameVariantsFragmentArgs::class) {
        I() ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    private lateinit var tauler: BoardDefinition
    private lateinit var joc: Game
    private var variantsPreference: ListPreference? = null
    private val handler = Handler()
    /**
     * Holds the T() text first seen for each option key, so each summary update builds on that
     * text and not on one already extended.
     */
    private val originalSummaries = HashMap<String, CharSequence>()

    private lateinit var standardRules: List<StandardRulesBase>
    /**
     * A null, empty or blank rules string counts as absent.
     */
    private val taulerIdPresent by lazy { navArgs.rules.isNullOrBlank().not() }

    override fun K(): Context {
        val cw = ContextThemeWrapper(super.K(), R.style.PrefsTheme_bar)
        return cw
    }

    /**
     * Paired with g1, which adds this listener; here it is removed again.
     */
    override fun b1() {
        super.b1()
        n2()?.Q()?.unregisterOnSharedPreferenceChangeListener(this);
    }

    override fun g1() {
        super.g1()
        n2()?.Q()?.registerOnSharedPreferenceChangeListener(this);
    }

    override fun K0(savedInstanceState: Bundle?) {
        // The board and the game are both looked up with the same idTauler.
        tauler = GameRepository.board(navArgs.idTauler)
        joc = GameRepository.game(navArgs.idTauler)
        standardRules = joc.standardRules
        super.K0(savedInstanceState)

        // Configure selector with standard rule options
        variantsPreference = n2()?.i1("op_standard") as ListPreference?
        variantsPreference?.apply {
            // Entries and values come from the same list in the same order, so index i in each
            // refers to one rule set.
            s1(standardRules.map { StringResources.string(it.nameResource) }.toTypedArray())
            t1(standardRules.map { it.key }.toTypedArray())
        }

        // A null n2() gives a count of zero, so the loop is skipped. Stored values are applied
        // before the summaries are built, so the summaries show them.
        for (i in 0 until (n2()?.m1() ?: 0)) {
            val p = n2().l1(i)
            if (hasTaulerId()) {
                applyStoredValues(p)
            }
            updateSummariesRecursive(p)
        }

        updateStandardRulesSelection()
    }

    /**
     * With a rules string, a set matches when each string key equals its token value and each
     * boolean key agrees with whether the token is exactly "true". A key that toRulePrefsKey maps
     * to null counts as matching. A missing token never matches a string key. It does match a
     * boolean key whose value is false, because (null == "true") is false.
     */
    private fun updateStandardRulesSelection() {
        if (hasTaulerId()) {
            // Search standard rules based on the tauler rules
            val selectedRule = standardRules.find { rule ->
                rule.stringKeys.all { key ->
                    (toRulePrefsKey(key)?.let { lookupRuleValue(it) == rule.getStringValue(key)}) ?: true
                } && rule.booleanKeys.all { key ->
                    (toRulePrefsKey(key)?.let { (lookupRuleValue(it) == true.toString()) == rule.getBooleanValue(key) }) ?: true
                }
            }

            if (selectedRule != null) {
                variantsPreference?.u1(selectedRule.key)
                variantsPreference?.a1(StringResources.string(selectedRule.nameResource))
                variantsPreference?.X0(StringResources.description(selectedRule.nameResource))
            } else {
                // No set matches, so the selection is cleared and the custom-rules text is shown.
                variantsPreference?.u1(null)
                variantsPreference?.X0("")
                variantsPreference?.Z0(R.string.custom_rules)
            }
        } else {
            val selectedRule = standardRules.find { it.correspondsToCurrentPrefs() }
            if (selectedRule != null) {
                variantsPreference?.u1(selectedRule.key)
                variantsPreference?.a1(StringResources.string(selectedRule.nameResource))
                variantsPreference?.X0(StringResources.description(selectedRule.nameResource))
            } else {
                variantsPreference?.u1(null)
                variantsPreference?.W0(R.string.custom_rules_description)
                variantsPreference?.Z0(R.string.custom_rules)
            }
        }
    }

    private fun getStoredRuleValue(p: Preference): String? {
        // The selector itself and options with a null or blank y() give null, so applyStoredValues
        // leaves them as they are.
        return if (p != variantsPreference && p.y().isNullOrBlank() == false) {
            lookupRuleValue(toRulePrefsKey(p.y()))
        } else {
            null
        }
    }

    private fun lookupRuleValue(
        rulePrefsKey: String?,
    ) =
        if (rulePrefsKey.isNullOrBlank()) {
            null
        } else {
            // Takes the first token starting with the key plus a colon, so "size" does not hit
            // "sizeMax:3". The token is split on colons and the second part is taken: "size:9"
            // gives "9", "a:b:c" gives "b", and "size:" gives null once the trailing empty part is
            // dropped.
            navArgs.rules?.split(Regex(" "))?.find { it.startsWith("$rulePrefsKey:") }
                ?.split(Regex(":"))?.dropLastWhile { it.isEmpty() }?.getOrNull(1)
        }

    /**
     * The mapping comes from the first standard set. When there are none, the result is null, and
     * lookupRuleValue then returns null.
     */
    private fun toRulePrefsKey(prefsKey: String?) =
        standardRules.firstOrNull()?.getKeyToSaveRulesOnString(prefsKey, true)

    private fun hasTaulerId() = taulerIdPresent

    private fun applyStoredValues(p: Preference) {
        // Every visited item gets these calls, categories included, before its children are
        // visited.
        p.L0(false)
        p.V0(false)

        if (p is PreferenceCategory) {
            for (i in 0 until p.m1()) {
                applyStoredValues(p.l1(i))
            }
        } else {
            val stored = getStoredRuleValue(p)
            stored?.let { value ->
                (p as? ListPreference)?.u1(value)
                (p as? CheckBoxPreference)?.h1(value == true.toString())
            }
        }
    }

    private fun updateSummariesRecursive(p: Preference) {
        if (p is PreferenceCategory) {
            for (i in 0 until p.m1()) updateSummariesRecursive(p.l1(i))
        } else {
            updateSummary(p)
        }
    }

    private fun updateSummary(p: Preference) {
        if (p !is ListPreference || p == variantsPreference) return

        try {
            // The text is captured only once, because later T() values already include an appended
            // entry.
            if (!originalSummaries.containsKey(p.y())) {
                originalSummaries[p.y()] = p.T()
            }
            // With an empty label only the chosen entry is shown; isEmpty also treats a missing
            // label as empty, so it is handled here too.
            if (TextUtils.isEmpty(originalSummaries[p.y()])) {
                p.X0(p.o1())
            } else {
                // For example, the label "Dice" with o1() "Two" gives "Dice: Two".
                p.X0(originalSummaries[p.y()].toString() + ": " + p.o1())
            }
        } catch (ignored: Throwable) {
        }
    }

    // MARK: - SharedPreferences.OnSharedPreferenceChangeListener
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        f(key)?.let { updateSummary(it) }
        // Other keys post the re-matching to the handler rather than running it inside this
        // callback. When the selector changes, the chosen set's values are pushed into the options
        // with matching keys before setAsCurrent is called.
        when (key) {
            variantsPreference?.y() -> {
                standardRules.find { it.key == variantsPreference?.q1() }?.let { rules ->
                    rules.booleanKeys.forEach { key -> (f(key) as CheckBoxPreference?)?.h1(rules.getBooleanValue(key)) }
                    rules.stringKeys.forEach { key -> (f(key) as ListPreference?)?.u1(rules.getStringValue(key)) }
                    rules.setAsCurrent()
                }
            }
            else -> handler.post { updateStandardRulesSelection() }
        }
    }

    /**
     * The toolbar is looked up separately for each step, and any step is skipped when the toolbar
     * is not found.
     */
    override fun P0(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.P0(inflater, container, savedInstanceState)?.apply {
            findViewById<Toolbar?>(ViewIds.toolbar)?.run{
                setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
            }
            findViewById<Toolbar?>(ViewIds.toolbar)?.run{
                setNavigationOnClickListener {
                    this@GameVariantsFragment.findNavController().u()
                }
            }
            findViewById<Toolbar?>(ViewIds.toolbar)?.run{
                setTitle(R.string.button_variants)
            }
        }
    }

    /**
     * Loads nothing when rulesInfo() is null. With no standard sets, only the per-rule XML is
     * loaded.
     */
    override fun r2(savedInstanceState: Bundle?, rootKey: String?) {
        tauler.rulesInfo()?.let { rules ->
            if (standardRules.isEmpty()) {
                z2(RulesPreferenceXml.forRules(rules), null)
            } else {
                z2(R.xml.preference_standard_variants, null)

                // The per-rule options are left out only when a rules string is present and the
                // first standard set reports itself exhaustive.
                val taulerExactChoosen = hasTaulerId() && standardRules.first().isExhaustive()
                if (!taulerExactChoosen)  {
                    // Custom variants
                    j2(RulesPreferenceXml.forRules(rules))
                }
            }
        }

        if (hasTaulerId()) {
            // With a rules string, the root also gets V0(false), just as each option does in
            // applyStoredValues.
            n2()?.V0(false)
        }
    }
}
