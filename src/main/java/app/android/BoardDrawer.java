/*
 * Turns a board game's asset enums into Android resource ids and lazily renders the board image
 * for one game. Each enum switch throws UnhandledCaseException for a value it does not list, so a
 * new constant in PieceSprite, DieFace, BoardImage, BoardTopImage or SquareType needs a matching
 * case here. Lookups that need no game instance live in the shared ResourceIds object. Instance
 * methods read the current token, die and theme values from the wrapped BoardGame. The rendered
 * board and its drawable are cached and rebuilt when LocaleTexts reports a version different from
 * the one stored at the last render.
 */
package app.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

import cat.minkusoft.parxis.R;

import render.BoardRender;
import render.BoardRenderer;

import errors.UnhandledCaseException;

import app.boards.BackgammonGame;
import app.boards.BarricadeGame;
import app.boards.BoardGame;
import app.boards.DamesGame;
import app.boards.BoardSelector;
import app.boards.FourInARowBoardSelector;
import app.boards.GooseGame;
import app.boards.LudoGame;
import app.boards.NineMenMorrisGame;
import app.boards.Parchis2Game;
import app.boards.ParxisGame2;
import app.boards.PlayerSetup;
import app.boards.ReversiGame;
import app.boards.SnakesGame;
import app.boards.XinesGame;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardTopImage;
import app.boardgames.resources.DieFace;
import app.boardgames.resources.PieceImage;
import app.boardgames.resources.PieceSprite;
import app.boardgames.resources.SquareType;

import texts.LocaleTexts;

public final class BoardDrawer {

    /**
     * Single shared ResourceIds instance. Its constructor is private, so outside code reaches the
     * game-independent lookups only through this field or the static squareRawId.
     */
    public static final ResourceIds Companion = new ResourceIds();
    /**
     * Last render of the board, reused until the LocaleTexts version changes; getBoardImage builds
     * it on demand.
     */
    private BoardRender cache;
    private final BoardGame board;
    /**
     * LocaleTexts version at which cache was last built, and -1 before any render. Only
     * getBoardImage updates it, but getDrawable also compares against it.
     */
    private int version;
    /**
     * Drawable taken from the cached render by getDrawable, kept so repeated calls skip extracting
     * it again.
     */
    private Drawable drawable;

    public BoardDrawer(BoardGame board1) {
        board = board1;
        // -1 marks that no render exists yet. The first getBoardImage call rebuilds in any case,
        // because cache is still null.
        version = -1;
    }

    /**
     * Maps a piece sprite to its raw resource id. Any sprite not listed throws
     * UnhandledCaseException, and a null value fails at the switch with NullPointerException.
     */
    private int pieceRawId(PieceSprite value) {
        int resId;
        switch (value) {
            case fitxa_gr_activa:
                resId = R.raw.fitxa_gr_activa;
                break;
            case fitxa_gr_normal:
                resId = R.raw.fitxa_gr_normal;
                break;
            case fitxa_gr_desactiva:
                resId = R.raw.fitxa_gr_desactiva;
                break;
            case fitxa_gr_bloquejada:
                resId = R.raw.fitxa_gr_bloquejada;
                break;
            case fitxa_reversi_bl_normal:
                resId = R.raw.fitxa_reversi_bl_normal;
                break;
            case fitxa_reversi_bl_desactiva:
                resId = R.raw.fitxa_reversi_bl_desactiva;
                break;
            case fitxa_dames_creu:
                resId = R.raw.fitxa_dames_creu;
                break;
            case fitxa_dames_desti:
                resId = R.raw.fitxa_dames_desti;
                break;
            case fitxa_reversi_bl_2:
                resId = R.raw.fitxa_reversi_bl_2;
                break;
            case fitxa_reversi_bl_3:
                resId = R.raw.fitxa_reversi_bl_3;
                break;
            case fitxa_reversi_bl_4:
                resId = R.raw.fitxa_reversi_bl_4;
                break;
            case fitxa_reversi_bl_5:
                resId = R.raw.fitxa_reversi_bl_5;
                break;
            case fitxa_reversi_bl_6:
                resId = R.raw.fitxa_reversi_bl_6;
                break;
            case fitxa_dames_reina:
                resId = R.raw.fitxa_dames_reina;
                break;
            case fitxa_dames_activa:
                resId = R.raw.fitxa_dames_activa;
                break;
            case fitxa_4_in_a_row_ombra:
                resId = R.raw.fitxa_4_in_a_row_ombra;
                break;
            case fitxa_nine_man_morris_creu:
                resId = R.raw.fitxa_nine_man_morris_creu;
                break;
            case fitxa_nine_man_morris_auto:
                resId = R.raw.fitxa_nine_man_morris_auto;
                break;
            default:
                throw new UnhandledCaseException();
        }
        return resId;
    }

