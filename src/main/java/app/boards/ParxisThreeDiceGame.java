/*
 * A three-player parchís board with yellow, blue and red taken from ParxisGame.Companion; only its
 * ids, images, help text and name change. Everything else, including the one-die minimum, the
 * ControladorParxis controller and the identity index mapping, comes from ParxisGame.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.HelpText;

public final class ParxisThreeDiceGame extends ParxisGame {
    @Override
    public PlayerSetup[] getPlayers () {
        // Green is left out, and the order matches the first three of ParxisGame's players.
        return new PlayerSetup[]{
                ParxisGame.Companion.getPlayerYellow(),
                ParxisGame.Companion.getPlayerBlue(),
                ParxisGame.Companion.getPlayerRed()};
    }

    @Override
    public String getBoardId () {
        return "tauler_parxis_3";
    }

    @Override
    public BoardImage getBoardType () {
        return BoardImage.tauler_parxis3;
    }

    @Override
    public HelpText getHelpId () {
        return HelpText.help_parxis_3;
    }

    @Override
    public BoardName getBoardNameId () {
        return BoardName.parchis_3_board_name;
    }

    @Override
    public BoardSprite getBoardResId () {
        return BoardSprite.tauler_parxis_3;
    }

    public ParxisThreeDiceGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
