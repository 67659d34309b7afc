/*
 * Base description of one board: subclasses supply ids, image and sprite resources, dice, players
 * and a controller factory, and this class adds defaults for token sprites, colors and size.
 * Availability is asked of the provider once, at construction, and kept for the object's lifetime.
 */
package app.boards;

import app.bridge.TipsFacade;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.BoardTopImage;
import app.boardgames.resources.DieFace;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PieceSprite;
import app.boardgames.resources.PreferenceKey;
import tips.TipShower;

public abstract class BoardGame {
    private final AvailabilityProvider.Availability availability;
    private PieceSprite defaultToken;
    private BoardTopImage theme;

    /**
     * The provider receives this before any subclass field initializer or constructor body runs,
     * so subclass fields are still null during that call.
     */
    public BoardGame(AvailabilityProvider jocsDisponibles) {
        this.availability = jocsDisponibles.getAvailability(this);
    }

    /**
     * Default is null, so callers must accept a board without a palette.
     */
    public PieceSprite[] getTokenPalette() {
        return null;
    }

    public abstract PlayerSetup[] getPlayers();

    public boolean isEnabled() {
        return true;
    }

    /**
     * A new array is built on each call, so a caller changing it does not alter later results.
     */
    public int[] getBoardColors() {
        return new int[]{16764160, 14197760};
    }

    public abstract DieFace getExtraDie();

    /**
     * Tip data is looked up by getBoardId, so boards sharing an id share their tips.
     */
    public final TipShower getBoardDefinition() {
        return TipsFacade.INSTANCE.getTipInfo(getBoardId());
    }

    /**
     * Counts the getPlayers entries; GooseBoard replaces this with a fixed 3.
     */
    public int getPlayerCount() {
        return getPlayers().length;
    }

    public BoardTopImage getTheme() {
        return this.theme;
    }

    public PieceSprite getActiveToken() {
        return PieceSprite.fitxa_gr_activa;
    }

    public PieceSprite getBlockedToken() {
        return PieceSprite.fitxa_gr_bloquejada;
    }

    public PieceSprite getDefaultToken() {
        return this.defaultToken;
    }

    public abstract DieFace[] getDice();

    public PieceSprite getTokenByTag(String tag) {
        return null;
    }

    public PieceSprite getDisabledToken() {
        return PieceSprite.fitxa_gr_desactiva;
    }

    public PieceSprite getNormalToken() {
        return PieceSprite.fitxa_gr_normal;
    }

    /**
     * Final, so every board reports 1.
     */
    public final int getFormatVersion() {
        return 1;
    }

    public abstract int[] getColorIndexes();

    public abstract PlayerType[] getPlayerTypes();

    public abstract int getMinDice();

    public abstract float getScale();

    public abstract int[] getExtraIndexes();

    public abstract int[] getIndexes(int i);

    public abstract BoardImage getBoardType();

    /** The board's size in the units of its XML (ampleTaulerReferencia wide); its image is drawn at this size. */
    public int getWidth() {
        return 800;
    }

    public int getHeight() {
        return 800;
    }

    public abstract GameName getGameNameId();

    public abstract HelpText getHelpId();

    public abstract PreferenceKey getPreferencesId();

    public abstract BoardName getBoardNameId();

    public abstract BoardSprite getBoardResId();

    protected abstract Controlador createController();

    /**
     * Not cached: each call makes a fresh controller through createController.
     */
    public final Controlador getController() {
        return createController();
    }

    public abstract String getBoardId();

    public final AvailabilityProvider.Availability getAvailability() {
        return this.availability;
    }
}
