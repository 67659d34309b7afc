package app.boardgames.resources;

/**
 * Lists end-of-game text keys in blank-line groups; the groups are for reading only, and ordinals
 * run on across them.
 */
public enum EndGameText {
    KeepPlaying,
    KeepWatching,
    WatchBoard,
    GoToMenu,

    LoseTitle,
    LoseSubtitle,

    ChallengeWinTitle,
    ChallengeTieTitle,
    ChallengeWinSubtitle,
    ChallengeShareButton,
    ChallengeRepeat,
    OfflineRepeat,
    OnlineRepeat,

    MatchWinTitle,
    MatchTieTitle,
    MatchWinSubtitle,
    MatchShareButton
}
