/*
 * An eight-player two-dice parchís board: the six players of ParxisTwoDice6Game plus two from
 * ParxisEightBoard.Companion, with the eight-player board art. It inherits the fixed {10, 20}
 * index mapping from ParxisTwoDice6Game.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;

public final class ParxisTwoDice8Game
        extends ParxisTwoDice6Game {
    @Override
    public PlayerSetup[] getPlayers () {
        // Keeps the six-player order and appends the two ParxisEightBoard players last.
        return new PlayerSetup[]{
                ParxisGame.Companion.getPlayerYellow(),
                ParxisGame.Companion.getPlayerBlue(),
                ParxisGame.Companion.getPlayerRed(),
                ParxisGame.Companion.getPlayerGreen(),
                ParxisSixGame.Companion.getOrangePlayer(),
                ParxisSixGame.Companion.getVioletPlayer(),
                ParxisEightBoard.Companion.lightBluePlayer(),
                ParxisEightBoard.Companion.darkGreenPlayer()};
    }

    @Override
    public String getBoardId () {
        return "tauler_parxis2daus_8";
    }

    /**
     * Restores full scale, overriding the 0.6 that ParxisTwoDiceGame sets.
     */
    @Override
    public float getScale () {
        return 1.0F;
    }

    @Override
    public BoardImage getBoardType () {
        return BoardImage.tauler_parxis8;
    }

    @Override
    public BoardName getBoardNameId () {
        return BoardName.parchis_8_board_name;
    }

    @Override
    public BoardSprite getBoardResId () {
        return BoardSprite.tauler_parxis_8;
    }

    public ParxisTwoDice8Game(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
