/*
 * Configures a backgammon game for the shared BoardGame framework. Most overrides return a fixed
 * value: the dice faces, player setups, resource ids, scale or index arrays. createController
 * supplies a new ControladorBackgammon to run the rules. Both PlayerSetup constants are built once
 * in the static initializer, so every getPlayers call returns a fresh array that holds the same
 * shared objects.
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
import cat.minkusoft.jocstauler.model.controlador.ControladorBackgammon;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;

public class BackgammonBoard extends BoardGame {
    public static final Companion Companion = new Companion();

    /**
     * Final and static, so the static block below must assign both before any instance exists;
     * every BackgammonBoard shares these two objects.
     */
    private static final PlayerSetup whitePlayer;
    private static final PlayerSetup blackPlayer;

    @Override
    public DieFace[] getDice() {
        // Faces run from 1 to 6, so position i holds the face for value i+1; each call builds a
        // new array, so changing one result does not affect later calls.
        return new DieFace[]{DieFace.dau_1, DieFace.dau_2, DieFace.dau_3, DieFace.dau_4, DieFace.dau_5, DieFace.dau_6};
    }

    @Override
    public PlayerSetup[] getPlayers() {
        // Black is listed first, then white, even though white is declared first; this order fixes
        // which setup sits at position 0.
        return new PlayerSetup[]{blackPlayer, whitePlayer};
    }

    @Override
    public String getBoardId() {
        return "tauler_backgammon";
    }

    @Override // BoardGame
    public Controlador createController() {
        return new ControladorBackgammon();
    }

    @Override
    public PlayerType[] getPlayerTypes() {
        // One human and three AI types are offered; each call returns a new array.
        return new PlayerType[]{PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3};
    }

    @Override
    public int[] getExtraIndexes() {
        // Returns the same single value as getColorIndexes, so both lookups agree.
        return new int[]{2899722};
    }

    @Override
    public float getScale() {
        return 0.6f;
    }

    @Override
    public int[] getColorIndexes() {
        return new int[]{2899722};
    }

    @Override
    public int[] getIndexes(int playerIndex) {
        // Only index 0 gets {0, 1}; any other index gets {2, 3}. That includes 1, but also
        // negative values and values above 1.
        return playerIndex == 0 ? new int[]{0, 1} : new int[]{2, 3};
    }

    @Override
    public int getMinDice() {
        return 2;
    }

    @Override
    public DieFace getExtraDie() {
        return DieFace.dau_extra;
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_backgammon;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_backgammon;
    }

    @Override
    public GameName getGameNameId() {
        return GameName.backgammon_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.backgammon_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_backgammon;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        // Returns null, so there is no preference key for this board.
        return null;
    }

    public BackgammonBoard(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    static {
        // White takes the longer constructor with the extra arguments 128 and null, and starts as
        // TYPE_HUMAN with flag false. Black uses the eight-argument form, starts as TYPE_IA1 and
        // passes true.
        PlayerName playerName = PlayerName.white_player_name;
        ColorPacker packer = ColorPacker.INSTANCE;
        // Colours are packed from RGB parts. White's pair goes from (254,254,254) down to
        // (205,205,205), and its separate last colour repeats the light shade; black's last colour
        // is (80,80,80).
        int colorLight = packer.packRgb(254, 254, 254);
        int colorDark = packer.packRgb(205, 205, 205);
        whitePlayer = new PlayerSetup(playerName, new int[]{colorLight, colorDark}, PieceImage.fitxa_blanca_gran, PieceImage.fitxa_blanc_spinner, PieceImage.fitxa_blanc_spinner_on, PlayerType.TYPE_HUMAN, packer.packRgb(254, 254, 254), false, 128, null);
        blackPlayer = new PlayerSetup(PlayerName.black_player_name, new int[]{packer.packRgb(115, 115, 115), packer.packRgb(1, 1, 1)}, PieceImage.fitxa_negre_gran, PieceImage.fitxa_negre_spinner, PieceImage.fitxa_negre_spinner_on, PlayerType.TYPE_IA1, packer.packRgb(80, 80, 80), true);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
