/*
 * Contract that TextFacade forwards every text lookup to. Any method may return null, and
 * TextFacade replaces a null with its fallback text. Several parameter names differ from the
 * facade's: for example, the facade's gameName arrives as gametype and its linkdata as proposicio.
 */
package app.bridge;

import org.jetbrains.annotations.NotNull;

import app.boardgames.resources.BoardName;
import app.boardgames.resources.EndGameText;
import app.boardgames.resources.FinishTitle;
import app.boardgames.resources.GameMessage;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PlayerName;
import app.boardgames.resources.RuleVariant;
import app.boardgames.resources.ShareMessage;
import app.boardgames.resources.ShareTitle;

public interface TextFactory {

    String getShareTitle(@NotNull ShareTitle enumShareTitle, @NotNull String gametype);

    String getMessageById(int id);

    String getFinalDialogTextWithPlaceholders(@NotNull FinishTitle enumFinalDialogPlaceHolder, @NotNull String placeholder1, @NotNull String placeholder2);

    String getText(@NotNull ShareMessage enumShareMsg, @NotNull String gametype, @NotNull String link, String proposicio);

    String getStandardRulesTitle(@NotNull RuleVariant enumStandardRulesResourceName);

    String getGameName(@NotNull GameName gameName);

    String getStandardRulesText(@NotNull RuleVariant enumStandardRulesResourceName);

    String formatTextMessage(@NotNull GameMessage enumTextMissatge, @NotNull String placeholder);

    String getTextMessage(@NotNull GameMessage enumTextMissatge);

    String getFinalDialogPlaceholder(@NotNull FinishTitle enumFinalDialogPlaceHolder, @NotNull String placeholder);

    String getBoardName(@NotNull BoardName enumNomsTaulers);

    String getFinalDialogText(@NotNull EndGameText enumFinalDialog);

    String getPlayerName(@NotNull PlayerName player);

    String getHelpText(@NotNull HelpText enumTextosAjuda);

    // helper for calls that leave the last getText argument at its default (null)
    abstract class DefaultImpls {
        /**
         * When bit 8 of mask is set, the fourth argument is replaced by null; for example, mask 8
         * sends null as proposicio and mask 0 forwards the given value. A non-null marker throws
         * UnsupportedOperationException before the factory is called.
         */
        public static String getText$default(TextFactory factory, ShareMessage enumShareMsg, String gametype, String link, String proposicio, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getText");
            }
            return factory.getText(enumShareMsg, gametype, link, (mask & 8) != 0 ? null : proposicio);
        }
    }
}
