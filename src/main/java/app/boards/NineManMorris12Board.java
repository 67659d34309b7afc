/*
 * A NineManMorrisBoard variant that passes 12 to ControladorNineManMorris and uses its own id,
 * name and image resources. Tokens, height and help come from NineManMorrisBoard.
 */
package app.boards;

import cat.minkusoft.jocstauler.model.controlador.ControladorNineManMorris;
import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;

public final class NineManMorris12Board extends NineManMorrisBoard {
    public NineManMorris12Board(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    @Override
    public String getBoardId() {
        return "tauler_nine_man_morris12";
    }

    /**
     * The only difference from the parent's controller is the argument 12 instead of 9.
     */
    @Override
    public ControladorNineManMorris createController() {
        return new ControladorNineManMorris(12);
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_nine_man_morris12;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.nine_man_morris12_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_nine_man_morris12;
    }
}
