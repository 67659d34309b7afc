/*
 * Defines the four-player parchís board and holds the static player setups and packed colours that
 * the other parchís boards reuse. The static block packs six colours, then builds the yellow,
 * blue, red and green PlayerSetup instances; the static getters and the Companion accessor object
 * only return these shared values. The instance overrides supply the board id, resources, player
 * types, dice faces, a minimum of one die, a ControladorParxis controller and board indexes equal
 * to the square number.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.DieFace;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PieceImage;
import app.boardgames.resources.PlayerName;
import app.boardgames.resources.PreferenceKey;
import app.result.ColorPacker;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorParxis;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;

public class ParxisGame extends BoardGame {
    /**
     * Shared PlayerSetup instances; the player arrays of the subclasses hold these same
     * references, not copies.
     */
    private static final PlayerSetup playerYellow;
    private static final PlayerSetup playerBlue;
    private static final PlayerSetup playerRed;
    private static final PlayerSetup playerGreen;
    /**
     * Packed with ColorPacker in the static block. Orange and violet go to none of the four
     * players here; ParxisSixGame reads them for its extra players.
     */
    private static final int colorGreen;
    private static final int colorYellow;
    private static final int colorRed;
    private static final int colorBlue;
    private static final int colorOrange;
    private static final int colorViolet;
    /**
     * Initialised before the static block because Java runs static initialisers in textual order;
     * its methods read the static fields only when called, after class initialisation has finished
     * for outside callers.
     */
    public static final ParxisGameAccessors Companion = new ParxisGameAccessors();
    static {
        // The colours are packed before any PlayerSetup is built because each player takes
        // one of them. Reordering these steps would pass the default 0 instead of a colour.
        final ColorPacker colorPacker = ColorPacker.INSTANCE;
        colorGreen = colorPacker.packRgb(84,123,2);
        colorYellow = colorPacker.packRgb(201,162,1);
        colorRed = colorPacker.packRgb(152,0,1);
        colorBlue = colorPacker.packRgb(40,79,155);

        colorOrange = colorPacker.packRgb(255, 117, 0);
        colorViolet = colorPacker.packRgb(206, 0, 160);

        // Yellow is the only player here that defaults to TYPE_HUMAN, while the other three start
        // as TYPE_IA1; each player takes its matching packed colour as the seventh argument, and
        // red alone passes true as the last one.
        playerYellow = new PlayerSetup(
                PlayerName.yellow_player_name,
                new int[]{16764160, 11831552},
                PieceImage.fitxa_groc_gran,
                PieceImage.fitxa_groc_spinner,
                PieceImage.fitxa_groc_spinner_on,
                PlayerType.TYPE_HUMAN,
                colorYellow,
                false);
        playerBlue = new PlayerSetup(
                PlayerName.blue_player_name,
                new int[]{3368653, 340876},
                PieceImage.fitxa_blau_gran,
                PieceImage.fitxa_blau_spinner,
                PieceImage.fitxa_blau_spinner_on,
                PlayerType.TYPE_IA1,
                colorBlue,
                false);
        playerRed = new PlayerSetup(
                PlayerName.red_player_name,
                new int[]{13434880, 7667712},
                PieceImage.fitxa_verm_gran,
                PieceImage.fitxa_verm_spinner,
                PieceImage.fitxa_verm_spinner_on,
                PlayerType.TYPE_IA1,
                colorRed,
                true);
        playerGreen = new PlayerSetup(
                PlayerName.green_player_name,
                new int[]{6724096, 3563008},
                PieceImage.fitxa_verd_gran,
                PieceImage.fitxa_verd_spinner,
                PieceImage.fitxa_verd_spinner_on,
                PlayerType.TYPE_IA1,
                colorGreen,
                false);

    }

    /**
     * The static getters return the values fixed by the static block and never repack or rebuild
     * them.
     */
    public static final int getBlueColor() {
        return colorBlue;
    }

    public static final int getGreenColor() {
        return colorGreen;
    }

    public static final PlayerSetup getPlayerBlue() {
        return playerBlue;
    }

    public static final PlayerSetup getPlayerYellow() {
        return playerYellow;
    }

    public static final PlayerSetup getPlayerGreen() {
        return playerGreen;
    }

    public static final PlayerSetup getPlayerRed() {
        return playerRed;
    }

    public static final int getOrangeColor() {
        return colorOrange;
    }

    public static final int getRedColor() {
        return colorRed;
    }

    public static final int getVioletColor() {
        return colorViolet;
    }

    public static final int getYellowColor() {
        return colorYellow;
    }

    /**
     * Returns a new array of six faces on each call, so changing one result does not affect later
     * calls.
     */
    @Override
    public DieFace[] getDice() {
        return new DieFace[]{
                DieFace.dau_1,
                DieFace.dau_2,
                DieFace.dau_3,
                DieFace.dau_4,
                DieFace.dau_5,
                DieFace.dau_6,
                };
    }

    /**
     * The order is yellow, blue, red, green; the array is new on each call but holds the shared
     * static setups.
     */
    @Override
    public PlayerSetup[] getPlayers() {
        return new PlayerSetup[]{
                playerYellow,
                playerBlue,
                playerRed,
                playerGreen,
        };
    }

    @Override
    public String getBoardId() {
        return "tauler_parxis";
    }

    /**
     * Lists the five player types this board offers, TYPE_DONT_PLAY among them.
     */
    @Override
    public PlayerType[] getPlayerTypes() {
        return new PlayerType[]{PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3, PlayerType.TYPE_DONT_PLAY};
    }

    /**
     * Returns null rather than an array, as getExtraIndexes also does.
     */
    @Override
    public int[] getColorIndexes() {
        return null;
    }

    /**
     * Full scale; ParxisTwoDiceGame lowers it to 0.6 and ParxisTwoDice8Game restores 1.0.
     */
    @Override
    public float getScale() {
        return 1.0F;
    }
    @Override
    public int[] getExtraIndexes() {
        return null;
    }

    /**
     * Maps a square to itself, so casella 7 gives {7}; the two-dice boards override this with
     * offset indexes.
     */
    @Override
    public int[] getIndexes(int casella) {
        return new int[]{casella};
    }

    /**
     * One die at minimum; ParxisTwoDiceGame raises this to 2.
     */
    @Override
    public int getMinDice() {
        return 1;
    }

    /**
     * ParxisTwoDiceGame returns the same dau_extra face.
     */
    @Override
    public DieFace getExtraDie() {
        return DieFace.dau_extra;
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_parxis;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_parxis;
    }
    @Override
    public GameName getGameNameId() {
        return GameName.parchis_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.parchis_4_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_parxis;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        return PreferenceKey.preferences_parxis;
    }

    /**
     * Passes the provider straight to BoardGame; the per-variant data comes from the overrides,
     * not from instance fields.
     */
    public ParxisGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    /**
     * Each call builds a new ControladorParxis, so no controller object is shared between games.
     */
    @Override
    public Controlador createController () {
        return new ControladorParxis();
    }

    // Shared player definitions and colours, reused by the other parxis boards
    public static final class ParxisGameAccessors {
        /**
         * Private, so Companion stays the only instance.
         */
        private ParxisGameAccessors() {
        }

        /**
         * Each accessor delegates to the matching static getter, so both routes return identical
         * values.
         */
        public final int getBlueColor() {
            return ParxisGame.getBlueColor();
        }

        public final int getGreenColor() {
            return ParxisGame.getGreenColor();
        }

        public final PlayerSetup getPlayerBlue() {
            return ParxisGame.getPlayerBlue();
        }

        public final PlayerSetup getPlayerYellow() {
            return ParxisGame.getPlayerYellow();
        }

        public final PlayerSetup getPlayerGreen() {
            return ParxisGame.getPlayerGreen();
        }

        public final PlayerSetup getPlayerRed() {
            return ParxisGame.getPlayerRed();
        }

        public final int getOrangeColor() {
            return ParxisGame.getOrangeColor();
        }

        public final int getRedColor() {
            return ParxisGame.getRedColor();
        }

        public final int getVioletColor() {
            return ParxisGame.getVioletColor();
        }

        public final int getYellowColor() {
            return ParxisGame.getYellowColor();
        }
    }
}
