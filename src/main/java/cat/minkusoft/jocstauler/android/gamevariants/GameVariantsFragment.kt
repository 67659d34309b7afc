/*
 * Shows one board's game variants as a preference screen, either editing the player's current
 * settings or, when the navigation arguments carry a saved rules string, showing that string's
 * values read-only. The board and game are looked up before the preference XML is inflated, and
 * the rule-set list is filled with the game's standard rule sets. Each value change then
 * recomputes which rule set, if any, the settings match. Choosing a rule set copies its values
 * into the individual preferences, while any other change only refreshes summaries and that match.
 */
package cat.minkusoft.jocstauler.android.gamevariants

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
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import app.android.BoardResourceLoader
import app.boards.BoardGame
import app.boards.BoardSelector
import app.boards.GameRegistry
import app.bridge.TextFacade
import navargs.GameVariantsViewModel
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase
import cat.minkusoft.parxis.R

class GameVariantsFragment : PreferenceFragmentCompat(),
	SharedPreferences.OnSharedPreferenceChangeListener {

	private val viewModel: GameVariantsViewModel by navArgs()
	private lateinit var tauler: BoardGame
	private lateinit var joc: BoardSelector
	private var standardPreference: ListPreference? = null
	private lateinit var standardRules: List<StandardRulesBase>
	private val handler = Handler()
	/**
	 * Each call wraps the fragment context in the preferences theme, so preferences built from it,
	 * including the board list added in addBoardPreference, take that style.
	 */
	override fun getContext(): Context = ContextThemeWrapper(super.getContext(), R.style.PrefsTheme_bar)

	override fun onCreate(savedInstanceState: Bundle?) {
		// These lookups must run before super.onCreate, because that call invokes
		// onCreatePreferences, which reads tauler and standardRules.
		tauler = GameRegistry.findBoard(viewModel.boardId)
		joc = GameRegistry.findGameByBoardId(viewModel.boardId)
		standardRules = joc.standardRules as List<StandardRulesBase>
		super.onCreate(savedInstanceState)
		standardPreference = preferenceScreen?.findPreference("op_standard")
		standardRules.let {
			// Names and keys are mapped from the same list in the same order, so entry i selects
			// the rule set whose key is at index i.
			standardPreference?.entries = it.map { TextFacade.getStandardRulesText(it.nameResource) }.toTypedArray<CharSequence>()
			standardPreference?.entryValues = it.map { it.getKey() }.toTypedArray<CharSequence>()
		}

		// Only top-level preferences are visited here, since restoreRuleValues and updateSummaries
		// descend into categories themselves; restoring first lets the summary show the saved
		// entry.
		for (i in 0 until (preferenceScreen?.preferenceCount ?: 0)) {
			val pref = preferenceScreen.getPreference(i)
			// When saved rules are given, every preference shows the saved value and is not
			// selectable, so the screen is read-only.
			if (usesStandardRules()) {
				restoreRuleValues(pref)
			}
			updateSummaries(pref)
		}

		updateStandardPreference()
	}

	/**
	 * Points the rule-set list at the first standard rule set matching the shown values, or at a
	 * custom-rules entry when none matches.
	 */
	private fun updateStandardPreference() {
		if (usesStandardRules()) {
			// A key whose saved-string mapping is null is ignored, and a missing boolean reads as
			// false, so a rule set expecting true for it fails to match.
			val rules = standardRules.find { b ->
				b.stringKeys.all { stringKey ->
					val saveKey = toSavedRuleKey(stringKey)
					val savedValue = savedRuleValue(saveKey)
					saveKey == null || savedValue == b.getStringValue(stringKey)
				} && b.booleanKeys.all { boolKey ->
					val saveKey = toSavedRuleKey(boolKey)
					val savedValue = savedRuleValue(saveKey) == "true"
					saveKey == null || savedValue == b.getBooleanValue(boolKey)
				}
			}
			if (rules != null) {
				standardPreference?.value = rules.getKey()
				standardPreference?.setTitle(TextFacade.getStandardRulesText(rules.nameResource))
				standardPreference?.setSummary(TextFacade.getStandardRulesTitle(rules.nameResource))
			} else {
				standardPreference?.value = null
				standardPreference?.summary = ""
				standardPreference?.setTitle(R.string.custom_rules)
			}
		} else {
			// In live mode each rule set compares itself against the current preferences.
			val rules = standardRules.find { b ->
				b.correspondsToCurrentPrefs()
			}
			if (rules != null) {
				standardPreference?.value = rules.getKey()
				standardPreference?.setTitle(TextFacade.getStandardRulesText(rules.nameResource))
				standardPreference?.setSummary(TextFacade.getStandardRulesTitle(rules.nameResource))
			} else {
				standardPreference?.value = null
				standardPreference?.setSummary(R.string.custom_rules_description)
				standardPreference?.setTitle(R.string.custom_rules)
			}
		}
	}

	/**
	 * Blank or missing saved rules means the screen edits the live preferences.
	 */
	private val hasRulesKey by lazy { !viewModel.savedRules.isNullOrBlank() }

	private fun getSavedRuleValue(p: Preference): String? {
		// The rule-set list itself and keyless preferences have no saved value.
		if (p == standardPreference || p.key.isNullOrBlank())
			return null
		return savedRuleValue(toSavedRuleKey(p.key))
	}

	// Saved rules are space-separated "key:value" pairs
	private fun savedRuleValue(stringKey: String?): String? {
		if (stringKey.isNullOrBlank())
			return null
		// Example: with "dice:2 block:true" and key "block", the token "block:true" splits into
		// ["block", "true"] and "true" is returned; the trailing colon keeps "dice" from matching
		// a token "dices:3".
		return viewModel.savedRules?.split(" ".toRegex())
			?.find { it.startsWith("$stringKey:") }
			?.split(":".toRegex())
			?.dropLastWhile { it.isEmpty() }
			?.getOrNull(1)
	}

	private fun usesStandardRules(): Boolean = hasRulesKey

	/**
	 * The mapping from preference key to saved-string key comes from the first rule set, so with
	 * no rule sets every lookup is null.
	 */
	private fun toSavedRuleKey(prefsKey: String) =
		standardRules.firstOrNull()?.getKeyToSaveRulesOnString(prefsKey, true)

	private fun updateSummary(preference: Preference) {

		try {

			if (preference is ListPreference &&
				preference != standardPreference
			) {
				// The XML summary is captured once, before it is first overwritten, so later calls
				// build on it rather than on the composed text; "Dice" with entry "Two" gives
				// "Dice: Two", and an empty one gives "Two".
				if (!originalSummaries.containsKey(preference.key)) {
					originalSummaries[preference.key] = preference.summary ?: ""
				}

				if (TextUtils.isEmpty(originalSummaries[preference.key].toString())) {
					preference.summary = preference.entry
				} else {
					preference.summary = "${originalSummaries[preference.key]}: ${preference.entry}"

				}
			}
		} catch (ignored: Throwable) {
		}
	}

	private fun updateSummaries(preference: Preference) {
		if (preference is PreferenceCategory) {
			for (i in 0 until preference.preferenceCount)
				updateSummaries(preference.getPreference(i))
		} else {
			updateSummary(preference)
		}
	}

	private fun restoreRuleValues(preference: Preference) {
		// Categories too become unselectable, and non-persistent so restored values are not
		// written into the shared preferences holding the player's own settings.
		preference.isSelectable = false
		preference.isPersistent = false
		if (preference is PreferenceCategory) {
			for (i in 0 until preference.preferenceCount)
				restoreRuleValues(preference.getPreference(i))
		} else {
			val saved = getSavedRuleValue(preference)
			if (saved != null) {
				val listPref = preference as? ListPreference
				val checkPref = preference as? CheckBoxPreference
				// At most one cast succeeds, and a checkbox is ticked only for the exact text
				// "true".
				listPref?.value = saved
				checkPref?.isChecked = saved == "true"
			}
		}
	}

	/**
	 * Keyed by preference key and filled by updateSummary on first visit.
	 */
	private val originalSummaries = HashMap<String, CharSequence>()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = super.onCreateView(inflater, container, savedInstanceState)
		// The toolbar is optional in the inflated layout; when present, its back arrow navigates
		// up.
		view.findViewById<Toolbar>(R.id.toolbar)?.apply {
			setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
			setNavigationOnClickListener {
				findNavController().navigateUp()
			}
			this.setTitle(R.string.button_variants)
		}
		return view
	}

	override fun onPause() {
		super.onPause()
		// The listener is registered only between onResume and onPause, so changes while paused
		// trigger no summary or rule-set updates.
		preferenceScreen?.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
	}

	override fun onResume() {
		super.onResume()
		preferenceScreen?.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
	}

	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
		// A null key becomes "", which finds no preference.
		findPreference<Preference>(key ?: "")?.let { p ->
			updateSummary(p)
		}
		if (key == standardPreference?.key) {        // canvis en general en standard rules
			val rule = standardRules.firstOrNull { it.getKey() == standardPreference?.value }
			if (rule != null) {
				// Each written value that differs from the stored one is persisted and fires this
				// listener again for its own key, taking the else branch below.
				rule.booleanKeys.forEach { key ->
					findPreference<CheckBoxPreference>(key)?.isChecked = rule.getBooleanValue(key)
				}
				rule.stringKeys.forEach { key ->
					findPreference<ListPreference>(key)?.value = rule.getStringValue(key)
				}
				rule.setAsCurrent()
			}
		} else {
			// Deferred through the handler so it runs after this callback returns, since
			// updateStandardPreference may itself write the rule-set value.
			handler.post {
				updateStandardPreference()
			}
		}
	}

	/**
	 * A game of several boards lists them under the key BoardSelector reads ("ultim_tauler-" plus
	 * the game), unless its preferences list them already (parchís) or its exhaustive rule sets
	 * choose every board (chinese checkers).
	 */
	private fun addBoardPreference() {
		val boardKey = "ultim_tauler-" + joc.xmlId
		val rulesChooseBoard = standardRules.firstOrNull()?.let { it.includeBoardSelection() && it.isExhaustive } == true
		if (joc.boards.size < 2 || rulesChooseBoard || findPreference<Preference>(boardKey) != null)
			return
		if (preferenceScreen == null)
			// No XML is loaded when the board has no preferences and the game has no rule sets,
			// which leaves no screen to add to.
			preferenceScreen = preferenceManager.createPreferenceScreen(context)
		preferenceScreen.addPreference(ListPreference(context).apply {
			key = boardKey
			setTitle(R.string.pref_board)
			entries = joc.boards.map { TextFacade.getBoardName(it.boardNameId) }.toTypedArray<CharSequence>()
			entryValues = joc.boards.map { it.boardId }.toTypedArray<CharSequence>()
			// The main board is what the list shows when nothing has been stored under the key
			// yet.
			setDefaultValue(joc.mainBoard.boardId)
			// At the top of the screen, above the rule sets.
			order = -1
		})
	}

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		// A board without preferences of its own (chinese checkers for 3, 4 or 6) still lists the
		// game's rule sets, through which its other boards are chosen.
		if (tauler.preferencesId == null && standardRules.isNotEmpty())
			setPreferencesFromResource(R.xml.preference_standard_variants, null)
		// With a board XML and rule sets, the rule-set list is loaded first; in saved-rules mode
		// the board's own preferences are left out when the first rule set is exhaustive.
		tauler.preferencesId?.let {
			if (standardRules.isEmpty()) {
				setPreferencesFromResource(BoardResourceLoader.getPreferencesXmlId(it), null)
			} else {
				setPreferencesFromResource(R.xml.preference_standard_variants, null)
				if (usesStandardRules()) {
					if (!standardRules.first().isExhaustive)
						addPreferencesFromResource(BoardResourceLoader.getPreferencesXmlId(it))
				} else
					addPreferencesFromResource(BoardResourceLoader.getPreferencesXmlId(it))
			}
		}
		// Runs last so it can see whether the loaded XML already holds the board key.
		addBoardPreference()
	}

}
