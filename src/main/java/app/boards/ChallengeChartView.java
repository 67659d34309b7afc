/*
 * Implementations report the board's top image and an int array of starting values; nothing is
 * stored here.
 */
package app.boards;

import app.boardgames.resources.BoardTopImage;

/**
 * A board with neutral pieces of its own: its theme and their starting values.
 */
public interface ChallengeChartView {
    BoardTopImage getTheme();

    int[] getInitialValues();
}
