/*
 * Resolves the name to show for a match mate. Both public overloads pass the mate's id, the mate's
 * stored name and the current user's id to one private resolver. It uses the localized "you"
 * first, then a resource message picked from the player type, then the stored name, and last a
 * localized "unknown".
 */
package cat.minkusoft.jocstauler.online.newonline

import app.boardgames.resources.PlayerName
import app.bridge.TextFacade
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm

object NameUtils {

    fun getDisplayName(mate: LastMateInfo, auth: AuthComm): String? {
        return getDisplayName(mate.userId, mate.userName, auth.loggedUserUid)
    }

    fun getDisplayName(mate: ChosenMateInfo, myUserId: String?): String? {
        return getDisplayName(mate.userId, mate.userName, myUserId)
    }

    private fun getDisplayName(mateUserId: String?, mateUserName: String?, myUserId: String?): String? {
        var displayName: String? = mateUserName
        val dummyPlayerDef = PlayerDefinition(-1, mateUserId)
        // This check comes first, so a matching id always gives "you"; two null ids also count as
        // matching here.
        if (mateUserId == myUserId) {
            displayName = TextFacade.getPlayerName(PlayerName.you)
        } else if (dummyPlayerDef.nameByResources()) {
            val type: PlayerType = dummyPlayerDef.tipus()
            val nameId = type.id
            displayName = TextFacade.getMessageById(nameId)
        } else if (displayName == null) {
            displayName = TextFacade.getPlayerName(PlayerName.unknown)
        }
        return displayName
    }
}
