/*
 * Holds a turn with an optional user id, name, avatar and invitation id.
 */
package cat.minkusoft.jocstauler.online.newonline

data class ChosenMateInfo(
    val userId: String?,
    val turn: Int,
    val userName: String? = null,
    val userAvatar: String? = null,
    val invitationId: String? = null
)
