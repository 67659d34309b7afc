/*
 * Describes one match as listed for a player, and decides whether a rematch can be offered for it.
 */
package cat.minkusoft.jocstauler.online.newonline

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import kotlinx.serialization.Serializable

/**
 * The checks run in a fixed order: an already asked rematch wins over a refusal, and a refusal
 * wins over pending players. A null match or a null definition skips its checks, so null with null
 * gives Allow.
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

@Serializable
data class OnlineActiveMatch(
    val idMatch: String = "",
    val boardId: String = "",
    val currentTurn: Int = 0,
    val yourTurn: Boolean = false,
    val lastUpdate: Long? = null,
    val invitationPending: Boolean? = null,
    val invitationName: String? = null,
    val invitationAvatar: String? = null,
    val finished: Boolean? = null,
    val finishedByTime: Boolean? = null,
    val finishedAbandoned: Boolean? = null,
    val finishedRefused: Boolean? = null,
    val finishedInvitationExpired: Boolean? = null,
    val finishedPlayerName: String? = null,
    val finishedPlayerId: String? = null,
    val rematchAlreadyAsked: Boolean? = null
) {
    /**
     * An empty id or board id, which are the defaults for missing fields, keeps the match out of
     * the list.
     */
    fun canBeListed() = idMatch.isNotEmpty() && boardId.isNotEmpty()
    fun hasBeenFinished() = finished == true || hasBeenFinishedForSomeNotUsualReason()
    /**
     * Any one of these four flags set to true counts as finished, even when finished itself is
     * null or false.
     */
    fun hasBeenFinishedForSomeNotUsualReason() = finishedRefused == true || finishedAbandoned == true || finishedByTime == true || finishedInvitationExpired == true
}
