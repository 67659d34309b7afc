package app.result;

import app.boardgames.resources.EndGameText;
import app.boardgames.resources.FinishTitle;
import app.boardgames.resources.ShareMessage;
import app.boardgames.resources.ShareTitle;
import app.boards.BoardGame;
import app.bridge.TextFacade;
import app.bridge.TextProvider;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

public final class ResultTexts {
    public static final ResultTexts INSTANCE = new ResultTexts();

    /**
     * Textos de l'enllaç d'invitació.
     */
    public final InvitationLinkTexts invitationLinkTexts(String dynamicLink, String gameName) {
        Intrinsics.checkNotNullParameter(dynamicLink, "dynamicLink");
        Intrinsics.checkNotNullParameter(gameName, "gameName");
        TextFacade facade = TextFacade.INSTANCE;
        String title = facade.formatShareTitle(ShareTitle.InvitationLinkTitle, gameName);
        String text = TextProvider.DefaultImpls.formatShareMessage(facade, ShareMessage.InvitationLinkText, gameName, dynamicLink, null, 8, null);
        return new InvitationLinkTexts(title, text);
    }

    /**
     * Title and body to share for an invitation link; equality and hash use both fields.
     */
    public static final class InvitationLinkTexts {

        private final String title;
        private final String text;
        public InvitationLinkTexts(String title, String text) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(text, "text");
            this.title = title;
            this.text = text;
        }

        public final String getText() { return text; }

