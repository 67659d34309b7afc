package app.boardgames.resources;

/**
 * Declaring dau_extra first gives dau_1 through dau_6 ordinals 1 through 6.
 */
public enum DieFace {
    dau_extra,
    dau_1,
    dau_2,
    dau_3,
    dau_4,
    dau_5,
    dau_6
}
