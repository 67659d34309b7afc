/*
 * Shows a settings screen whose preference XML resource id comes in the EXTRA_PREFERENCES_XML int
 * extra. The activity passes its intent extras to PreferencesFragment as arguments. The fragment
 * loads that resource, can disable every entry when extraReadOnlyKey is true, and rebuilds the
 * language list with readable, sorted names. It keeps ListPreference summaries in the form "Title:
 * entry" and blocks any change that would turn off all three piece-selection methods. While the
 * fragment is resumed, it reacts to each stored change: it resets OptionsFacade, and it restarts
 * the app's locale setup on a language change.
 */
package cat.minkusoft.jocstauler.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import app.bridge.OptionsFacade;
import app.resources.BaseActivity;
import cat.minkusoft.parxis.R;

import texts.LocaleTexts;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Settings screen that shows the preference XML resource named by EXTRA_PREFERENCES_XML, optionally with
 * every entry disabled.
 */
public class OpcionsActivity extends BaseActivity {

  /**
   * The intent key that holds the preference XML resource id; 0 means no screen was asked for.
   */
  public static String EXTRA_PREFERENCES_XML = "extraIdPrefs";

  /**
   * The intent key that holds a boolean; when true, every preference is shown disabled.
   */
  public static String extraReadOnlyKey = "extraReadOnly";

  protected boolean isDrawerEnabled() {
    return false;
  }

