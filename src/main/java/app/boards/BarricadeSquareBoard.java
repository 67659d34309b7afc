/*
 * Square-board variant of Barricade. It inherits the players, controller, initial values, help
 * text and game name from BarricadeBoard, and changes only the board id, scale, image, name,
 * sprite and per-player indexes.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;

public final class BarricadeSquareBoard extends BarricadeBoard {
    @Override
    public String getBoardId() {
        return "tauler_barricade_square";
    }

    @Override
    public float getScale() {
        return 0.7f;
    }

    @Override
    public int[] getIndexes(int playerIndex) {
        // Returns the player index itself, so player 2 gets {2}, whereas the parent gives every
        // player {0}.
        return new int[]{playerIndex};
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_barricade_square;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.barricade_square_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_barricade_square;
    }

    public BarricadeSquareBoard(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
