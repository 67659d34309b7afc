/*
 * Configures the Ludo board on top of ParxisGame, changing only its id, controller, help and name
 * texts, image resources and preference key. Players, dice and colors come from the superclass.
 */
package app.boards;

import cat.minkusoft.jocstauler.model.controlador.ControladorLudo;
import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PreferenceKey;

public final class LudoBoard extends ParxisGame {
    public LudoBoard(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    /**
     * This id is matched against the stored last-board value by BoardSelector.getSelectedBoard.
     */
    @Override
    public String getBoardId() {
        return "tauler_ludo";
    }

    /**
     * Narrows the return type to ControladorLudo and makes a new one per call, which getController
     * returns as a Controlador.
     */
    @Override
    public ControladorLudo createController() {
        return new ControladorLudo();
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_ludo;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_ludo;
    }

    @Override
    public GameName getGameNameId() {
        return GameName.ludo_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.ludo_game_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_ludo;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        return PreferenceKey.preferences_ludo;
    }
}
