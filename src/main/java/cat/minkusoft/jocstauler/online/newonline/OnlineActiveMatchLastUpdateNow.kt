/*
 * Holds one active online match's state: ids, turn data, an optional last-update map, pending
 * invitation details and flags for how it finished.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that lacks any key, and nullable flags
 * stay null rather than false when absent.
 */
@Serializable
data class OnlineActiveMatchLastUpdateNow(
    val idMatch      : String = "",
    val boardId      : String = "",
    val currentTurn  : Int    = 0,
    val yourTurn     : Boolean = false,
    val lastUpdate   : Map<String, String>? = null,
    val invitationPending: Boolean? = null,
    val invitationName  : String?  = null,
    val invitationAvatar: String?  = null,
    val finished: Boolean? = null,
    val finishedByTime: Boolean? = null,
    val finishedAbandoned: Boolean? = null,
    val finishedRefused: Boolean? = null,
    val finishedInvitationExpired: Boolean? = null,
    val finishedPlayerName: String? = null,
    val finishedPlayerId: String? = null,
    val rematchAlreadyAsked: Boolean? = null,
)
