/*
 * Turns the game engine's enum keys into localized Android strings. Each private ...ResId method
 * maps the constants of one enum type to an R.string id. The public TextFactory methods pass that
 * id to LocaleTexts.getLocaleText, and where the text takes arguments they feed the result to
 * String.format as the pattern. The class has no fields, so calls can come in any order and share
 * no state. A constant missing from a switch ends in NoWhenBranchMatchedException, and a null enum
 * ends in NullPointerException from the switch itself, so any constant added to one of these enums
 * needs its case here.
 */
package app.android;

import cat.minkusoft.parxis.R;

import kotlin.NoWhenBranchMatchedException;

import java.util.Arrays;

import app.boardgames.resources.BoardName;
import app.boardgames.resources.EndGameText;
import app.boardgames.resources.FinishTitle;
import app.boardgames.resources.GameMessage;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PlayerName;
import app.boardgames.resources.ShareMessage;
import app.boardgames.resources.ShareTitle;
import app.boardgames.resources.RuleVariant;
import app.bridge.TextFactory;

import texts.LocaleTexts;

/**
 * Every method works only from its arguments and the resource tables, so one instance gives the
 * same results as any other and needs no setup before its first call.
 */
public final class ResourceGameTexts implements TextFactory {

    /**
     * Maps each EndGameText constant to the id of its fixed end-of-game dialog string;
     * getFinalDialogText uses this map. The int returned is a resource id, not text, so it has to
     * go through LocaleTexts before it can be shown.
     */
    private final int finalDialogResId(EndGameText finalDialog) {
        switch (finalDialog) {
            case KeepPlaying:
                return R.string.finalDialog_keepPlaying;
            case KeepWatching:
                return R.string.finalDialog_keepWatching;
            case WatchBoard:
                return R.string.finalDialog_watchBoard;
            case GoToMenu:
                return R.string.finalDialog_goToMenu;
            case LoseTitle:
                return R.string.finalDialog_loseTitle;
            case LoseSubtitle:
                return R.string.finalDialog_loseSubtitle;
            case ChallengeWinTitle:
                return R.string.finalDialog_challenge_winTitle;
            case ChallengeTieTitle:
                return R.string.finalDialog_challenge_tieTitle;
            case ChallengeWinSubtitle:
                return R.string.finalDialog_challenge_winSubtitle;
            case ChallengeShareButton:
                return R.string.finalDialog_challenge_shareButton;
            case ChallengeRepeat:
                return R.string.finalDialog_challenge_repeat;
            case OfflineRepeat:
                return R.string.finalDialog_offline_repeat;
            case OnlineRepeat:
                return R.string.finalDialog_online_repeat;
            case MatchWinTitle:
                return R.string.finalDialog_match_winTitle;
            case MatchTieTitle:
                return R.string.finalDialog_match_tieTitle;
            case MatchWinSubtitle:
                return R.string.finalDialog_match_winSubtitle;
            case MatchShareButton:
                return R.string.finalDialog_match_shareButton;
        }
        // Reached only when the value matches none of the cases above, such as a constant added to
        // EndGameText without a case here; a null value never gets this far, because the switch
        // throws NullPointerException first.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Maps FinishTitle constants to format patterns rather than plain text.
     * getFinalDialogPlaceholder passes one argument and getFinalDialogTextWithPlaceholders passes
     * two. String.format ignores surplus arguments but throws MissingFormatArgumentException when
     * a pattern refers to one that is missing, so a pattern that uses a second value works only
     * through the two-argument method.
     */
    private final int finalDialogPlaceholderResId(FinishTitle placeholder) {
        switch (placeholder) {
            case ChallengeFinishTitle:
                return R.string.finalDialog_challenge_finishTitle;
            case MatchPositionTitle:
                return R.string.finalDialog_match_positionTitle;
            case MatchPositionLoseTitle:
                return R.string.finalDialog_match_positionLoseTitle;
            case MatchFinishTitle:
                return R.string.finalDialog_match_finishTitle;
            case OtherFinishTitle:
                return R.string.finalDialog_otherFinishTitle;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Covers the ten colour names plus two special constants, and it is the only map used by
     * getPlayerName.
     */
    private final int playerNameResId(PlayerName name) {
        switch (name) {
            case white_player_name:
                return R.string.white_player_name;
            case black_player_name:
                return R.string.black_player_name;
            case yellow_player_name:
                return R.string.yellow_player_name;
            case blue_player_name:
                return R.string.blue_player_name;
            case red_player_name:
                return R.string.red_player_name;
            case green_player_name:
                return R.string.green_player_name;
            case orange_player_name:
                return R.string.orange_player_name;
            case violet_player_name:
                return R.string.violet_player_name;
            case light_blue_player_name:
                return R.string.light_blue_player_name;
            case dark_green_player_name:
                return R.string.dark_green_player_name;
            // The resource name here does not follow the constant name, so a search for "unknown"
            // among the string resources will not find this entry.
            case unknown:
                return R.string.invitationUnknownName;
            case you:
                return R.string.you;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Several board constants reuse ids that other maps also return: goose and backgammon use the
     * game-name strings, reversi, four-in-a-row and ludo share ids with gameNameResId, and the
     * xines boards use the chinese_N_players strings that getStandardRulesText also shows. Editing
     * one of those strings changes every label that shares it.
     */
    private final int boardNameResId(BoardName boardName) {
        switch (boardName) {
            case parchis_4_board_name:
                return R.string.parchis_4_board_name;
            case snakes_59_board_name:
                return R.string.snakes_59_board_name;
            case snakes_90_board_name:
                return R.string.snakes_90_board_name;
            case parchis_3_board_name:
                return R.string.parchis_3_board_name;
            case parchis_6_board_name:
                return R.string.parchis_6_board_name;
            case parchis_8_board_name:
                return R.string.parchis_8_board_name;
            case barricade_classic_board_name:
                return R.string.barricade_classic_board_name;
            case barricade_square_board_name:
                return R.string.barricade_square_board_name;
            case goose_board_name:
                return R.string.goose_game_name;
            case backgammon_board_name:
                return R.string.backgammon_game_name;
            case reversi_game_name:
                return R.string.reversi_game_name;
            case xines6_board_name:
                return R.string.chinese_6_players;
            case xines4_board_name:
                return R.string.chinese_4_players;
            case xines3_board_name:
                return R.string.chinese_3_players;
            case xines2_board_name:
                return R.string.chinese_2_players;
            // The dames constants resolve to checkers ids, with the grid size carried in the
            // resource name, so the 8x8 board is the one without a size suffix in its constant
            // name.
            case dames_board_name:
                return R.string.checkers_8x8;
            case dames_10x10_board_name:
                return R.string.checkers_10x10;
            case dames_6x6_board_name:
                return R.string.checkers_6x6;
            case dames_12x12_board_name:
                return R.string.checkers_12x12;
            case four_in_a_row_game_name:
                return R.string.four_in_a_row_game_name;
            case ludo_game_name:
                return R.string.ludo_game_name;
            case nine_man_morris9_board_name:
                return R.string.nine_man_morris9_board_name;
            case nine_man_morris12_board_name:
                return R.string.nine_man_morris12_board_name;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Maps share messages to format patterns for getText, which fills in the game name and link,
     * and an extra value when one is given.
     */
    private final int shareMessageResId(ShareMessage shareMessage) {
        switch (shareMessage) {
            case ShareChallengeWinMsg:
                return R.string.share_challenge_winMsg;
            case ShareMatchWinMsg:
                return R.string.share_match_winMsg;
            case ShareChallengeLoseMsg:
                return R.string.share_challenge_loseMsg;
            case ShareMatchLoseMsg:
                return R.string.share_match_loseMsg;
            case InvitationLinkText:
                return R.string.invitationLinkText;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Maps share titles to format patterns that getShareTitle fills with the game name as their
     * only argument.
     */
    private final int shareTitleResId(ShareTitle shareTitle) {
        switch (shareTitle) {
            case ShareChallengeWinTitle:
                return R.string.share_challenge_winTitle;
            case ShareChallengeLoseTitle:
                return R.string.share_challenge_loseTitle;
            case ShareMatchWinTitle:
                return R.string.share_match_winTitle;
            case ShareMatchLoseTitle:
                return R.string.share_match_loseTitle;
            case InvitationLinkTitle:
                return R.string.invitationLinkTitle;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * The largest map, used by getTextMessage and, through it, by formatTextMessage. Some
     * constants resolve to ids whose names differ, such as msg_cant_leave to msg_cant_leave2,
     * msg_tie to tie and msg_player_wins to another_win_title, so check this switch before
     * renaming a string resource.
     */
    private final int messageResId(GameMessage message) {
        switch (message) {
            case msg_alredy_finished:
                return R.string.msg_alredy_finished;
            case msg_cant_leave:
                return R.string.msg_cant_leave2;
            case msg_cant_stay:
                return R.string.msg_cant_stay2;
            case msg_blocked:
                return R.string.msg_blocked;
            case msg_last_quadrant:
                return R.string.msg_last_quadrant;
            case msg_last_or_exact:
                return R.string.msg_last_or_exact;
            case msg_exceed_end:
                return R.string.msg_exceed_end;
            case msg_only_five:
                return R.string.msg_only_five;
            case msg_full:
                return R.string.msg_full;
            case msg_dice_rolling:
                return R.string.msg_dice_rolling;
            case msg_must_other:
                return R.string.msg_must_other;
            case msg_cant_pass:
                return R.string.msg_cant_pass2;
            case msg_select_piece:
                return R.string.msg_select_piece;
            case msg_draw_start:
                return R.string.msg_draw_start;
            case msg_new_turn:
                return R.string.msg_new_turn;
            case msg_new_turn_dau:
                return R.string.msg_new_turn_dau;
            case msg_your_turn:
                return R.string.msg_your_turn;
            case msg_you_cant_move_any:
                return R.string.msg_you_cant_move_any;
            case msg_he_cant_move_any:
                return R.string.msg_he_cant_move_any;
            case msg_moving:
                return R.string.msg_moving;
            case msg_you_finish:
                return R.string.msg_you_finish;
            case msg_he_finish:
                return R.string.msg_he_finish;
            case msg_you_award:
                return R.string.msg_you_award;
            case msg_he_award:
                return R.string.msg_he_award;
            case msg_you_again:
                return R.string.msg_you_again;
            case msg_he_again:
                return R.string.msg_he_again;
            case msg_you_double:
                return R.string.msg_you_double;
            case msg_he_double:
                return R.string.msg_he_double;
            case msg_dice_dead_tri_6:
                return R.string.msg_dice_dead_tri_6;
            case msg_dice_6_all_out_cpu:
                return R.string.msg_dice_6_all_out_cpu;
            case msg_dice_6_all_out:
                return R.string.msg_dice_6_all_out;
            case msg_dice_lose_tri_6:
                return R.string.msg_dice_lose_tri_6;
            case msg_dice_lose_tri_6_cpu:
                return R.string.msg_dice_lose_tri_6_cpu;
            case msg_mandatory_kill:
                return R.string.msg_mandatory_kill;
            case msg_mandatory_capture:
                return R.string.msg_mandatory_capture;
            case msg_mandatory_capture_max:
                return R.string.msg_mandatory_capture_max;
            case msg_start:
                return R.string.msg_start;
            // Resolves to the same resource as msg_barricade_confirm further down, so both
            // constants show the same text.
            case msg_mandatory_barricade:
                return R.string.msg_barricade_confirm;
            case msg_move_confirm:
                return R.string.msg_move_confirm_tap;
            case msg_barricade_confirm:
                return R.string.msg_barricade_confirm;
            case msg_waiting_online_take_turn:
                return R.string.msg_waiting_online_take_turn;
            case msg_waiting_online_take_turn_offline:
                return R.string.msg_waiting_online_take_turn_offline;
            case msg_you_award_parxis_end:
                return R.string.msg_you_award_parxis_end;
            case msg_he_award_parxis_end:
                return R.string.msg_he_award_parxis_end;
            case msg_you_award_parxis_eat:
                return R.string.msg_you_award_parxis_eat;
            case msg_you_6:
                return R.string.msg_you_6;
            case msg_he_6:
                return R.string.msg_he_6;
            case msg_you_2_equal:
                return R.string.msg_you_2_equal;
            case msg_he_2_equal:
                return R.string.msg_he_2_equal;
            case msg_mandatory_open:
                return R.string.msg_mandatory_open;
            case msg_mandatory_open_barrier_6:
                return R.string.msg_mandatory_open_barrier_6;
            case msg_mandatory_open_barrier_doubles:
                return R.string.msg_mandatory_open_barrier_doubles;
            case msg_he_award_parxis_eat:
                return R.string.msg_he_award_parxis_eat;
            case msg_only_one_move:
                return R.string.msg_only_one_move;
            case msg_oca_oca:
                return R.string.msg_oca_oca;
            case msg_oca_bridge:
                return R.string.msg_oca_bridge;
            case msg_oca_dice:
                return R.string.msg_oca_dice;
            case msg_mandatory_open_backgammon:
                return R.string.msg_mandatory_open_backgammon;
            case msg_tie:
                return R.string.tie;
            case msg_tie_10_moves:
                return R.string.tie_10_moves;
            case msg_player_wins:
                return R.string.another_win_title;
            case msg_player_wins_no_moves:
                return R.string.another_win_title_no_moves;
            case msg_lose_time_by_turn:
                return R.string.msg_lose_time_by_turn;
            case msg_you_award_ludo_eat:
                return R.string.msg_you_award_ludo_eat;
            case msg_he_award_ludo_eat:
                return R.string.msg_he_award_ludo_eat;
            case msg_you_award_ludo_end:
                return R.string.msg_you_award_ludo_end;
            case msg_he_award_ludo_end:
                return R.string.msg_he_award_ludo_end;
            case msg_you_mill_remove:
                return R.string.msg_you_mill_remove;
            case msg_he_mill_remove:
                return R.string.msg_he_mill_remove;
            case msg_cant_remove_mill:
                return R.string.msg_cant_remove_mill;
            case msg_put_new_piece:
                return R.string.msg_put_new_piece;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Maps each game's help constant to its long help text. help_xines resolves to
     * R.string.help_chinesse, with that resource name spelled as it stands.
     */
    private final int helpResId(HelpText help) {
        switch (help) {
            case help_backgammon:
                return R.string.help_backgammon;
            case help_snakes:
                return R.string.help_snakes;
            case help_barricade:
                return R.string.help_barricade;
            case help_parxis2:
                return R.string.help_parxis2;
            case help_parxis_3:
                return R.string.help_parxis_3;
            case help_reversi:
                return R.string.help_reversi;
            case help_parxis:
                return R.string.help_parxis;
            case help_goose:
                return R.string.help_goose;
            case help_xines:
                return R.string.help_chinesse;
            case help_dames:
                return R.string.help_dames;
            case help_4inARow:
                return R.string.help_4inARow;
            case help_ludo:
                return R.string.help_ludo;
            case help_nine_man_morris:
                return R.string.help_nine_man_morris;
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public String getShareTitle(ShareTitle enumShareTitle, String gameName) {
        Object[] args = {gameName};
        // Arrays.copyOf makes a same-length copy that goes in as the varargs array, so formatting
        // sees the same values as the original args.
        String format = String.format(LocaleTexts.getLocaleText(shareTitleResId(enumShareTitle)), Arrays.copyOf(args, args.length));
        return format;
    }

    /**
     * Ignores GameMessage and reads the string array R.array.player_type_array, returning the
     * entry at the zero-based index. Index 0 gives the first entry, and a negative index or one at
     * or past the array length throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public String getMessageById(int index) {
        String playerType = LocaleTexts.getLocaleTextArray(R.array.player_type_array)[index];
        return playerType;
    }

    /**
     * Formats a FinishTitle pattern with two values in order. For example, a pattern like "%1$s is
     * %2$s" with "Red" and "first" gives "Red is first". A pattern that uses only the first value
     * ignores the second.
     */
    @Override
    public String getFinalDialogTextWithPlaceholders(FinishTitle enumFinalDialogPlaceHolder, String placeHolder1, String placeHolder2) {
        Object[] args = {placeHolder1, placeHolder2};
        String format = String.format(LocaleTexts.getLocaleText(finalDialogPlaceholderResId(enumFinalDialogPlaceHolder)), Arrays.copyOf(args, args.length));
        return format;
    }

    /**
     * Chooses the argument count from extra. When extra is null, only gameName and link are
     * passed, so a pattern that refers to a third value would throw
     * MissingFormatArgumentException. When extra is present, all three are passed, and a pattern
     * using just two ignores the third.
     */
    @Override
    public String getText(ShareMessage enumShareMsg, String gameName, String link, String extra) {
        // Testing for null, and not for emptiness, means an empty extra still takes the
        // three-argument branch and is put in as an empty string.
        if (extra == null) {
            Object[] args = {gameName, link};
            String format = String.format(LocaleTexts.getLocaleText(shareMessageResId(enumShareMsg)), Arrays.copyOf(args, args.length));
            return format;
        }
        Object[] args = {gameName, link, extra};
        String format = String.format(LocaleTexts.getLocaleText(shareMessageResId(enumShareMsg)), Arrays.copyOf(args, args.length));
        return format;
    }

    /**
     * Returns the short description of a rule variant from the *_description resources.
     * getStandardRulesText covers the same RuleVariant constants with the matching ids that lack
     * the suffix, so a new variant needs a case in both switches.
     */
    @Override
    public String getStandardRulesTitle(RuleVariant enumStandardRulesResourceName) {
        switch (enumStandardRulesResourceName) {
            case Custom:
                return LocaleTexts.getLocaleText(R.string.custom_rules_description);
            case Dames_international:
                return LocaleTexts.getLocaleText(R.string.international_description);
            case Dames_es:
                return LocaleTexts.getLocaleText(R.string.spanish_description);
            case Dames_en:
                return LocaleTexts.getLocaleText(R.string.english_description);
            case Dames_canadian:
                return LocaleTexts.getLocaleText(R.string.canadian_description);
            case Parxis_classic:
                return LocaleTexts.getLocaleText(R.string.parxis_classic_description);
            case Parxis_bounce:
                return LocaleTexts.getLocaleText(R.string.parxis_bounce_description);
            case Parxis_lessBlockades:
                return LocaleTexts.getLocaleText(R.string.parxis_lessBlockades_description);
            case Parxis_hungry:
                return LocaleTexts.getLocaleText(R.string.parxis_hungry_description);
            case Escales_classic:
                return LocaleTexts.getLocaleText(R.string.escales_classic_description);
            case Escales_bounce:
                return LocaleTexts.getLocaleText(R.string.escales_bounce_description);
            case Escales_exact:
                return LocaleTexts.getLocaleText(R.string.escales_exact_description);
            case Xines_2:
                return LocaleTexts.getLocaleText(R.string.chinese_2_players_description);
            case Xines_2_15:
                return LocaleTexts.getLocaleText(R.string.chinese_2_players_15_description);
            case Xines_3:
                return LocaleTexts.getLocaleText(R.string.chinese_3_players_description);
            case Xines_4:
                return LocaleTexts.getLocaleText(R.string.chinese_4_players_description);
            case Xines_6:
                return LocaleTexts.getLocaleText(R.string.chinese_6_players_description);
            case Ludo_classic:
                return LocaleTexts.getLocaleText(R.string.ludo_classic_description);
            case Ludo_modern:
                return LocaleTexts.getLocaleText(R.string.ludo_modern_description);
            case Ludo_2_protects:
                return LocaleTexts.getLocaleText(R.string.ludo_protected_description);
            case Ludo_blockades:
                return LocaleTexts.getLocaleText(R.string.ludo_blockades_description);
            case NineManMorris_classic:
                return LocaleTexts.getLocaleText(R.string.nine_man_morris_classic_description);
            case NineManMorris_dontFly:
                return LocaleTexts.getLocaleText(R.string.nine_man_morris_dont_fly_description);
            // A RuleVariant value that matches no case lands here. This switch throws from its
            // default branch rather than after the switch, with the same effect for callers, and a
            // null argument still fails earlier with NullPointerException.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Resolves the game name through the public gameNameResId map and returns the localized text
     * with no formatting.
     */
    @Override
    public String getGameName(GameName enumNomsJocs) {
        String text = LocaleTexts.getLocaleText(gameNameResId(enumNomsJocs));
        return text;
    }

    /**
     * Returns the full rules text for a variant, paired case by case with getStandardRulesTitle.
     * The Xines cases return the chinese_N_players strings that boardNameResId also uses for the
     * xines boards, so the board label and this text come from the same resources.
     */
    @Override
    public String getStandardRulesText(RuleVariant enumStandardRulesResourceName) {
        switch (enumStandardRulesResourceName) {
            case Custom:
                return LocaleTexts.getLocaleText(R.string.custom_rules);
            case Dames_international:
                return LocaleTexts.getLocaleText(R.string.international);
            case Dames_es:
                return LocaleTexts.getLocaleText(R.string.spanish);
            case Dames_en:
                return LocaleTexts.getLocaleText(R.string.english);
            case Dames_canadian:
                return LocaleTexts.getLocaleText(R.string.canadian);
            case Parxis_classic:
                return LocaleTexts.getLocaleText(R.string.parxis_classic);
            case Parxis_bounce:
                return LocaleTexts.getLocaleText(R.string.parxis_bounce);
            case Parxis_lessBlockades:
                return LocaleTexts.getLocaleText(R.string.parxis_lessBlockades);
            case Parxis_hungry:
                return LocaleTexts.getLocaleText(R.string.parxis_hungry);
            case Escales_classic:
                return LocaleTexts.getLocaleText(R.string.parxis_classic);
            case Escales_bounce:
                return LocaleTexts.getLocaleText(R.string.parxis_bounce);
            case Escales_exact:
                return LocaleTexts.getLocaleText(R.string.escales_exact);
            case Xines_2:
                return LocaleTexts.getLocaleText(R.string.chinese_2_players);
            case Xines_2_15:
                return LocaleTexts.getLocaleText(R.string.chinese_2_players_15);
            case Xines_3:
                return LocaleTexts.getLocaleText(R.string.chinese_3_players);
            case Xines_4:
                return LocaleTexts.getLocaleText(R.string.chinese_4_players);
            case Xines_6:
                return LocaleTexts.getLocaleText(R.string.chinese_6_players);
            case Ludo_classic:
                return LocaleTexts.getLocaleText(R.string.ludo_classic);
            case Ludo_modern:
                return LocaleTexts.getLocaleText(R.string.ludo_modern);
            case Ludo_2_protects:
                return LocaleTexts.getLocaleText(R.string.ludo_protected);
            case Ludo_blockades:
                return LocaleTexts.getLocaleText(R.string.ludo_blockades);
            case NineManMorris_classic:
                return LocaleTexts.getLocaleText(R.string.nine_man_morris_classic);
            case NineManMorris_dontFly:
                return LocaleTexts.getLocaleText(R.string.nine_man_morris_dont_fly);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The parameter named format is the single value put into the GameMessage pattern, not the
     * pattern itself. For example, a message pattern "%s moves" with "Blue" gives "Blue moves". A
     * pattern with no specifier comes back unchanged, and a bare % in a pattern makes
     * String.format throw.
     */
    @Override
    public String formatTextMessage(GameMessage enumTextMissatge, String format) {
        Object[] args = {format};
        String formatted = String.format(getTextMessage(enumTextMissatge), Arrays.copyOf(args, args.length));
        return formatted;
    }

    /**
     * Returns the message pattern as stored, so any %s in it stays unfilled. Messages that name a
     * player should go through formatTextMessage instead.
     */
    @Override
    public String getTextMessage(GameMessage enumTextMissatge) {
        String text = LocaleTexts.getLocaleText(messageResId(enumTextMissatge));
        return text;
    }

    /**
     * Single-argument counterpart of getFinalDialogTextWithPlaceholders over the same FinishTitle
     * map. A pattern here that refers to a second value throws MissingFormatArgumentException.
     */
    @Override
    public String getFinalDialogPlaceholder(FinishTitle enumFinalDialogPlaceHolder, String placeHolder) {
        Object[] args = {placeHolder};
        String format = String.format(LocaleTexts.getLocaleText(finalDialogPlaceholderResId(enumFinalDialogPlaceHolder)), Arrays.copyOf(args, args.length));
        return format;
    }

    /**
     * Plain lookup through boardNameResId, with no formatting.
     */
    @Override
    public String getBoardName(BoardName enumNomsTaulers) {
        String text = LocaleTexts.getLocaleText(boardNameResId(enumNomsTaulers));
        return text;
    }

    /**
     * Plain lookup through finalDialogResId. These texts are not passed through String.format, so
     * any % in them is shown as written.
     */
    @Override
    public String getFinalDialogText(EndGameText enumFinalDialog) {
        String text = LocaleTexts.getLocaleText(finalDialogResId(enumFinalDialog));
        return text;
    }

    /**
     * Plain lookup through playerNameResId, so for example you and unknown come back as their
     * fixed localized words.
     */
    @Override
    public String getPlayerName(PlayerName enumNomsJugadors) {
        String text = LocaleTexts.getLocaleText(playerNameResId(enumNomsJugadors));
        return text;
    }

    /**
     * Returns a game's help text through helpResId without formatting.
     */
    @Override
    public String getHelpText(HelpText enumTextosAjuda) {
        String text = LocaleTexts.getLocaleText(helpResId(enumTextosAjuda));
        return text;
    }

    /**
     * The only public map in the class, and the one getGameName uses. xines and dames resolve to
     * the chinese and checkers game-name ids. reversi, four_in_a_row and ludo share their ids with
     * boardNameResId, so renaming those resources affects both maps.
     */
    public final int gameNameResId(GameName idStrNomJoc) {
        switch (idStrNomJoc) {
            case backgammon_game_name:
                return R.string.backgammon_game_name;
            case barricade_game_name:
                return R.string.barricade_game_name;
            case snakes_game_name:
                return R.string.snakes_game_name;
            case goose_game_name:
                return R.string.goose_game_name;
            case parchis_game_name:
                return R.string.parchis_game_name;
            case parchis2_game_name:
                return R.string.parchis2_game_name;
            case reversi_game_name:
                return R.string.reversi_game_name;
            case xines_game_name:
                return R.string.chinese_game_name;
            case dames_game_name:
                return R.string.checkers_game_name;
            case four_in_a_row_game_name:
                return R.string.four_in_a_row_game_name;
            case ludo_game_name:
                return R.string.ludo_game_name;
            case nine_man_morris_game_name:
                return R.string.nine_man_morris_game_name;
        }
        // Reached when a GameName constant has no case above, so each new game name needs an entry
        // in this switch.
        throw new NoWhenBranchMatchedException();
    }
}
