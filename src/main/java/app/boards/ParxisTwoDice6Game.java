/*
 * A six-player two-dice parchís board that adds the orange and violet setups from
 * ParxisSixGame.Companion to the four base players and uses the six-player board art.
 * ParxisTwoDice8Game extends it and inherits its index mapping.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;

public class ParxisTwoDice6Game
        extends ParxisTwoDiceGame {
    @Override
    public PlayerSetup[] getPlayers () {
        return new PlayerSetup[]{
                ParxisGame.Companion.getPlayerYellow(),
                ParxisGame.Companion.getPlayerBlue(),
                ParxisGame.Companion.getPlayerRed(),
                ParxisGame.Companion.getPlayerGreen(),
                ParxisSixGame.Companion.getOrangePlayer(),
                ParxisSixGame.Companion.getVioletPlayer()};
    }

    @Override
    public String getBoardId () {
        return "tauler_parxis2daus_6";
    }

    @Override
    public int[] getIndexes (int casella) {
        // Ignores casella and always returns {10, 20}; the parent gives {casella + 10, casella +
        // 20}, which matches this only for casella 0.
        return new int[]{10, 20};
    }

    @Override
    public BoardImage getBoardType () {
        return BoardImage.tauler_parxis6;
    }

    @Override
    public BoardName getBoardNameId () {
        return BoardName.parchis_6_board_name;
    }

    @Override
    public BoardSprite getBoardResId () {
        return BoardSprite.tauler_parxis_6;
    }

    public ParxisTwoDice6Game(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
