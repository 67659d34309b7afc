package app.boardgames.resources;

/**
 * Lists share message keys; declaration order fixes each ordinal.
 */
public enum ShareMessage {
    ShareChallengeWinMsg,
    ShareMatchWinMsg,
    ShareChallengeLoseMsg,
    ShareMatchLoseMsg,
    InvitationLinkText
}
