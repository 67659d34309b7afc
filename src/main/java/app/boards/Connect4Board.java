/*
 * Configures four-in-a-row using the blue and red setups from ParxisGame, a new Controlador4inARow
 * for the rules, a top overlay image from getTheme and reversi token sprites. Unlike the other
 * boards here it holds instance fields, which getMinDice and getColorIndexes read directly. Board
 * colours are given as raw ints, not through ColorPacker, and the width is fixed.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.BoardTopImage;
import app.boardgames.resources.DieFace;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PieceSprite;
import app.boardgames.resources.PreferenceKey;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.Controlador4inARow;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;

public final class Connect4Board extends BoardGame {
    /**
     * Read by getMinDice. It is private and not assigned anywhere in this class, so it keeps the
     * int default of 0.
     */
    private int playerCount;
    /**
     * Returned as-is by getColorIndexes. It is private and not assigned in this class, so it keeps
     * the default null.
     */
    private int[] highlightColors;

    @Override
    public DieFace[] getDice() {
        return new DieFace[]{DieFace.dau_1, DieFace.dau_2, DieFace.dau_3, DieFace.dau_4, DieFace.dau_5, DieFace.dau_6};
    }

    @Override
    public PlayerSetup[] getPlayers() {
        // Blue comes first, then red; these are the same shared objects that the Parxis-based
        // boards use.
        return new PlayerSetup[]{ParxisGame.Companion.getPlayerBlue(), ParxisGame.Companion.getPlayerRed()};
    }

    @Override
    public String getBoardId() {
        return "tauler_4_in_a_row";
    }

    @Override // BoardGame
    protected Controlador createController() {
        // Protected rather than public as in the other boards. Because the class is final, only
        // code in package app.boards can call it.
        return new Controlador4inARow();
    }

    @Override
    public PlayerType[] getPlayerTypes() {
        return new PlayerType[]{PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3};
    }

    @Override
    public int[] getBoardColors() {
        // Two board colours given as raw int values.
        return new int[]{16777215, 14211288};
    }

    @Override
    public int[] getExtraIndexes() {
        // Returns null rather than an empty array.
        return null;
    }

    @Override
    public float getScale() {
        return 1.0f;
    }

    @Override
    public int[] getColorIndexes() {
        return highlightColors;
    }

    @Override
    public int[] getIndexes(int playerIndex) {
        // An empty array for every player index.
        return new int[0];
    }

    @Override
    public BoardTopImage getTheme() {
        return BoardTopImage.tauler_4_in_a_row_top;
    }

    /**
     * getNormalToken, getDefaultToken and getPieceNormalTwo all return the same
     * fitxa_reversi_bl_normal sprite; the disabled state uses fitxa_4_in_a_row_ombra.
     */
    @Override
    public PieceSprite getNormalToken() {
        return PieceSprite.fitxa_reversi_bl_normal;
    }

    @Override
    public PieceSprite getDefaultToken() {
        return PieceSprite.fitxa_reversi_bl_normal;
    }

    @Override
    public PieceSprite getDisabledToken() {
        return PieceSprite.fitxa_4_in_a_row_ombra;
    }

    public PieceSprite getPieceNormalTwo() {
        return PieceSprite.fitxa_reversi_bl_normal;
    }

    @Override
    public int getMinDice() {
        return this.playerCount;
    }

    @Override
    public DieFace getExtraDie() {
        return DieFace.dau_extra;
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_4_in_a_row;
    }

    @Override
    public int getWidth() {
        // A fixed width of 700; no other board in these files overrides getWidth.
        return 700;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_4inARow;
    }

    @Override
    public GameName getGameNameId() {
        return GameName.four_in_a_row_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.four_in_a_row_game_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_4_in_a_row;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        return null;
    }

    public Connect4Board(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