  @Override protected boolean isDebugMode() {
    return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int prefsId = getIntent().getIntExtra(EXTRA_PREFERENCES_XML, 0);
    getIntent().getBooleanExtra(extraReadOnlyKey, false);

    if (prefsId == 0) {
      finish();
    }
    LocaleTexts.setUp(this);
    setContentView(R.layout.activity_opcions);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.options_config_title);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    PreferencesFragment prefFragment = new PreferencesFragment();
    // The fragment reads the XML id and the read-only flag from these arguments in
    // onCreatePreferences, so both extras must stay in the same bundle.
    prefFragment.setArguments(getIntent().getExtras());
    // Display the fragment as the main content.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, prefFragment)
        .commit();
  }

  public static class PreferencesFragment
      extends PreferenceFragmentCompat
      implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The first title seen for each ListPreference key, used as the prefix of its summary.
     */
    private HashMap<String, CharSequence> originalTitles = new HashMap<>();

    private int prefsId;

    private boolean readOnly;

    @Override public Context getContext() {
      // Each call returns a new wrapper with PrefsTheme, so the preference views are inflated with
      // that theme.
      return new ContextThemeWrapper(super.getContext(), R.style.PrefsTheme);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
      // PreferenceFragmentCompat calls onCreatePreferences from its onCreate, so the screen is
      // already loaded and findPreference works after this line.
      super.onCreate(savedInstanceState);
      try {
        ListPreference idioms = (ListPreference) findPreference("idioma");
        if (idioms != null) {
          // Builds a map from each language code (except "sys") to "name in the current locale
          // (name in its own language)", then sorts it by that label.
          LinkedHashMap<CharSequence, CharSequence> data =
              new LinkedHashMap<>(idioms.getEntryValues().length);
          for (CharSequence ll : idioms.getEntryValues()) {
            if (!ll.toString().equals("sys")) {
              Locale loc = new Locale(LocaleTexts.language(ll.toString()),
                  LocaleTexts.country(ll.toString()));
              data.put(ll, loc.getDisplayName() + " (" + loc.getDisplayName(loc) + ")");
            }
          }
          LinkedHashMap<CharSequence, CharSequence> sortedData = sortByValue(data);
          // One extra slot at index 0 holds the system-language choice ahead of the sorted
          // languages.
          CharSequence[] entries = new CharSequence[sortedData.size() + 1];
          CharSequence[] values = new CharSequence[sortedData.size() + 1];
          //Deixo sempre el codi per saber on hi ha la diferencia un cop            //ordenada
          entries[0] = "sys";
          values[0] = "System";
          for (int i = 1; i <= sortedData.size(); i++) {
            entries[i] = (CharSequence) sortedData.keySet().toArray()[i - 1];
            values[i] = (CharSequence) sortedData.values().toArray()[i - 1];
          }
          idioms.setEntries(values);
          idioms.setEntryValues(entries);
        }
        // All three selection switches share one listener, so a change to any of them is checked
        // against the other two.
        Preference op_sel_fling = getPreferenceScreen().findPreference("op_sel_fling");
        if (op_sel_fling != null) {
          op_sel_fling.setOnPreferenceChangeListener(selectionListener);
        }
        Preference op_sel_deixa_al_desti = getPreferenceScreen().findPreference("op_sel_deixa_al_desti");
        if (op_sel_deixa_al_desti != null) {
          op_sel_deixa_al_desti.setOnPreferenceChangeListener(selectionListener);
        }
        Preference op_sel_tap_tap = getPreferenceScreen().findPreference("op_sel_tap_tap");
        if (op_sel_tap_tap != null) {
          op_sel_tap_tap.setOnPreferenceChangeListener(selectionListener);
        }
        // Walks each top-level preference to apply read-only mode and set the first summaries.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
          updatePreferenceStates(getPreferenceScreen().getPreference(i));
        }
        updateZoomPreferences();
      } catch (Resources.NotFoundException e) {
        getActivity().finish();
      }
    }

    @Override public void onPause() {
      super.onPause();
      // The change listener is registered only between onResume and onPause, so changes are
      // handled only while the screen is visible.
      getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override public void onResume() {
      super.onResume();
      getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      // Runs for every stored key, before the summary refresh and before the key-specific
      // handling.
      OptionsFacade.INSTANCE.reset();
      updateSummary(findPreference(key));
      if (key.equals("idioma")) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears "local_showed" and commits synchronously, so the flag is already written when
        // LocaleTexts.restart reloads the activity.
        editor.putBoolean("local_showed", false);
        editor.commit();
        LocaleTexts.restart(getActivity(), true);
      }else if (key.equals("op_sel_tap_tap")){
        // Turning tap-tap on or off enables or disables the two zoom options that depend on it.
        updateZoomPreferences();
      }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      prefsId = requireArguments().getInt(EXTRA_PREFERENCES_XML, 0);
      readOnly = requireArguments().getBoolean(extraReadOnlyKey, false);
      setPreferencesFromResource(prefsId, null);
    }

    /**
     * Sorts the values with a Collator for the default locale, so accents and case order the names
     * the way people read them. Each value's key is then found from the first index of that value,
     * and pairs are put in a LinkedHashMap so the order is kept.
     */
    private static LinkedHashMap sortByValue(HashMap map) {
      LinkedHashMap sortedHashMap = new LinkedHashMap();
      List mapKeys = new ArrayList(map.keySet());
      List mapValues = new ArrayList(map.values());
      TreeSet sortedSet = new TreeSet(Collator.getInstance());
      sortedSet.addAll(mapValues);
      Object[] sortedArray = sortedSet.toArray();
      int size = sortedArray.length;
      for (int i = 0; i < size; i++) {
        sortedHashMap
            .put(mapKeys.get(mapValues.indexOf(sortedArray[i])), sortedArray[i]);
      }
      return sortedHashMap;
    }

    /**
     * Recursive: readOnly disables every preference visited, categories included. Only
     * PreferenceCategory groups are opened; every other preference gets its summary set.
     */
    private void updatePreferenceStates(Preference p) {
      if (readOnly){
        p.setEnabled(false);
      }
      if (p instanceof PreferenceCategory) {
        PreferenceGroup pGrup = (PreferenceCategory) p;
        for (int i = 0; i < pGrup.getPreferenceCount(); i++) {
          updatePreferenceStates(pGrup.getPreference(i));
        }
      } else {
        updateSummary(p);
      }
    }

    /**
     * Only ListPreferences get a summary. For example, title "Theme" with entry "Dark" gives
     * "Theme: Dark", and an empty title gives just "Dark". Any exception, such as one from a null
     * title, leaves the summary as it was.
     */
    private void updateSummary(Preference myPref) {
      if (myPref instanceof ListPreference) {
        try {
          if (!originalTitles.containsKey(myPref.getKey())) {
            originalTitles.put(myPref.getKey(), myPref.getTitle());
          }
          ListPreference listPref = (ListPreference) myPref;
          if (TextUtils.isEmpty(originalTitles.get(myPref.getKey()).toString())) {
            myPref.setSummary(listPref.getEntry());
          } else {
            myPref.setSummary(originalTitles.get(myPref.getKey()).toString() + ": " + listPref.getEntry());
          }
        } catch (Throwable t) {
        }
      }
    }

    /**
     * Rejects a change that would leave fling, drop-at-destination and tap-tap all off; each
     * defaults to true when not stored. For example, with fling and drop already off, unchecking
     * tap-tap makes all three false, so a toast appears and false is returned, and the change is
     * not saved.
     */
    Preference.OnPreferenceChangeListener selectionListener = new Preference.OnPreferenceChangeListener() {
      @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean fling = shared.getBoolean("op_sel_fling", true);
        boolean dropAtDestiny = shared.getBoolean("op_sel_deixa_al_desti", true);
        boolean tapTap = shared.getBoolean("op_sel_tap_tap", true);
        if (preference.getKey().equals("op_sel_fling")) {
          fling = (Boolean) newValue;
        } else if (preference.getKey().equals("op_sel_deixa_al_desti")) {
          dropAtDestiny = (Boolean) newValue;
        } else if (preference.getKey().equals("op_sel_tap_tap")) {
          tapTap = (Boolean) newValue;
        }
        if (!fling && !dropAtDestiny && !tapTap) {
          Toast.makeText(getActivity(),
              getResources().getString(R.string.toast_min_one_selection_method),
              Toast.LENGTH_SHORT).show();
          return false;
        }
        return true;
      }
    };

    /**
     * Both zoom options are enabled only while tap-tap is stored as true, with false when it is
     * not stored. Each option is skipped if this screen does not contain it.
     */
    private void updateZoomPreferences(){
      Preference op_sel_tap_tap = getPreferenceScreen().findPreference("op_sel_tap_tap");
      Preference op_zoom_auto_seleccionar = getPreferenceScreen().findPreference("op_zoom_auto_seleccionar");
      Preference op_zoom_auto_confirmar = getPreferenceScreen().findPreference("op_zoom_auto_confirmar");
      if (op_zoom_auto_seleccionar != null) {
        op_zoom_auto_seleccionar.setEnabled(getPreferenceScreen().getSharedPreferences().getBoolean(op_sel_tap_tap.getKey(), false));
      }
      if (op_zoom_auto_confirmar != null) {
        op_zoom_auto_confirmar.setEnabled(getPreferenceScreen().getSharedPreferences().getBoolean(op_sel_tap_tap.getKey(), false));
      }
    }
  }
}
