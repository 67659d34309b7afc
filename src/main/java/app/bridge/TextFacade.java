/*
 * Looks up display strings through a TextFactory installed with setFactory: share titles and
 * texts, game, board and player names, rules, help, end-of-game dialog text and game messages.
 * Every getter follows the same pattern: reject null required arguments, start from the fallback
 * text "must set MissatgeFactory", and replace it with the factory's answer unless no factory is
 * set or the factory returns null. Callers therefore always receive a non-null string, and an
 * unset factory shows up as that fallback text rather than as an exception.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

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

public final class TextFacade {
    /**
     * Shared by every getter and null until setFactory runs; replacing it redirects all later
     * lookups.
     */
    private static TextFactory factory;
    public static final TextFacade INSTANCE = new TextFacade();

    private TextFacade() {
    }

    @NotNull
    public static String getShareTitle(@NotNull ShareTitle enumShareTitle, @NotNull String gameName) {
        Intrinsics.checkNotNullParameter(enumShareTitle, "enumShareTitle");
        Intrinsics.checkNotNullParameter(gameName, "gameName");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getShareTitle(enumShareTitle, gameName);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;


    }

    @NotNull
    public static String getMessageById(int id) {
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getMessageById(id);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getFinalDialogTextWithPlaceholders(@NotNull FinishTitle enumFinalDialogPlaceHolder, @NotNull String placeHolder1, @NotNull String placeHolder2) {
        Intrinsics.checkNotNullParameter(enumFinalDialogPlaceHolder, "enumFinalDialogPlaceHolder");
        Intrinsics.checkNotNullParameter(placeHolder1, "placeHolder1");
        Intrinsics.checkNotNullParameter(placeHolder2, "placeHolder2");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getFinalDialogTextWithPlaceholders(enumFinalDialogPlaceHolder, placeHolder1, placeHolder2);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getText(@NotNull ShareMessage enumShareMsg, @NotNull String gameName, @NotNull String linkName, String linkdata) {
        Intrinsics.checkNotNullParameter(enumShareMsg, "enumShareMsg");
        Intrinsics.checkNotNullParameter(gameName, "gameName");
        Intrinsics.checkNotNullParameter(linkName, "link");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getText(enumShareMsg, gameName, linkName, linkdata);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getStandardRulesTitle(@NotNull RuleVariant enumStandardRulesResourceName) {
        Intrinsics.checkNotNullParameter(enumStandardRulesResourceName, "enumStandardRulesResourceName");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getStandardRulesTitle(enumStandardRulesResourceName);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }


    @NotNull
    public static String getGameName(@NotNull GameName enumNomsJocs) {
        Intrinsics.checkNotNullParameter(enumNomsJocs, "enumNomsJocs");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getGameName(enumNomsJocs);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getStandardRulesText(@NotNull RuleVariant enumStandardRulesResourceName) {
        Intrinsics.checkNotNullParameter(enumStandardRulesResourceName, "enumStandardRulesResourceName");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getStandardRulesText(enumStandardRulesResourceName);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }


    @NotNull
    public static String formatTextMessage(@NotNull GameMessage enumTextMissatge, @NotNull String format) {
        Intrinsics.checkNotNullParameter(enumTextMissatge, "enumTextMissatge");
        Intrinsics.checkNotNullParameter(format, "format");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.formatTextMessage(enumTextMissatge, format);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getTextMessage(@NotNull GameMessage enumTextMissatge) {
        Intrinsics.checkNotNullParameter(enumTextMissatge, "enumTextMissatge");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getTextMessage(enumTextMissatge);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getFinalDialogPlaceholder(@NotNull FinishTitle enumFinalDialogPlaceHolder, @NotNull String placeHolder) {
        Intrinsics.checkNotNullParameter(enumFinalDialogPlaceHolder, "enumFinalDialogPlaceHolder");
        Intrinsics.checkNotNullParameter(placeHolder, "placeHolder");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getFinalDialogPlaceholder(enumFinalDialogPlaceHolder, placeHolder);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getBoardName(@NotNull BoardName enumNomsTaulers) {
        Intrinsics.checkNotNullParameter(enumNomsTaulers, "enumNomsTaulers");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getBoardName(enumNomsTaulers);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getFinalDialogText(@NotNull EndGameText enumFinalDialog) {
        Intrinsics.checkNotNullParameter(enumFinalDialog, "enumFinalDialog");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getFinalDialogText(enumFinalDialog);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getPlayerName(@NotNull PlayerName enumNomsJugadors) {
        Intrinsics.checkNotNullParameter(enumNomsJugadors, "enumNomsJugadors");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getPlayerName(enumNomsJugadors);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    @NotNull
    public static String getHelpText(@NotNull HelpText enumTextosAjuda) {
        Intrinsics.checkNotNullParameter(enumTextosAjuda, "enumTextosAjuda");
        String result = "must set MissatgeFactory";
        TextFactory f = factory;
        if (f != null) {
            result = f.getHelpText(enumTextosAjuda);
            if (result == null)
                result = "must set MissatgeFactory";
        }
        return result;
    }

    /**
     * Can be called again to swap the implementation; because the getters read the field on each
     * call, the change takes effect on the next lookup.
     */
    public static final void setFactory(@NotNull TextFactory implementation) {
        Intrinsics.checkNotNullParameter(implementation, "implementation");
        factory = implementation;
    }

}
