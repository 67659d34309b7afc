package app.boardgames.resources;

/**
 * Lists share title keys; declaration order fixes each ordinal.
 */
public enum ShareTitle {
    ShareChallengeWinTitle,
    ShareChallengeLoseTitle,
    ShareMatchWinTitle,
    ShareMatchLoseTitle,
    InvitationLinkTitle
}
