/*
 * Extends the four-player parchís board to six players by adding orange and violet setups, built
 * once in a static block and shared through the static getters and the Companion accessor object.
 * The yellow, blue, red and green players come from ParxisGame.Companion, so every variant shares
 * those instances. Apart from the players, only the board id, board image, name, sprite and index
 * mapping differ from the parent.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.PieceImage;
import app.boardgames.resources.PlayerName;
import app.result.ColorPacker;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;

public class ParxisSixGame
        extends ParxisGame {
    /**
     * Not final, but assigned only once, in the static block below.
     */
    private static PlayerSetup orangePlayer;
    private static PlayerSetup violetPlayer;
    /**
     * Assigned in a second static block that runs after the players are built, since static blocks
     * run in textual order.
     */
    public static final ParxisSixGameAccessors Companion;

    @Override
    public PlayerSetup[] getPlayers () {
        return new PlayerSetup[]{
                ParxisGame.Companion.getPlayerYellow(),
                ParxisGame.Companion.getPlayerBlue(),
                ParxisGame.Companion.getPlayerRed(),
                ParxisGame.Companion.getPlayerGreen(),
                orangePlayer,
                violetPlayer};
    }

    @Override
    public String getBoardId () {
        return "tauler_parxis_6";
    }

    @Override
    public int[] getIndexes (int casella) {
        // Returns {0} for every casella, where the parent returns the square itself; the two agree
        // only for casella 0.
        return new int[]{0};
    }

    @Override
    public BoardImage getBoardType () {
        return BoardImage.tauler_parxis6;
    }

    @Override
    public BoardName getBoardNameId () {
        return BoardName.parchis_6_board_name;
    }

    @Override
    public BoardSprite getBoardResId () {
        return BoardSprite.tauler_parxis_6;
    }

    public ParxisSixGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    static {
        // ParxisGame is initialised before this subclass, so the orange and violet colours read
        // through ParxisGame.Companion are already packed.
        PlayerName orange_player_name = PlayerName.orange_player_name;
        // The first entry packs the same RGB triple that ParxisGame uses for its orange colour.
        int[] orangeColors = new int[]{
                ColorPacker.INSTANCE.packRgb(255, 117, 0),
                12864536
        };
        PieceImage fitxa_taro_gran = PieceImage.fitxa_taro_gran;
        PieceImage fitxa_taro_spinner = PieceImage.fitxa_taro_spinner;
        PieceImage fitxa_taro_spinner_on = PieceImage.fitxa_taro_spinner_on;
        // Both extra players share this TYPE_IA1 default.
        PlayerType type = PlayerType.TYPE_IA1;
        ParxisGame.ParxisGameAccessors parxisAccessors = ParxisGame.Companion;
        int orangeColor = parxisAccessors.getOrangeColor();

        // The first entry repeats the RGB triple of ParxisGame's violet colour.
        int[] violetColors = new int[]{
                ColorPacker.INSTANCE.packRgb(206, 0, 160),
                8519819
        };
        PieceImage fitxa_viol_gran = PieceImage.fitxa_viol_gran;
        PieceImage fitxa_viol_spinner = PieceImage.fitxa_viol_spinner;
        PieceImage fitxa_viol_spinner_on = PieceImage.fitxa_viol_spinner_on;
        int violetColor = parxisAccessors.getVioletColor();

        orangePlayer = new PlayerSetup(
                orange_player_name,
                orangeColors,
                fitxa_taro_gran,
                fitxa_taro_spinner,
                fitxa_taro_spinner_on,
                type,
                orangeColor,
                false);
        violetPlayer = new PlayerSetup(
                PlayerName.violet_player_name,
                violetColors,
                fitxa_viol_gran,
                fitxa_viol_spinner,
                fitxa_viol_spinner_on,
                type,
                violetColor,
                false);
    }

    // Extra player definitions, reused by the other six and eight player boards
    public static final class ParxisSixGameAccessors {
        private ParxisSixGameAccessors() {
        }

        public final PlayerSetup getOrangePlayer() {
            return ParxisSixGame.getOrangePlayer();
        }

        public final PlayerSetup getVioletPlayer() {
            return ParxisSixGame.getVioletPlayer();
        }
    }
    static {
        // Companion is set after the first static block, so once the class is initialised its
        // getters return the built players.
        Companion = new ParxisSixGameAccessors();
    }

    /**
     * Return the static setups directly; ParxisTwoDice6Game and ParxisTwoDice8Game reach them
     * through Companion.
     */
    public static final PlayerSetup getOrangePlayer() {
        return orangePlayer;
    }

    public static final PlayerSetup getVioletPlayer() {
        return violetPlayer;
    }
}
