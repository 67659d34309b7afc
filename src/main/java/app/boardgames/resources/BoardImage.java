/*
 * Lists board image constants with no fields or methods; since lookup by name() or valueOf() needs
 * exact spelling, renaming a constant breaks any such lookup.
 */
package app.boardgames.resources;

public enum BoardImage {
    tauler_backgammon,
    tauler_barricade,
    tauler_barricade_square,
    tauler_escales59,
    tauler_oca,
    tauler_parxis,
    tauler_escales90,
    tauler_parxis3,
    tauler_parxis6,
    tauler_parxis8,
    tauler_reversi,
    tauler_xines,
    tauler_dames,
    tauler_dames10x10,
    tauler_dames12x12,
    tauler_dames6x6,
    tauler_4_in_a_row,
    tauler_ludo,
    tauler_nine_man_morris,
    tauler_nine_man_morris12
}
