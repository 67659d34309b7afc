/*
 * Holds the serializable state of one player's active online match: turn, pending invitation,
 * finish reasons and rematch status.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable
import dev.gitlive.firebase.database.ServerValue

/**
 * Every property has a default, so instances can be built or decoded with any subset of fields;
 * lastUpdate is a database server value that the server fills in on write.
 */
@Serializable
data class OnlineActiveMatchLastUpdateNowComm(
    val idMatch: String = "",
    val boardId: String = "",
    val currentTurn: Int = 0,
    val yourTurn: Boolean = false,
    val lastUpdate: ServerValue? = null,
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
    val rematchAlreadyAsked: Boolean? = null,
)
