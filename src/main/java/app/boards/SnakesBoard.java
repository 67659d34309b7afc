/*
 * Configures the snakes board as a GooseBoard subclass. It inherits the six player setups, the
 * count of 3 and the three player types, and swaps in ControladorEscales with its own id, help,
 * name, preference key and board resources.
 */
package app.boards;

import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorEscales;
import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PreferenceKey;

public class SnakesBoard extends GooseBoard {
    public SnakesBoard(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    @Override
    public String getBoardId() {
        return "tauler_escales";
    }

    @Override
    public Controlador createController() {
        return new ControladorEscales();
    }

    /**
     * Same as GooseBoard's: index 0 whatever the player count.
     */
    @Override
    public int[] getIndexes(int playerCount) {
        return new int[]{0};
    }

    /**
     * Uses the escales59 image; Snakes90Board replaces it with escales90.
     */
    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_escales59;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_snakes;
    }

    @Override
    public GameName getGameNameId() {
        return GameName.snakes_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.snakes_59_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_escales;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        return PreferenceKey.preferences_escales;
    }
}
