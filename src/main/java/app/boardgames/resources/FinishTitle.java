package app.boardgames.resources;

/**
 * Lists finish title constants; declaration order fixes each ordinal.
 */
public enum FinishTitle {
    ChallengeFinishTitle,
    MatchPositionTitle,
    MatchPositionLoseTitle,
    MatchFinishTitle,
    OtherFinishTitle
}
