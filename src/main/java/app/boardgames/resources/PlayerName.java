package app.boardgames.resources;

/**
 * Lists player name keys: ten colours at ordinals 0 to 9, then you at 10 and unknown at 11.
 */
public enum PlayerName {
    white_player_name,
    black_player_name,
    yellow_player_name,
    blue_player_name,
    red_player_name,
    green_player_name,
    orange_player_name,
    violet_player_name,
    light_blue_player_name,
    dark_green_player_name,
    you,
    unknown
}
