/*
 * Picks one finish text by testing the match's nullable finish flags, with only true counting, in
 * a fixed order: refused, abandoned, by time, then expired. The first true flag wins when several
 * are set. The name comes from finishedPlayerName, else from the definition's player with the
 * finishing id, else the unknown-name text. The abandoned and by-time texts switch to a
 * second-person form when the user is the finisher.
 */
package texts

import android.content.res.Resources
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch
import cat.minkusoft.parxis.R

/** Texts of a match in the list of online matches. */
object MatchTexts {
    /**
     * Why a match ended other than by being played out (refused, resigned, out of time, expired
     * invitation), naming the player who ended it; null for a match played to its end.
     */
    @JvmStatic
    fun getFinishReason(match: OnlineActiveMatch, resources: Resources, myUserId: String?, def: FirebaseGameDefinition?): String? {
        // Two nulls never count as mine, because the finisher's id is checked for null first.
        val mine = match.finishedPlayerId != null && match.finishedPlayerId == myUserId
        val name = match.finishedPlayerName
            ?: def?.players?.values?.firstOrNull { it.id == match.finishedPlayerId }?.nom
            ?: resources.getString(R.string.invitationUnknownName)
        return when {
            match.finishedRefused == true -> resources.getString(R.string.finishedRefused, name)
            match.finishedAbandoned == true ->
                if (mine) resources.getString(R.string.finishedAbandonedYou) else resources.getString(R.string.finishedAbandoned, name)
            match.finishedByTime == true ->
                if (mine) resources.getString(R.string.finishedByTimeYou) else resources.getString(R.string.finishedByTime, name)
            match.finishedInvitationExpired == true -> resources.getString(R.string.finishedInvitationExpired)
            else -> null
        }
    }
}