    /**
     * Static entry point for square ids that delegates to Companion, so callers need no
     * BoardDrawer instance; null gives -1 there.
     */
    public static int squareRawId(SquareType value) {
        return Companion.squareRawId(value);
    }

    // The rendered board is rebuilt whenever the version changes.
    @Nullable
    private BoardRender getBoardImage(Resources resources) {
        // A missing cache or a version mismatch forces a new render, which reads the board type,
        // width and height as they are at that moment. The version is stored before the render is
        // built.
        if (cache == null || LocaleTexts.getVersion() != version) {
            version = LocaleTexts.getVersion();
            cache = BoardRenderer.create(resources, Companion.boardRawId(board.getBoardType()), board.getWidth(), board.getHeight());
        }
        return cache;
    }

    /**
     * Maps a die face to its raw resource id. Faces not listed throw UnhandledCaseException, and
     * null throws NullPointerException at the switch.
     */
    private int diceRawId(DieFace value) {
        int resId;
        switch (value) {
            case dau_extra:
                resId = R.raw.dau_extra;
                break;
            case dau_1:
                resId = R.raw.dau_1;
                break;
            case dau_2:
                resId = R.raw.dau_2;
                break;
            case dau_3:
                resId = R.raw.dau_3;
                break;
            case dau_4:
                resId = R.raw.dau_4;
                break;
            case dau_5:
                resId = R.raw.dau_5;
                break;
            case dau_6:
                resId = R.raw.dau_6;
                break;
            default:
                throw new UnhandledCaseException();
        }
        return resId;
    }

    /**
     * Game-independent resource lookups, exposed through Companion. None of its methods touch a
     * BoardGame, so callers that hold only an enum or a selector can use them.
     */
    public static final class ResourceIds {

        private ResourceIds() {
        }

        /**
         * Chooses the thumbnail by runtime type, and the first matching instanceof wins. If one of
         * these classes extends another listed later, its place in the chain decides the image.
         * Any other selector throws a RuntimeException that names its simple class name.
         */
        public int gameThumbnailId(@NonNull BoardSelector game) {
            final int resId;
            if (game instanceof ParxisGame2) {
                resId = R.drawable.thumb_parxis;
            } else if (game instanceof Parchis2Game) {
                resId = R.drawable.thumb_parxis2daus;
            } else if (game instanceof GooseGame) {
                resId = R.drawable.thumb_oca;
            } else if (game instanceof BarricadeGame) {
                resId = R.drawable.thumb_barricade;
            } else if (game instanceof SnakesGame) {
                resId = R.drawable.thumb_escales;
            } else if (game instanceof BackgammonGame) {
                resId = R.drawable.thumb_backgammon;
            } else if (game instanceof ReversiGame) {
                resId = R.drawable.thumb_reversi;
            } else if (game instanceof XinesGame) {
                resId = R.drawable.thumb_xines;
            } else if (game instanceof DamesGame) {
                resId = R.drawable.thumb_dames;
            } else if (game instanceof FourInARowBoardSelector) {
                resId = R.drawable.thumb_4_in_a_row;
            } else if (game instanceof LudoGame) {
                resId = R.drawable.thumb_ludo;
            } else if (game instanceof NineMenMorrisGame) {
                resId = R.drawable.thumb_nine_man_morris;
            } else {
                throw new RuntimeException("drawable not found for game: " + game.getClass().getSimpleName());
            }
            return resId;
        }

