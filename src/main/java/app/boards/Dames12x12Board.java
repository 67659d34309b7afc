/*
 * Describes the 12x12 draughts board on top of DraughtsBoard, changing only its id, controller,
 * image and name resources and its 840 by 940 size.
 */
package app.boards;

import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorDames12x12;
import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;

public final class Dames12x12Board extends DraughtsBoard {
    public Dames12x12Board(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    @Override
    public String getBoardId() {
        return "tauler_dames12x12";
    }

    /**
     * Returns a new ControladorDames12x12 on each call, since BoardGame.getController does not
     * cache.
     */
    @Override
    public Controlador createController() {
        return new ControladorDames12x12();
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_dames12x12;
    }

    /**
     * 840 wide and 940 tall replace the base 800 by 800.
     */
    @Override
    public int getWidth() {
        return 840;
    }

    @Override
    public int getHeight() {
        return 940;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.dames_12x12_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_dames12x12;
    }
}
