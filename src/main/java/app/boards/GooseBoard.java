/*
 * Configures the goose game board on top of ParxisGame with six player slots, a goose controller
 * and the goose resources. The slots mix the yellow player from ParxisGame with copies of other
 * colors whose player type and autoPlay flag are changed. getPlayerCount reports 3, and
 * getPlayerTypes limits the choices to human, automatic and don't-play.
 */
package app.boards;

import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorOca;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PreferenceKey;

public class GooseBoard extends ParxisGame {
    public static final Companion Companion = new Companion(null);
    /**
     * Copies of the blue and red setups, made automatic with autoPlay true.
     */
    private static final PlayerSetup automaticPlayerFirst = new PlayerSetup(ParxisGame.Companion.getPlayerBlue(), PlayerType.TYPE_AUTOMATIC, true);
    private static final PlayerSetup automaticPlayerSecond = new PlayerSetup(ParxisGame.Companion.getPlayerRed(), PlayerType.TYPE_AUTOMATIC, true);
    /**
     * With mask 4, the PlayerSetup constructor sets autoPlay to false whatever boolean is passed;
     * green becomes automatic.
     */
    private static final PlayerSetup automaticPlayerSilent = new PlayerSetup(ParxisGame.Companion.getPlayerGreen(), PlayerType.TYPE_AUTOMATIC, false, 4, (DefaultConstructorMarker) null);
    /**
     * The orange and violet copies get TYPE_DONT_PLAY, also with autoPlay false.
     */
    private static final PlayerSetup dontPlayPlayerFirst = new PlayerSetup(ParxisSixGame.Companion.getOrangePlayer(), PlayerType.TYPE_DONT_PLAY, false, 4, (DefaultConstructorMarker) null);
    private static final PlayerSetup dontPlayPlayerSecond = new PlayerSetup(ParxisSixGame.Companion.getVioletPlayer(), PlayerType.TYPE_DONT_PLAY, false, 4, (DefaultConstructorMarker) null);

    public GooseBoard(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    /**
     * Builds a new array of six setups per call, in the order yellow, blue, red, green, orange,
     * violet.
     */
    @Override
    public PlayerSetup[] getPlayers() {
        return new PlayerSetup[]{ParxisGame.Companion.getPlayerYellow(), automaticPlayerFirst, automaticPlayerSecond, automaticPlayerSilent, dontPlayPlayerFirst, dontPlayPlayerSecond};
    }

    @Override
    public String getBoardId() {
        return "tauler_oca";
    }

    @Override
    public Controlador createController() {
        return new ControladorOca();
    }

    @Override
    public PlayerType[] getPlayerTypes() {
        return new PlayerType[]{PlayerType.TYPE_HUMAN, PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_DONT_PLAY};
    }

    /**
     * Returns 3 even though getPlayers lists six setups, replacing the base count of
     * getPlayers().length.
     */
    @Override
    public int getPlayerCount() {
        return 3;
    }

    /**
     * Returns index 0 whatever player count is passed.
     */
    @Override
    public int[] getIndexes(int playerCount) {
        return new int[]{0};
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_oca;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_goose;
    }

    @Override
    public GameName getGameNameId() {
        return GameName.goose_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.goose_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_oca;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        return PreferenceKey.preferences_oca;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
