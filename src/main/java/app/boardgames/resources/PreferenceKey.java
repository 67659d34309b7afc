package app.boardgames.resources;

/**
 * Lists preference key constants; the trailing semicolon ends the constant list without adding
 * members.
 */
public enum PreferenceKey {
    preferences_parxis,
    preferences_escales,
    preferences_oca,
    preferences_parxis_2,
    prefernces_xines_2,
    preferences_dames,
    preferences_ludo,
    preferences_nine_man_morris;
}
