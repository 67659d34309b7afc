/*
 * A chosen mate's id and turn; name, avatar and invitation id default to null when omitted.
 */
package cat.minkusoft.jocstaulercore.online.newonline

data class ChosenMateInfo (val userId: String?,
                           val turn: Int,
                           val userName: String? = null,
                           val userAvatar: String? = null,
                           val invitationId: String? = null)
