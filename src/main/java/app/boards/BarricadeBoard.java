/*
 * Configures Barricade on top of ParxisGame. It reuses the four Parxis player setups and overrides
 * the controller, board resources, scale, initial values and per-player indexes. createController
 * returns a new ControladorBarricade for the rules. Settings not overridden here are inherited,
 * and BarricadeSquareBoard builds on this class.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PreferenceKey;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorBarricade;

public class BarricadeBoard extends ParxisGame implements ChallengeChartView {

    @Override
    public PlayerSetup[] getPlayers() {
        // The order red, green, blue, yellow fixes which setup sits at each position. Each call
        // fetches the shared instances from ParxisGame.Companion.
        return new PlayerSetup[]{ParxisGame.Companion.getPlayerRed(), ParxisGame.Companion.getPlayerGreen(), ParxisGame.Companion.getPlayerBlue(), ParxisGame.Companion.getPlayerYellow()};
    }

    @Override
    public String getBoardId() {
        return "tauler_barricade";
    }

    @Override // BoardGame
    public Controlador createController() {
        return new ControladorBarricade();
    }

    @Override
    public int[] getInitialValues() {
        // Two zero starting values, in a new array on each call.
        return new int[]{0, 0};
    }

    @Override
    public float getScale() {
        return 0.75f;
    }

    @Override
    public int[] getIndexes(int playerIndex) {
        // Every player index, whatever its value, maps to {0}; BarricadeSquareBoard overrides this
        // so that each player gets its own entry.
        return new int[]{0};
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_barricade;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_barricade;
    }

    @Override
    public GameName getGameNameId() {
        return GameName.barricade_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.barricade_classic_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_barricade;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        // Null means no preference key for this board.
        return null;
    }

    public BarricadeBoard(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