        public final String getTitle() { return title; }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof InvitationLinkTexts)) return false;
            InvitationLinkTexts otherInvitationLinkTexts = (InvitationLinkTexts) other;
            if (!Intrinsics.areEqual(title, otherInvitationLinkTexts.title)) return false;
            if (!Intrinsics.areEqual(text, otherInvitationLinkTexts.text)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = title.hashCode();
            result = 31 * result + text.hashCode();
            return result;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("InvitationLinkTexts(");
            stringBuilder.append("title=").append(title).append(", ");
            stringBuilder.append("text=").append(text);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    private ResultTexts() { }

    /**
     * Builds every string of the end-of-game dialog from the board, the mode and the player's
     * finishing position.
     */
    public final FinalDialogTexts finalDialogTexts(BoardGame tauler, boolean esPropiaPartida, int posicio, boolean keepPlaying, GameMode type, boolean isPositionGame, String playerName, boolean isResultDialogKeepShowingResult) {
        Intrinsics.checkNotNullParameter(tauler, "tauler");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(playerName, "playerName");
        // A tie is encoded as position 0, so it never counts as first place.
        boolean isFirstPlace = posicio == 1;
        boolean isTie = posicio == 0;

        TextFacade facade = TextFacade.INSTANCE;
        String gameName = facade.gameName(tauler.getGameType());
        // posicio uses 1 for first place and 0 for a tie; any other value is printed as the
        // finishing position.
        String title = ResultTexts.INSTANCE.finalTitle(type, esPropiaPartida, isPositionGame, playerName, posicio);
        String subTitle = facade.text(ResultTexts.INSTANCE.subtitleKey(type, esPropiaPartida));
        String tryAgainButton = facade.text(ResultTexts.INSTANCE.repeatButtonLabel(type));
        String shareButton = facade.text(ResultTexts.INSTANCE.shareButtonLabel(type));
        // The share title and message use the winning keys only when the player's own game ended
        // in first place; a tie takes the losing keys.
        String shareTitle = facade.formatShareTitle(ResultTexts.INSTANCE.shareTitleKey(type, esPropiaPartida, isFirstPlace), gameName);
        // The link passed is fixed by mode: challenges get one address, Offline and Online share
        // the other.
        String shareMsg = TextProvider.DefaultImpls.formatShareMessage(facade, ResultTexts.INSTANCE.shareMessageKey(type, esPropiaPartida, isFirstPlace), gameName, ResultTexts.INSTANCE.shareLink(type), null, 8, null);
        // Without a kept result the button offers to watch the board; otherwise it offers to keep
        // playing or keep watching, depending on keepPlaying.
        String keepPlayingButton = facade.text(!isResultDialogKeepShowingResult ? EndGameText.WatchBoard : ((keepPlaying) ? EndGameText.KeepPlaying : EndGameText.KeepWatching));
        // True for the player's own game, null for someone else's game that is neither first place
        // nor a tie, and false otherwise, so callers must handle all three states.
        Boolean mainButtonShare =
                (esPropiaPartida) ? Boolean.TRUE : ((!esPropiaPartida && !isFirstPlace && !isTie) ? null : Boolean.FALSE);

        return new FinalDialogTexts(title, subTitle, mainButtonShare, tryAgainButton, keepPlayingButton, shareButton, shareTitle, shareMsg);
    }

    /**
     * Mode de joc.
     */
    public enum GameMode {
        Offline, Online, Challenge;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * All dialog strings plus the tri-state main-button flag; only mainButtonShare may be null.
     */
    public static final class FinalDialogTexts {

        private final String title;
        private final String subTitle;
        private final Boolean mainButtonShare;
        private final String tryAgainButton;
        private final String keepPlayingButton;
        private final String shareButton;
        private final String shareTitle;
        private final String shareMsg;

        public FinalDialogTexts(String title, String subTitle, Boolean mainButtonShare, String tryAgainButton, String keepPlayingButton, String shareButton, String shareTitle, String shareMsg) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(subTitle, "subTitle");
            Intrinsics.checkNotNullParameter(tryAgainButton, "tryAgainButton");
            Intrinsics.checkNotNullParameter(keepPlayingButton, "keepPlayingButton");
            Intrinsics.checkNotNullParameter(shareButton, "shareButton");
            Intrinsics.checkNotNullParameter(shareTitle, "shareTitle");
            Intrinsics.checkNotNullParameter(shareMsg, "shareMsg");
            this.title = title;
            this.subTitle = subTitle;
            this.mainButtonShare = mainButtonShare;
            this.tryAgainButton = tryAgainButton;
            this.keepPlayingButton = keepPlayingButton;
            this.shareButton = shareButton;
            this.shareTitle = shareTitle;
            this.shareMsg = shareMsg;
        }

        public final String getKeepPlayingButton() {
            return keepPlayingButton;
        }

        public final Boolean getMainButtonShare() {
            return mainButtonShare;
        }

        public final String getShareButton() {
            return shareButton;
        }

        public final String getShareMsg() {
            return shareMsg;
        }

        public final String getShareTitle() {
            return shareTitle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof FinalDialogTexts)) return false;
            FinalDialogTexts otherFinalDialogTexts = (FinalDialogTexts)other;
            if (!Intrinsics.areEqual(title, otherFinalDialogTexts.title)) return false;
            if (!Intrinsics.areEqual(subTitle, otherFinalDialogTexts.subTitle)) return false;
            if (!Intrinsics.areEqual(mainButtonShare, otherFinalDialogTexts.mainButtonShare)) return false;
            if (!Intrinsics.areEqual(tryAgainButton, otherFinalDialogTexts.tryAgainButton)) return false;
            if (!Intrinsics.areEqual(keepPlayingButton, otherFinalDialogTexts.keepPlayingButton)) return false;
            if (!Intrinsics.areEqual(shareButton, otherFinalDialogTexts.shareButton)) return false;
            if (!Intrinsics.areEqual(shareTitle, otherFinalDialogTexts.shareTitle)) return false;
            if (!Intrinsics.areEqual(shareMsg, otherFinalDialogTexts.shareMsg)) return false;
            return true;
        }

        public final String getSubTitle() {
            return subTitle;
        }

        public final String getTitle() {
            return title;
        }

        public final String getTryAgainButton() {
            return tryAgainButton;
        }

        @Override
        public int hashCode() {
            int result = title.hashCode();
            result = 31 * result + subTitle.hashCode();
            Boolean mainButtonShare = this.mainButtonShare;
            // mainButtonShare is the only nullable field, so null hashes as 0.
            result = 31 * result + (mainButtonShare == null ? 0 : mainButtonShare.hashCode());
            result = 31 * result + tryAgainButton.hashCode();
            result = 31 * result + keepPlayingButton.hashCode();
            result = 31 * result + shareButton.hashCode();
            result = 31 * result + shareTitle.hashCode();
            result = 31 * result + shareMsg.hashCode();
            return result;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("FinalDialogTexts(");
            stringBuilder.append("title=").append(title).append(", ");
            stringBuilder.append("subTitle=").append(subTitle).append(", ");
            stringBuilder.append("mainButtonShare=").append(mainButtonShare).append(", ");
            stringBuilder.append("tryAgainButton=").append(tryAgainButton).append(", ");
            stringBuilder.append("keepPlayingButton=").append(keepPlayingButton).append(", ");
            stringBuilder.append("shareButton=").append(shareButton).append(", ");
            stringBuilder.append("shareTitle=").append(shareTitle).append(", ");
            stringBuilder.append("shareMsg=").append(shareMsg);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    /**
     * Rules are checked in order: a positional game with position 1 wins first, then a win of the
     * player's own game, then a tie, then the own-game position, then someone else's result.
     */
    private final String finalTitle(GameMode type, boolean esPropiaPartida, boolean isPositionGame, String playerName, int posicio) {
        // Partida posicional
        if (isPositionGame && posicio == 1) {
            return TextFacade.INSTANCE.formatTitle((esPropiaPartida) ? FinishTitle.MatchPositionTitle : FinishTitle.MatchPositionLoseTitle, playerName);
        }
        // Partida estàndar
        return (esPropiaPartida && posicio == 1)
                ? TextFacade.INSTANCE.text((type == GameMode.Challenge)
                    ? EndGameText.ChallengeWinTitle
                    : EndGameText.MatchWinTitle)
                : (posicio == 0)
                ? TextFacade.INSTANCE.text((type == GameMode.Challenge)
                    ? EndGameText.ChallengeTieTitle
                    : EndGameText.MatchTieTitle)
                : ((esPropiaPartida)
                ? TextFacade.INSTANCE.formatTitle((type == GameMode.Challenge) ? FinishTitle.ChallengeFinishTitle : FinishTitle.MatchFinishTitle, String.valueOf(posicio))
                : ((posicio == 1)
                    ? TextFacade.INSTANCE.text(EndGameText.LoseTitle)
                    : TextFacade.INSTANCE.formatTitleWithName(FinishTitle.OtherFinishTitle, playerName, String.valueOf(posicio))
            )
        );
    }

    /**
     * Subtítol.
     */
    private final EndGameText subtitleKey(GameMode type, boolean esPropiaPartida) {
        // Any game that is not the player's own gets the losing subtitle, whatever the mode.
        return (esPropiaPartida)
                ? ((type == GameMode.Challenge) ? EndGameText.ChallengeWinSubtitle : EndGameText.MatchWinSubtitle)
                : EndGameText.LoseSubtitle;
    }

    /**
     * Títol botó repetir.
     */
    private final EndGameText repeatButtonLabel(GameMode type) {
        switch (type) {
            case Offline:
                return EndGameText.OfflineRepeat;
            case Online:
                return EndGameText.OnlineRepeat;
            case Challenge:
                return EndGameText.ChallengeRepeat;
        }
        // Only reached if a new GameMode constant is added without a case here.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Títol botó compartir.
     */
    private final EndGameText shareButtonLabel(GameMode type) {
        switch (type) {
            case Challenge:
                return EndGameText.ChallengeShareButton;
            // Offline and Online share the match label.
            default:
                return EndGameText.MatchShareButton;
        }
    }

    /**
     * Enllaç a compartir.
     */
    private final String shareLink(GameMode type) {
        return (type == GameMode.Challenge)
                ? "https://games.example/challenges"
                : "https://games.example/game";
    }

    /**
     * Missatge a compartir.
     */
    private final ShareMessage shareMessageKey(GameMode type, boolean esPropiaPartida, boolean isFirstPlace) {
        return (esPropiaPartida && isFirstPlace)
                ? ((type == GameMode.Challenge) ? ShareMessage.ShareChallengeWinMsg : ShareMessage.ShareMatchWinMsg)
                : ((type == GameMode.Challenge) ? ShareMessage.ShareChallengeLoseMsg : ShareMessage.ShareMatchLoseMsg);
    }

    /**
     * Títol a compartir.
     */
    private final ShareTitle shareTitleKey(GameMode type, boolean esPropiaPartida, boolean isFirstPlace) {
        return (esPropiaPartida && isFirstPlace)
                ? ((type == GameMode.Challenge) ? ShareTitle.ShareChallengeWinTitle : ShareTitle.ShareMatchWinTitle)
                : ((type == GameMode.Challenge) ? ShareTitle.ShareChallengeLoseTitle : ShareTitle.ShareMatchLoseTitle);
    }
}
