package cat.minkusoft.jocstauler.online.newonline

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition

/**
 * Checks run in priority order: an earlier rematch request wins over a refusal, which wins over
 * pending players; a null match or definition skips its checks.
 */
fun OnlineActiveMatch?.allowRematch(def: FirebaseGameDefinition?): AllowRematchResult {
    return if (this?.rematchAlreadyAsked == true) {
        AllowRematchResult.AlreadyAsked
    } else if (this?.finishedRefused == true) {
        AllowRematchResult.Refused
    } else if (def?.hasPendingPlayers() ?: false) {
        AllowRematchResult.PendingPlayers
    } else {
        AllowRematchResult.Allow
    }
}
