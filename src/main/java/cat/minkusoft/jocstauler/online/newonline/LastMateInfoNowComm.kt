/*
 * Serializable record of a user's id, name, avatar and last game, plus a Firebase ServerValue for
 * the time; every field defaults to null.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable
import dev.gitlive.firebase.database.ServerValue

@Serializable
data class LastMateInfoNowComm(
    val userId: String? = null,
    var userName: String? = null,
    val userAvatar: String? = null,
    val lastGame: String? = null,
    val lastTime: ServerValue? = null
)
