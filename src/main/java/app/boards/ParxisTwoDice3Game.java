/*
 * A three-player variant of the two-dice parchís board, reusing the yellow, blue and red setups
 * from ParxisGame.Companion together with the three-player board art. The two-dice controller, 0.6
 * scale, two-die minimum and offset indexes come from ParxisTwoDiceGame.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;

public final class ParxisTwoDice3Game
        extends ParxisTwoDiceGame {
    @Override
    public PlayerSetup[] getPlayers () {
        return new PlayerSetup[]{
                ParxisGame.Companion.getPlayerYellow(),
                ParxisGame.Companion.getPlayerBlue(),
                ParxisGame.Companion.getPlayerRed()};
    }

    @Override
    public String getBoardId () {
        return "tauler_parxis2daus_3";
    }

    @Override
    public BoardImage getBoardType () {
        // Uses the same board image, name and sprite as ParxisThreeDiceGame.
        return BoardImage.tauler_parxis3;
    }

    @Override
    public BoardName getBoardNameId () {
        return BoardName.parchis_3_board_name;
    }

    @Override
    public BoardSprite getBoardResId () {
        return BoardSprite.tauler_parxis_3;
    }

    public ParxisTwoDice3Game(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
