/*
 * Configures a board that inherits from ReversiBoard but replaces its token sprites, controller,
 * resources and height. Each token getter returns one of five sprite fields fixed at construction,
 * mixing reversi, draughts and nine-man-morris sprites. createController passes 9 to
 * ControladorNineManMorris, and NineManMorris12Board overrides it with 12.
 */
package app.boards;

import cat.minkusoft.jocstauler.model.controlador.ControladorNineManMorris;
import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PieceSprite;
import app.boardgames.resources.PreferenceKey;

public class NineManMorrisBoard extends ReversiBoard {
    /**
     * These fields are set only after BoardGame's constructor has called the availability
     * provider, so they are still null during that call.
     */
    private final PieceSprite normalToken = PieceSprite.fitxa_reversi_bl_normal;
    private final PieceSprite destinationToken = PieceSprite.fitxa_dames_desti;
    private final PieceSprite activeToken = PieceSprite.fitxa_dames_activa;
    private final PieceSprite crossToken = PieceSprite.fitxa_nine_man_morris_creu;
    private final PieceSprite autoToken = PieceSprite.fitxa_nine_man_morris_auto;

    public NineManMorrisBoard(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    /**
     * Replaces the inherited palette with null.
     */
    @Override
    public PieceSprite[] getTokenPalette() {
        return null;
    }

    @Override
    public String getBoardId() {
        return "tauler_nine_man_morris";
    }

    @Override
    public ControladorNineManMorris createController() {
        return new ControladorNineManMorris(9);
    }

    @Override
    public PieceSprite getActiveToken() {
        return this.activeToken;
    }

    /**
     * The blocked state is drawn with the cross sprite, and the disabled state with the draughts
     * destination sprite.
     */
    @Override
    public PieceSprite getBlockedToken() {
        return this.crossToken;
    }

    @Override
    public PieceSprite getDefaultToken() {
        return this.autoToken;
    }

    @Override
    public PieceSprite getDisabledToken() {
        return this.destinationToken;
    }

    @Override
    public PieceSprite getNormalToken() {
        return this.normalToken;
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_nine_man_morris;
    }

    /**
     * Height is 1000 while the width is inherited.
     */
    @Override
    public int getHeight() {
        return 1000;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_nine_man_morris;
    }

    @Override
    public GameName getGameNameId() {
        return GameName.nine_man_morris_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.nine_man_morris9_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_nine_man_morris;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        return PreferenceKey.preferences_nine_man_morris;
    }
}
