/*
 * A SnakesBoard variant that keeps its controller, players and help but uses its own id and the
 * escales90 image, name and sprite.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;

public final class Snakes90Board extends SnakesBoard {
    public Snakes90Board(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    /**
     * getSelectedBoard picks the first board whose id matches, so this id keeps it apart from
     * SnakesBoard's.
     */
    @Override
    public String getBoardId() {
        return "tauler_escales_90";
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_escales90;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.snakes_90_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_escales_90;
    }
}