        /**
         * Only tauler_4_in_a_row_top has a drawable. Every other theme falls out of the switch and
         * throws UnhandledCaseException.
         */
        public int topBoardDrawableId(BoardTopImage value) {
            switch (value) {
                case tauler_4_in_a_row_top:
                    return R.drawable.tauler_4_in_a_row_top;
            }
            throw new UnhandledCaseException();
        }

        /**
         * Maps a board image to the raw resource that BoardRenderer draws from; getBoardImage
         * passes it the board's type.
         */
        public int boardRawId(BoardImage value) {
            final int b;
            switch (value) {
                case tauler_backgammon:
                    b = R.raw.tauler_backgammon;
                    break;
                case tauler_barricade:
                    b = R.raw.tauler_barricade;
                    break;
                case tauler_barricade_square:
                    b = R.raw.tauler_barricade_square;
                    break;
                case tauler_escales59:
                    b = R.raw.tauler_escales59;
                    break;
                case tauler_oca:
                    b = R.raw.tauler_oca;
                    break;
                case tauler_parxis:
                    b = R.raw.tauler_parxis;
                    break;
                case tauler_escales90:
                    b = R.raw.tauler_escales90;
                    break;
                case tauler_parxis3:
                    b = R.raw.tauler_parxis3;
                    break;
                case tauler_parxis6:
                    b = R.raw.tauler_parxis6;
                    break;
                case tauler_parxis8:
                    b = R.raw.tauler_parxis8;
                    break;
                case tauler_reversi:
                    b = R.raw.tauler_reversi;
                    break;
                case tauler_xines:
                    // This constant uses the raw resource named tauler_dames_xines rather than one
                    // matching its own name.
                    b = R.raw.tauler_dames_xines;
                    break;
                case tauler_dames6x6:
                    b = R.raw.tauler_dames6x6;
                    break;
                case tauler_dames:
                    b = R.raw.tauler_dames;
                    break;
                case tauler_dames10x10:
                    b = R.raw.tauler_dames10x10;
                    break;
                case tauler_dames12x12:
                    b = R.raw.tauler_dames12x12;
                    break;
                case tauler_4_in_a_row:
                    b = R.raw.tauler_4_in_a_row;
                    break;
                case tauler_ludo:
                    b = R.raw.tauler_ludo;
                    break;
                case tauler_nine_man_morris:
                    b = R.raw.tauler_nine_man_morris;
                    break;
                case tauler_nine_man_morris12:
                    b = R.raw.tauler_nine_man_morris12;
                    break;
                default:
                    throw new UnhandledCaseException();
            }
            return b;
        }

        /**
         * Returns -1 for null, so callers can test for no square type without catching an
         * exception. The four backgammon types are the only non-null values accepted, and anything
         * else throws.
         */
        public int squareRawId(@Nullable SquareType value) {
            if (value == null)
                return -1;
            switch (value) {
                case casella_backgammon_normal:
                    return R.raw.casella_backgammon;
                case casella_backgammon_normal_suma_daus:
                    return R.raw.casella_backgammon_suma_daus;
                case casella_backgammon_guardades:
                    return R.raw.casella_backgammon_guardades;
                case casella_backgammon_guardades_suma_daus:
                    return R.raw.casella_backgammon_guardades_suma_daus;
            }
            throw new UnhandledCaseException();
        }
    }

    /**
     * Decodes the theme's top image as a Bitmap. It returns null when there are no Resources or
     * the board has no theme, and BitmapFactory.decodeResource itself returns null if the resource
     * cannot be decoded. A theme without a drawable throws from topBoardDrawableId.
     */
    public Bitmap loadTopBitmap(Resources res) {
        BoardTopImage value = board.getTheme();
        return (res == null || value == null) ? null : BitmapFactory.decodeResource(res, Companion.topBoardDrawableId(value));
    }

