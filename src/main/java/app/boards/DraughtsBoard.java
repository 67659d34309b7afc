/*
 * Configures draughts by extending ReversiBoard, so settings not overridden here, such as dice and
 * scale, are inherited. Through LabelProvider it adds the single label "R", which pairs with
 * getTokenByTag: that method maps "R" to fitxa_dames_reina and every other tag to null. The two
 * player setups are built once in the static initializer and shared by every instance, including
 * Draughts10x10Board.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PieceImage;
import app.boardgames.resources.PieceSprite;
import app.boardgames.resources.PlayerName;
import app.boardgames.resources.PreferenceKey;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorDames;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;

public class DraughtsBoard extends ReversiBoard implements LabelProvider {
    public static final Companion Companion = new Companion();

    private static final PlayerSetup lightPlayer;
    private static final PlayerSetup darkPlayer;

    @Override
    public PieceSprite[] getTokenPalette() {
        // Null, replacing whatever palette ReversiBoard supplies.
        return null;
    }

    @Override
    public PlayerSetup[] getPlayers() {
        // The light setup comes first, then the dark one.
        return new PlayerSetup[]{lightPlayer, darkPlayer};
    }

    @Override
    public String getBoardId() {
        return "tauler_dames";
    }

    @Override // BoardGame
    public Controlador createController() {
        return new ControladorDames();
    }

    @Override
    public String[] getLabels() {
        // The only label; it has to match the tag tested in getTokenByTag.
        return new String[]{"R"};
    }

    @Override
    public PieceSprite getNormalToken() {
        return PieceSprite.fitxa_dames_activa;
    }

    @Override
    public PieceSprite getDefaultToken() {
        return PieceSprite.fitxa_dames_creu;
    }

    @Override
    public PieceSprite getTokenByTag(String tag) {
        // Calling equals on the constant means a null tag returns null instead of throwing.
        if ("R".equals(tag)) {
            return PieceSprite.fitxa_dames_reina;
        }
        return null;
    }

    @Override
    public PieceSprite getDisabledToken() {
        return PieceSprite.fitxa_dames_desti;
    }

    @Override
    public BoardImage getBoardType() {
        return BoardImage.tauler_dames;
    }

    @Override
    public HelpText getHelpId() {
        return HelpText.help_dames;
    }

    @Override
    public GameName getGameNameId() {
        return GameName.dames_game_name;
    }

    @Override
    public BoardName getBoardNameId() {
        return BoardName.dames_board_name;
    }

    @Override
    public BoardSprite getBoardResId() {
        return BoardSprite.tauler_dames;
    }

    @Override
    public PreferenceKey getPreferencesId() {
        // The only board in these files that returns a preference key.
        return PreferenceKey.preferences_dames;
    }

    public DraughtsBoard(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    static {
        // Light uses the eight-argument constructor, flag true and TYPE_HUMAN. Dark uses the
        // ten-argument form with 128 and null, and starts as TYPE_IA1. Light's last colour repeats
        // its second shade, while dark's repeats its first.
        lightPlayer = new PlayerSetup(PlayerName.white_player_name, new int[]{16576210, 11507818}, PieceImage.fitxa_marroclar_gran, PieceImage.fitxa_marroclar_spinner, PieceImage.fitxa_marroclar_spinner_on, PlayerType.TYPE_HUMAN, 11507818, true);
        darkPlayer = new PlayerSetup(PlayerName.black_player_name, new int[]{7427615, 2103302}, PieceImage.fitxa_marrofosc_gran, PieceImage.fitxa_marrofosc_spinner, PieceImage.fitxa_marrofosc_spinner_on, PlayerType.TYPE_IA1, 7427615, false, 128, null);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
