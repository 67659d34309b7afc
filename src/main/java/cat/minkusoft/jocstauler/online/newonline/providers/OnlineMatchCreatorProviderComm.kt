/*
 * Creates and joins online matches by gathering writes for many database paths into one map, which
 * commitMap sends as a single update from the root. For a quick match, a transaction over the
 * waiting rooms of one game type either joins an open room or claims a room that has been idle for
 * more than a minute; joinToWaitingRoom then finishes the join. If no room qualifies,
 * createNewQuickMatch pushes a new match, its waiting room and the creator's active-match entry.
 * createNewMatch builds a match from chosen mates, writing an invitation record or an active-match
 * entry for each one. A cached server time, refreshed asynchronously, decides whether a room
 * counts as idle.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition.Companion.isRealPlayer
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.Invitation
import cat.minkusoft.jocstauler.online.newonline.LastMateInfo
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatchLastUpdateNowComm
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.OnlineWaitingRoom
import cat.minkusoft.jocstauler.online.newonline.TimeWithDoubleOrServerValue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer
import app.bridge.LogFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.boardgames.resources.GameName
import dev.gitlive.firebase.database.ServerValue
import i3.ServerTimeSource

class OnlineMatchCreatorProviderComm : OnlineAbstractProviderComm(), KoinComponent {

    companion object {
        /**
         * Upper bound on the recent-mates list returned by getRenviNex; entries past it are
         * deleted from the database.
         */
        private const val MAX_MATES = 20
        /**
         * Used as the path segment of invitation links, followed by an id query parameter that
         * holds the invitation push key.
         */
        const val ONLINE_INVITATION_KEY = "onlineInvitation"
        /**
         * Passed positionally into the dynamic link parameters by createInvitationLink.
         */
        private const val minimumVersion = 100
    }

    /**
     * Resolved lazily through Koin on first access, which already happens during construction via
     * the init block.
     */
    private val serverTimeProvider: ServerTimeSource by inject()
    /**
     * Stays null until the provider's callback first delivers a value, so reads made right after
     * construction can see null.
     */
    private var serverTime: Long? = null

    init {
        updateServerTime()
    }

    /**
     * userTurn is the seat that addPlayer gave when an open room was joined, and null when an idle
     * room was claimed; otherUsersIds holds the room's players at search time.
     */
    private data class SearchMatchResult(
        val matchId: String,
        val userTurn: Int?,
        val otherUsersIds: ArrayList<String> = ArrayList()
    )

    /**
     * Returns null when no push key is produced, nobody is logged in, the match factory returns
     * null, or the commit throws; the match, waiting room and active-match entry are written
     * together in one commit.
     */
    private suspend fun createNewQuickMatch(
        type: String,
        totalPlayers: Int,
        onlinePlayers: Int,
        creatorId: String,
        posPrimer: Int,
        preferences: String?
    ): OnlineMatch? {
        // Crear el joc
        val gamePK = getDatabase().reference(matchesPath()).push().key

        if (gamePK == null) {
            LogFacade.logError(RuntimeException("Couldn't get push key for matches"))
            return null
        }
        val w = OnlineWaitingRoom(
            gamePK,
            totalPlayers,
            onlinePlayers,
            creatorId,
            posPrimer,
            TimeWithDoubleOrServerValue.TIMESTAMP
        )

        val loggedUserUid = getAuth().loggedUserUid ?: return null
        val match = OnlineMatch.createNewMatchWithJustCreatedWaitingRoom(
            w, type, preferences, loggedUserUid,
            getAuth().loggedUserName, getAuth().loggedUserAvatar
        ) ?: return null

        val updateHashMap = HashMap<String, Any?>()
        updateHashMap[matchPath(gamePK)] = match
        updateHashMap[waitingRoomPath(type, gamePK)] = w
        val path = activeMatchPath(creatorId, gamePK)
        /**
         * Unlike the join path, the fourth flag is passed as true here rather than being compared
         * against the creator's turn.
         */
        updateHashMap[path] =
            OnlineActiveMatchLastUpdateNowComm(
                gamePK,
                type,
                match.def?.tornPrimer ?: 0,
                true,
                ServerValue.TIMESTAMP
            )
        try {
            commitMap(updateHashMap)
            return match
        } catch (ex: Exception) {
            LogFacade.logError(ex)
        }
        return null
    }

    /**
     * The when is an expression over the enum with no else branch, so adding a GameName constant
     * will not compile until it is mapped here.
     */
    private fun GameName.getThumbMetaTagImage(): String {
        val metatagsImage = when (this) {
            GameName.backgammon_game_name -> "backgammon"
            GameName.barricade_game_name -> "barricade"
            GameName.snakes_game_name -> "snakes"
            GameName.goose_game_name -> "goose"
            GameName.parchis_game_name -> "parchis"
            GameName.parchis2_game_name -> "parchis2dice"
            GameName.reversi_game_name -> "reversi"
            GameName.xines_game_name -> "chinese"
            GameName.dames_game_name -> "checkers"
            GameName.four_in_a_row_game_name -> "4_in_a_row"
            GameName.ludo_game_name -> "ludo"
            GameName.nine_man_morris_game_name -> "nine_man_morris"
        }

        return  "https://boardgames.example/boardgames/socialmetatags/thumb_$metatagsImage.png"
    }

    /**
     * Reads the match once, picks the user's seat, then in one commit writes the user's
     * active-match entry, their id, name and avatar at that seat, and either removes the waiting
     * room or records the seat in it.
     */
    private suspend fun joinToWaitingRoom(
        userId: String,
        type: String,
        result1: SearchMatchResult
    ): OnlineMatch? {
        val match: OnlineMatch = try {
            val snap = getDatabase().reference(matchPath(result1.matchId)).valueEvents.first()
            snap.value<OnlineMatch>()
        } catch (ex: Exception) {
            LogFacade.logError(RuntimeException("cancelled after waitingRoomUpdated", ex))
            return null
        }

        // Example: for a claimed room userTurn is null; with seat 0 filled and seat 2 pending, the
        // first pending player gives 2; with no pending player the value is -1, which is logged
        // and yields null.
        val userTurn =
            result1.userTurn
                ?: match.def?.players?.values?.firstOrNull { it.pendingPlayer() }?.torn
                ?: -1
        if (userTurn < 0) {
            LogFacade.logError(RuntimeException("Detectat un error de waitingRoom que no era"))
            return null
        }
        val updateMap = HashMap<String, Any?>()

        // Uses the final state's current player, then tornPrimer, then 0; the turn flag below is
        // true only when that equals the user's seat.
        val currentPlayer = match.evo?.finalState?.currentPlyr ?: match.def?.tornPrimer ?: 0
        updateMap[activeMatchPath(userId, result1.matchId)] =
            OnlineActiveMatchLastUpdateNowComm(
                result1.matchId,
                type,
                currentPlayer,
                currentPlayer == userTurn,
                ServerValue.TIMESTAMP
            )

        updateMap[matchPlayerIdPath(match.id, userTurn)] = userId
        updateMap[matchPlayerNamePath(match.id, userTurn)] = getAuth().loggedUserName
        updateMap[matchPlayerAvatarPath(match.id, userTurn)] = getAuth().loggedUserAvatar
        // To garantee players are in to players list
        val playerDef = match.def?.players?.values?.firstOrNull { it.torn == userTurn }
        playerDef?.id = userId
        playerDef?.nom = getAuth().loggedUserName
        playerDef?.avatar = getAuth().loggedUserAvatar

        val players = match.def?.players?.values
        // An empty or fully seated player list removes the waiting room; otherwise, for a claimed
        // idle room (no seat from addPlayer), the user id is written under its turn in the room.
        if (players != null && (players.isEmpty() || players.none { it.pendingPlayer() })) {
            updateMap[waitingRoomPath(type, result1.matchId)] = null
        } else if (result1.userTurn == null){
            updateMap[waitingRoomPathTurn(type, result1.matchId, userTurn)] = userId
        }

        // The match is returned whether or not the commit throws; the exception is only logged.
        try {
            commitMap(updateMap)
            return match
        } catch (error: Exception) {
            LogFacade.logError(error)
            return match
        }
    }

    /**
     * Asynchronous: serverTime is set whenever the provider calls back, not before this returns.
     */
    private fun updateServerTime() {
        serverTimeProvider.getServerTime {
            serverTime = it
        }
    }

    /**
     * Reserves an invitation push key without writing under it, embeds the key in the link and
     * returns the pair of key and link, or null if either step yields nothing.
     */
    suspend fun createInvitationLink(enumNomsJocs: GameName): Pair<String, String>? {
        val invitationPk = getDatabase().reference(invitationsPath()).push().key ?: return null
        val domain = "https://boardgames.example"
        val link = "$domain/$ONLINE_INVITATION_KEY?id=$invitationPk"
        val dynamicLinkParams = DynamicLinkParams(
            destinationUri = link,
            domainUriPrefix = "https://links.boardgames.example",
            androidPackage = "com.example.boardgames.android", "com.example.boardgames.ios",
            "YOUR_APP_STORE_ID", minimumVersion,"3.0.0",
            socialMetaTagImage = enumNomsJocs.getThumbMetaTagImage()
        )
        val dynamicLink = createDynamicLink(
            dynamicLinkParams
        )
        return if (dynamicLink != null) {
            Pair(invitationPk, dynamicLink)
        } else null
    }

    /**
     * userId is taken as is from the auth source, so it is null when nobody is logged in.
     */
    fun createMeAsMate(turn: Int): ChosenMateInfo {
        return ChosenMateInfo(
            userId = getAuth().loggedUserUid,
            turn = turn,
            userName = getAuth().loggedUserName,
            userAvatar = getAuth().loggedUserAvatar,
        )
    }

    /**
     * Mates with an invitationId get an Invitation record; other mates that are real players get
     * an active-match entry, which for anyone but the creator is marked pending and carries the
     * creator's name and avatar.
     */
    suspend fun createNewMatch(
        type: String,
        chosenMates: List<ChosenMateInfo>,
        tornPrimer: Int,
        prefs: String?,
        timeToMove: Long? = null,
        rematchOfMatchId: String? = null,
    ): OnlineMatch? {
        val loggedUserUid = getAuth().loggedUserUid
        if (loggedUserUid == null) {
            LogFacade.logError(RuntimeException("No logged user"))
            return null
        }

        val updateHashMap = HashMap<String, Any?>()

        // Added to the same batch, so the rematch mark only lands together with the new match.
        if (rematchOfMatchId != null){
            updateHashMap[activeMatchRematchAlreadyAskedPath(loggedUserUid, rematchOfMatchId)] = true
        }
        // Crear el joc
        val gamePK = getDatabase().reference(matchesPath()).push().key
        if (gamePK == null) {
            LogFacade.logError(RuntimeException("Couldn't get push key for matches"))
            return null
        }
        val players = chosenMates.map {
            PlayerDefinition(
                it.turn, it.userId, it.userName, it.userAvatar
            )
        }
        // Default time to move is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; it fits in Int
        // arithmetic.
        val match = OnlineMatch.createNewMatch(
            gamePK, players, type, prefs, tornPrimer, timeToMove ?: (1000 * 60 * 60 * 24)
        )
        chosenMates.forEach {
            val invitationId = it.invitationId
            if (invitationId != null) {
                val invitationPath = invitationPath(invitationId)
                updateHashMap[invitationPath] = Invitation(
                    gamePK, it.turn, type, loggedUserUid, getAuth().loggedUserName
                )
            } else {
                val userId = it.userId
                // A mate with a null or non-real user id and no invitationId gets no entry at all.
                if (userId != null && userId.isRealPlayer()) {
                    val isMe = userId == loggedUserUid
                    // The same for every mate; each mate's turn flag compares their turn with it.
                    val currentPlayer: Int = match.def?.tornPrimer ?: 0
                    val path = activeMatchPath(userId, gamePK)
                    updateHashMap[path] =
                        OnlineActiveMatchLastUpdateNowComm(
                            gamePK,
                            type,
                            currentPlayer,
                            it.turn == currentPlayer,
                            ServerValue.TIMESTAMP,
                            invitationPending = if (isMe) null else true,
                            invitationName = if (isMe) null else getAuth().loggedUserName,
                            invitationAvatar = if (isMe) null else getAuth().loggedUserAvatar
                        )
                }
            }
        }
        // Although added last, the match goes out in the same single update as the invitation and
        // active-match entries.
        val matchPath = matchPath(gamePK)
        updateHashMap[matchPath] = match
        try {
            commitMap(updateHashMap)
            return match
        } catch (ex: Exception) {
            LogFacade.logError(ex)
        }
        return null
    }

    /**
     * Throws when nobody is logged in; takes only the first snapshot, with a missing lastTime
     * sorted as 0.
     */
    suspend fun getRenviNex(): List<LastMateInfo> {
        val userId = getAuth().loggedUserUid ?: throw RuntimeException("No logged user")
        val resultFlow =
            getDatabase().reference(renviNexPath(userId)).orderByChild("lastTime").valueEvents
        val resultFlowMapped = resultFlow.map { snapshot ->
            var data = snapshot.children.map { mateSnap ->
                mateSnap.value<LastMateInfo>()
            }.sortedByDescending { it.lastTime ?: 0L }.toMutableList()
            // Only the MAX_MATES (20) most recent entries are kept. Any beyond that are deleted
            // from the database in the same pass, and entries without a userId are skipped.
            if (data.size > MAX_MATES){
                val updateMap = HashMap<String, Any?>()
                // Example: with 23 entries, indices 20 to 22 are deleted; an entry among them with
                // a null userId stays in the database but is still dropped from the result.
                val idsToRemove = data.subList(MAX_MATES, data.size).mapNotNull { info -> info.userId }
                idsToRemove.forEach {
                    updateMap[lastMatePath(userId, it)] = null
                }
                if (updateMap.isNotEmpty()) {
                    commitMap(updateMap)
                }
                // subList is a view over the sorted list; only the first MAX_MATES items are
                // returned.
                data = data.subList(0, MAX_MATES)
            }

            val dataSorted = data.sortedByDescending { it.lastTime ?: 0L }
            dataSorted
        }

        return resultFlowMapped.first()
    }

    /**
     * A null cache only starts a refresh; its value arrives by callback, so this call can still
     * return null.
     */
    fun getServerTime(): Long? {
        if (serverTime == null) {
            updateServerTime()
        }
        return serverTime
    }

    /**
     * Returns null when nobody is logged in; otherwise either joins a found room or creates a new
     * quick match.
     */
    suspend fun joinOrCreateQuickMatch(
        type: String,
        totalPlayers: Int,
        onlinePlayers: Int,
        posPrimer: Int,
        preferences: String?
    ): OnlineMatch? {
        val userId = getAuth().loggedUserUid
        if (userId == null) {
            LogFacade.logError(RuntimeException("No logged user"))
            return null
        }

        // Refreshed first so the idle check inside the transaction has a chance to see a current
        // value.
        updateServerTime()

        // The transaction handler may run more than once, so it clears this at the start of each
        // run and only the last run's outcome counts.
        var result: SearchMatchResult? =
            null

        val waitingRoomsPath = waitingRoomsPath(type)
        // Si no hi ha cap joc fent servir aquesta opció el crea.
        getDatabase().reference(waitingRoomsPath)
            .runTransaction(MapSerializer(String.serializer(), serializer<OnlineWaitingRoom>())) { waitingRooms: Map<String, OnlineWaitingRoom> ->
                result = null
                for (w in waitingRooms.values) {
                    if (!w.hasPlayer(userId)) {
                        val serverTime = getServerTime()
                        if (w.needMorePlayers()) {
                            // The first qualifying room is joined and the search stops there. Each
                            // touched room is also mutated and refreshed before the list is returned.
                            val turn = w.addPlayer(userId)
                            result = SearchMatchResult(w.matchId, turn).also { it.otherUsersIds.addAll(w.players) }
                            w.lastUpdateNow()
                            break
                        } else if (serverTime != null) {
                            // Rooms idle for more than a minute can be taken over
                            val lastUpdate = (w.lastUpdate.nativeValue as? Number)?.toLong()
                            // Example: lastUpdate 1,000,000 and serverTime 1,070,000 give
                            // 1,060,000 < 1,070,000, so the room is claimed; the loop keeps going,
                            // so a later open or idle room replaces this result.
                            if (lastUpdate != null && lastUpdate + 1000 * 60 < serverTime) {
                                result = SearchMatchResult(w.matchId, null).also { it.otherUsersIds.addAll(w.players) }
                                w.lastUpdateNow()
                            }
                        }
                    }
                }
                // Returning the rooms, including any room changed by addPlayer or lastUpdateNow,
                // writes those changes back to the waiting rooms path.
                waitingRooms
            }
        // Copied into a val so the null check can smart-cast a variable captured by the lambda.
        val result1: SearchMatchResult? = result
        if (result1 != null) {
            // S'ha trobat un joc esperant
            return joinToWaitingRoom(userId, type, result1)
        }

        // Reached only when the transaction's last run found no open or idle room.
        return createNewQuickMatch(type, totalPlayers, onlinePlayers, userId, posPrimer, preferences)
    }

    /**
     * Keys are full paths from the root and null values delete them; exceptions reach the caller,
     * and getRenviNex does not catch them.
     */
    private suspend fun commitMap(map: HashMap<String, Any?>) {
        getDatabase().reference().updateChildren(map)
    }
}