    @Nullable
    public Drawable getDrawable(Resources res) {
        // Rebuilds when no drawable is held or the text version has moved. The rebuild goes
        // through getBoardImage, which refreshes the cache and stored version if they are stale
        // and otherwise reuses the cached render. A null render from getBoardImage would throw
        // NullPointerException here.
        if (drawable == null || LocaleTexts.getVersion() != version) {
            // Times the extraction in wall-clock milliseconds and prints the board id with the
            // elapsed time to standard output.
            final long t1 = System.currentTimeMillis();
            drawable = getBoardImage(res).getDrawable();
            final long t2 = System.currentTimeMillis();
            String s = "generant imatge tauler " + board.getBoardId() + " en: " + (t2 - t1);

            System.out.println(s);
        }
        return drawable;
    }

    @Nullable
    public Drawable loadTopDrawable(Resources res) {
        BoardTopImage value = board.getTheme();
        return (res == null || value == null) ?
                null : ResourcesCompat.getDrawable(res, Companion.topBoardDrawableId(value), null);
    }

    /**
     * Maps a piece image to its drawable id. The constants come in groups of three that share a
     * prefix and end in _gran, _spinner and _spinner_on. Any value not listed throws
     * UnhandledCaseException.
     */
    public int pieceDrawableId(PieceImage value) {
        final int b;
        switch (value) {
            case fitxa_blanca_gran:
                b = R.drawable.fitxa_blanca_gran;
                break;
            case fitxa_blanc_spinner:
                b = R.drawable.fitxa_blanc_spinner;
                break;
            case fitxa_blanc_spinner_on:
                b = R.drawable.fitxa_blanc_spinner_on;
                break;
            case fitxa_negre_gran:
                b = R.drawable.fitxa_negre_gran;
                break;
            case fitxa_negre_spinner:
                b = R.drawable.fitxa_negre_spinner;
                break;
            case fitxa_negre_spinner_on:
                b = R.drawable.fitxa_negre_spinner_on;
                break;
            case fitxa_blau_gran:
                b = R.drawable.fitxa_blau_gran;
                break;
            case fitxa_blau_spinner:
                b = R.drawable.fitxa_blau_spinner;
                break;
            case fitxa_blau_spinner_on:
                b = R.drawable.fitxa_blau_spinner_on;
                break;
            case fitxa_groc_gran:
                b = R.drawable.fitxa_groc_gran;
                break;
            case fitxa_groc_spinner:
                b = R.drawable.fitxa_groc_spinner;
                break;
            case fitxa_groc_spinner_on:
                b = R.drawable.fitxa_groc_spinner_on;
                break;
            case fitxa_verm_gran:
                b = R.drawable.fitxa_verm_gran;
                break;
            case fitxa_verm_spinner:
                b = R.drawable.fitxa_verm_spinner;
                break;
            case fitxa_verm_spinner_on:
                b = R.drawable.fitxa_verm_spinner_on;
                break;
            case fitxa_verd_gran:
                b = R.drawable.fitxa_verd_gran;
                break;
            case fitxa_verd_spinner:
                b = R.drawable.fitxa_verd_spinner;
                break;
            case fitxa_verd_spinner_on:
                b = R.drawable.fitxa_verd_spinner_on;
                break;
            case fitxa_taro_gran:
                b = R.drawable.fitxa_taro_gran;
                break;
            case fitxa_taro_spinner:
                b = R.drawable.fitxa_taro_spinner;
                break;
            case fitxa_taro_spinner_on:
                b = R.drawable.fitxa_taro_spinner_on;
                break;
            case fitxa_viol_gran:
                b = R.drawable.fitxa_viol_gran;
                break;
            case fitxa_viol_spinner:
                b = R.drawable.fitxa_viol_spinner;
                break;
            case fitxa_viol_spinner_on:
                b = R.drawable.fitxa_viol_spinner_on;
                break;
            case fitxa_blaucl_gran:
                b = R.drawable.fitxa_blaucl_gran;
                break;
            case fitxa_blaucl_spinner:
                b = R.drawable.fitxa_blaucl_spinner;
                break;
            case fitxa_blaucl_spinner_on:
                b = R.drawable.fitxa_blaucl_spinner_on;
                break;
            case fitxa_verdfosc_gran:
                b = R.drawable.fitxa_verdfosc_gran;
                break;
            case fitxa_verdfosc_spinner:
                b = R.drawable.fitxa_verdfosc_spinner;
                break;
            case fitxa_verdfosc_spinner_on:
                b = R.drawable.fitxa_verdfosc_spinner_on;
                break;
            case fitxa_marroclar_gran:
                b = R.drawable.fitxa_marroclar_gran;
                break;
            case fitxa_marroclar_spinner:
                b = R.drawable.fitxa_marroclar_spinner;
                break;
            case fitxa_marroclar_spinner_on:
                b = R.drawable.fitxa_marroclar_spinner_on;
                break;
            case fitxa_marrofosc_gran:
                b = R.drawable.fitxa_marrofosc_gran;
                break;
            case fitxa_marrofosc_spinner:
                b = R.drawable.fitxa_marrofosc_spinner;
                break;
            case fitxa_marrofosc_spinner_on:
                b = R.drawable.fitxa_marrofosc_spinner_on;
                break;
            default:
                throw new UnhandledCaseException();
        }
        return b;
    }

