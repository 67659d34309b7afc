/*
 * Lists board name constants with no fields or methods, in an order that differs from the image
 * and sprite enums, so ordinals do not line up across them.
 */
package app.boardgames.resources;

public enum BoardName {
    parchis_4_board_name,
    goose_board_name,
    snakes_59_board_name,
    snakes_90_board_name,
    parchis_3_board_name,
    parchis_6_board_name,
    parchis_8_board_name,
    backgammon_board_name,
    /**
     * Shares its spelling with GameName.reversi_game_name, but the two are separate constants of
     * different types and never equal each other.
     */
    reversi_game_name,
    barricade_classic_board_name,
    barricade_square_board_name,
    xines6_board_name,
    xines2_board_name,
    xines3_board_name,
    xines4_board_name,
    dames_board_name,
    dames_10x10_board_name,
    dames_12x12_board_name,
    dames_6x6_board_name,
    four_in_a_row_game_name,
    ludo_game_name,
    nine_man_morris9_board_name,
    nine_man_morris12_board_name
}
