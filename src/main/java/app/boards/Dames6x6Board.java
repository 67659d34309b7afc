/*
 * Describes the 6x6 draughts board on top of DraughtsBoard, changing only its id, controller,
 * image and name resources and its 720 by 820 size.
 */
package app.boards;

import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorDames6x6;
import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;

public final class Dames6x6Board extends DraughtsBoard {
    public Dames6x6Board(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    @Override
    public String getBoardId() {
        return "tauler_dames6x6";
    }

    /**
     * Returns a new ControladorDames6x6 on each call, since BoardGame.getController does not
     * cache.
     */
    @Override
    public Controlador createController() {
        return new ControladorDames6x6();
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_dames6x6;
    }

    /**
     * 720 wide and 820 tall replace the base 800 by 800.
     */
    @Override
    public int getWidth() {
        return 720;
    }

    @Override
    public int getHeight() {
        return 820;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.dames_6x6_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_dames6x6;
    }
}