    /**
     * Resolves a player's token through pieceDrawableId, so the player's getTokenMessageId must
     * return one of the listed piece images.
     */
    public int playerDrawableId(@NonNull PlayerSetup player) {
        return pieceDrawableId(player.getTokenMessageId());
    }

    /**
     * Returns a boxed Integer so that a board with no default token yields null instead of an id.
     */
    public Integer getSelectedPieceRawId() {
        PieceSprite sprite = board.getDefaultToken();
        return sprite == null ? null : pieceRawId(sprite);
    }

    /**
     * Unlike getSelectedPieceRawId, this has no null check, so a null active token throws at
     * pieceRawId's switch. The secondary, tertiary and cursor getters below behave the same way.
     */
    public int getPrimaryPieceRawId() {
        return pieceRawId(board.getActiveToken());
    }

    public int getSecondaryPieceRawId() {
        return pieceRawId(board.getBlockedToken());
    }

    /**
     * Returns -1 when the board has no token for the tag, the same sentinel squareRawId uses for
     * null.
     */
    public int getPieceRawIdByTag(String tag) {
        PieceSprite sprite = board.getTokenByTag(tag);
        return sprite == null ? -1 : pieceRawId(sprite);
    }

    public int getTertiaryPieceRawId() {
        return pieceRawId(board.getDisabledToken());
    }

    public int getCursorPieceRawId() {
        return pieceRawId(board.getNormalToken());
    }

    /**
     * Returns the render's Picture rather than its Drawable. Calling getBoardImage here can
     * refresh the cache and version, and requireNonNull turns a null render into a
     * NullPointerException.
     */
    public Picture getPicture2(Resources res) {
        BoardRender bitmapTauler = getBoardImage(res);
        return Objects.requireNonNull(bitmapTauler).getPicture();
    }

    /**
     * Id for the board's extra die, looked up through the same switch as each regular die.
     */
    public int getDiceRawId() {
        return diceRawId(board.getExtraDie());
    }

    /**
     * Gives one id per die, in the order getDice returns them. The array length is fixed from the
     * first getDice call, and each pass of the loop reads getDice again. An empty dice array gives
     * an empty result.
     */
    public int[] getDiceRawIds() {
        int[] diceIds = new int[board.getDice().length];
        for (int i = 0; i < diceIds.length; i++) {
            diceIds[i] = diceRawId(board.getDice()[i]);
        }
        return diceIds;
    }

    /**
     * Returns null when the board has no token palette. Otherwise it returns one raw id per
     * palette entry, in palette order, and any unsupported sprite throws from pieceRawId.
     */
    public int[] getPieceRawIds() {
        if (board.getTokenPalette() == null) {
            return null;
        } else {
            int[] rawIds = new int[board.getTokenPalette().length];
            for (int i = 0; i < rawIds.length; i++) {
                rawIds[i] = pieceRawId(board.getTokenPalette()[i]);
            }
            return rawIds;
        }
    }

}
