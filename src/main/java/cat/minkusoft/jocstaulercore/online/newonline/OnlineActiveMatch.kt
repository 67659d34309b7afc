/*
 * Holds one online match's summary, with defaults so any field may be absent; nullable flags count
 * only when exactly true, so null and false both mean unset.
 */
package cat.minkusoft.jocstaulercore.online.newonline

data class OnlineActiveMatch(
    val idMatch: String = "",
    val boardId: String = "",
    val currentTurn: Int = 0,
    val yourTurn: Boolean = false,
    val lastUpdate: Any? = null,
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
     * Default empty ids make a record unlistable until both are filled.
     */
    fun canBeListed() = idMatch.isNotEmpty() && boardId.isNotEmpty()
    fun hasBeenFinished() = finished == true || hasBeenFinishedForSomeNotUsualReason()
    /**
     * Ignores the plain finished flag, so a match ended only by that flag returns false here.
     */
    fun hasBeenFinishedForSomeNotUsualReason() =
        finishedRefused == true || finishedAbandoned == true || finishedByTime == true || finishedInvitationExpired == true
}
