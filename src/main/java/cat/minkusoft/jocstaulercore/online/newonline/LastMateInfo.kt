/*
 * The last mate's details; every field is optional, and only userName can be reassigned.
 */
package cat.minkusoft.jocstaulercore.online.newonline

data class LastMateInfo(
    val userId: String? = null,
    var userName: String? = null,
    val userAvatar: String? = null,
    val lastGame: String? = null,
    val lastTime: Any? = null
)
