/*
 * Holds one player slot's display resources, piece colors, default player type, an int level and
 * an autoPlay flag. A setup is built either from all values or by copying another setup while
 * replacing its type and flag. The extra constructors that take a mask and
 * DefaultConstructorMarker force the flag to false when a given mask bit is set.
 */
package app.boards;

import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.boardgames.resources.PieceImage;
import app.boardgames.resources.PlayerName;

public final class PlayerSetup {
    private PlayerName nameId;
    private PieceImage tokenMessageId;
    private PieceImage spinnerId;
    private PieceImage spinnerOnId;
    private int level;
    private int[] colors;
    private PlayerType defaultPlayerType;
    private boolean autoPlay;

    public PlayerSetup(PlayerName idStrNom, int[] colorsFitxes, PieceImage idDwFitxaMissatge, PieceImage idDwSpinner, PieceImage idDwSpinnerOn, PlayerType tipusDefecte, int level, boolean autoPlay) {
        this.nameId = idStrNom;
        this.tokenMessageId = idDwFitxaMissatge;
        this.spinnerId = idDwSpinner;
        this.spinnerOnId = idDwSpinnerOn;
        this.defaultPlayerType = tipusDefecte;
        this.autoPlay = autoPlay;
        this.level = level;
        this.colors = colorsFitxes;
    }

    /**
     * Returns the level field, not an entry of the color array.
     */
    public final int getColor() {
        return this.level;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show in this setup.
     */
    public final int[] getBoardColors() {
        return this.colors;
    }

    public final PieceImage getTokenMessageId() {
        return this.tokenMessageId;
    }

    public final PieceImage getSpinnerId() {
        return this.spinnerId;
    }

    public final PieceImage getSpinnerOnId() {
        return this.spinnerOnId;
    }

    public final PlayerName getNameId() {
        return this.nameId;
    }

    public final PlayerType getType() {
        return this.defaultPlayerType;
    }

    /**
     * Returns the autoPlay flag given at construction.
     */
    public final boolean isOnline() {
        return this.autoPlay;
    }

    /**
     * The colors array is shared with the source setup, not copied.
     */
    public PlayerSetup(PlayerSetup copiarTotMenysTipus, PlayerType tipusDefecte, boolean autoPlay) {
        this.nameId = copiarTotMenysTipus.nameId;
        this.tokenMessageId = copiarTotMenysTipus.tokenMessageId;
        this.spinnerId = copiarTotMenysTipus.spinnerId;
        this.spinnerOnId = copiarTotMenysTipus.spinnerOnId;
        this.level = copiarTotMenysTipus.level;
        this.colors = copiarTotMenysTipus.colors;
        this.defaultPlayerType = tipusDefecte;
        this.autoPlay = autoPlay;
    }

    /**
     * Bit 128 of mask sets autoPlay to false; otherwise z is used, so mask 128 with z true still
     * gives false.
     */
    public PlayerSetup(PlayerName playerName, int[] colorsFitxes, PieceImage idDwFitxaMissatge, PieceImage idDwSpinner, PieceImage idDwSpinnerOn, PlayerType tipusDefecte, int level, boolean z, int mask, DefaultConstructorMarker marker) {
        this(playerName, colorsFitxes, idDwFitxaMissatge, idDwSpinner, idDwSpinnerOn, tipusDefecte, level, (mask & 128) != 0 ? false : z);
    }

    /**
     * Bit 4 of mask sets autoPlay to false, which is how GooseBoard uses mask 4.
     */
    public PlayerSetup(PlayerSetup copiarTotMenysTipus, PlayerType tipusDefecte, boolean z, int mask, DefaultConstructorMarker marker) {
        this(copiarTotMenysTipus, tipusDefecte, (mask & 4) != 0 ? false : z);
    }
}
