package app.boardgames.resources;

//images that go on top of boards
public enum BoardTopImage {
    /**
     * A single constant, so its ordinal is always 0.
     */
    tauler_4_in_a_row_top
}
