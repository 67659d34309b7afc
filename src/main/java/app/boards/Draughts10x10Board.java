/*
 * The 10x10 draughts variant. It keeps the players, labels, tokens, help text, game name and
 * preference key of DraughtsBoard, and replaces only the board id, the controller and the board
 * image, name and sprite.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorDames10x10;

public final class Draughts10x10Board extends DraughtsBoard {
    @Override
    public String getBoardId() {
        return "tauler_dames10x10";
    }

    @Override // BoardGame
    public Controlador createController() {
        // Returns a new ControladorDames10x10 on each call; this is the only behavioural change
        // from DraughtsBoard, since the other overrides are resource ids.
        return new ControladorDames10x10();
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_dames10x10;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.dames_10x10_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_dames10x10;
    }

    public Draughts10x10Board(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
