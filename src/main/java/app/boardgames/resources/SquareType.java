package app.boardgames.resources;

/**
 * Lists square type constants: two base names, each followed by a _suma_daus counterpart.
 */
public enum SquareType {
    casella_backgammon_normal,
    casella_backgammon_guardades,
    casella_backgammon_normal_suma_daus,
    casella_backgammon_guardades_suma_daus
}
