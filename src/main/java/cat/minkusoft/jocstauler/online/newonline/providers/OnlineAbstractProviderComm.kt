/*
 * Base class for online providers. It holds the Realtime Database root reference and the injected
 * AuthComm, and its companion builds the database path strings that the path helpers return. Match
 * data sits under the "online" prefix, while device tokens sit at the top level under
 * "deviceTokens". The path helpers only join strings and check nothing, so an id containing "/"
 * adds extra levels.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.database.database

abstract class OnlineAbstractProviderComm : KoinComponent {
    /**
     * Root reference of the Realtime Database; the companion's path strings all start from this
     * root.
     */
    protected val database = Firebase.database.reference()
    /**
     * Koin resolves this lazily on first access, so an AuthComm definition must be registered
     * before any provider uses auth.
     */
    protected val auth by inject<AuthComm>()

    fun getDatabase() = Firebase.database
    /**
     * The protected property auth already compiles to a JVM getter named getAuth, so this function
     * takes the JVM name authComm to avoid a clashing signature; Kotlin callers still write
     * getAuth().
     */
    @JvmName("authComm")
    fun getAuth() = auth

    // Switches to the flow of the logged user; emits null while nobody is logged in
    fun <T> createUserDependantFlow(flowCreator: (String) -> Flow<T>): Flow<T?> {
        // flatMapLatest cancels the previous user's inner flow whenever the uid changes, so values
        // never continue after a switch. For example, uids "a", null, "b" yield flowCreator("a")
        // values, one null, then flowCreator("b") values.
        return auth.loggedUserUidFlow.flatMapLatest { uid ->
            uid?.let { flowCreator(it) } ?: flow<T?> { emit(null) }
        }
    }

    companion object{
        const val TAG = "onlineMatcher"

        private const val PATH_DEVICE_TOKENS = "deviceTokens"

        /**
         * deviceTokenPath("u1", "tok") gives "deviceTokens/u1/tok", a child of
         * deviceTokensPath("u1").
         */
        fun deviceTokenPath(userId: String, deviceToken: String): String{
            return "${PATH_DEVICE_TOKENS}/${userId}/${deviceToken}"
        }

        fun deviceTokensPath(userId: String): String{
            return "${PATH_DEVICE_TOKENS}/${userId}"
        }

        private const val ONLINE_PREFIX = "online"
        /**
         * These are plain vals rather than consts, computed once when the companion initialises;
         * PATH_MATCHES, for example, is "online/matches".
         */
        private val PATH_WAITING_ROOMS = ONLINE_PREFIX+"/waitingRooms"
        private val PATH_MATCHES = ONLINE_PREFIX+"/matches"
        private val PATH_FINISHED = ONLINE_PREFIX+"/deviceFinished"
        private val PATH_ACTIVE_MATCHES = ONLINE_PREFIX+"/activeMatchesForPlayer"
        private val PATH_LAST_MATES = ONLINE_PREFIX+"/renviNexForPlayer"
        private val PATH_INVITATIONS = ONLINE_PREFIX+"/invitations"


        fun activeMatchInvitationPendingPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/invitationPending"
        }

        fun activeMatchYourTurnPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/yourTurn"
        }
        fun activeMatchLastUpdatePath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/lastUpdate"
        }

        fun activeMatchFinishedAbandonedPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/finishedAbandoned"
        }

        fun activeMatchFinishedRefusedPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/finishedRefused"
        }

        fun activeMatchFinishedPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/finished"
        }
        fun activeMatchFinishedPlayerIdPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/finishedPlayerId"
        }
        fun activeMatchFinishedPlayerNamePath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/finishedPlayerName"
        }
        fun activeMatchRematchAlreadyAskedPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/rematchAlreadyAsked"
        }

        fun activeMatchCurrentTurnPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}/currentTurn"
        }


        /**
         * This is the parent node of every activeMatch* field above, such as
         * "online/activeMatchesForPlayer/u1/m1/yourTurn", so a write or delete here covers all of
         * them.
         */
        fun activeMatchPath(userId: String, matchId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}/${matchId}"
        }
        fun activeMatchesPath(userId: String): String{
            return "${PATH_ACTIVE_MATCHES}/${userId}"
        }

        fun renviNexPath(userId: String): String{
            return "${PATH_LAST_MATES}/${userId}"
        }
        fun lastMatePath(userId: String, otherUserId: String): String{
            return "${PATH_LAST_MATES}/${userId}/${otherUserId}"
        }

        fun matchesToDeletePath(matchId: String): String{
            return "${PATH_FINISHED}/${matchId}"
        }

        fun invitationsPath(): String{
            return PATH_INVITATIONS
        }
        fun invitationPath(idInvitation: String): String{
            return "${PATH_INVITATIONS}/${idInvitation}"
        }

        fun matchesPath(): String{
            return PATH_MATCHES
        }

        fun matchPath(matchId: String): String{
            return "${PATH_MATCHES}/${matchId}"
        }

        /**
         * A match node splits into def, evo and active children; the player and temp helpers below
         * extend def and evo.
         */
        fun matchDefPath(matchId: String): String{
            return "${PATH_MATCHES}/${matchId}/def"
        }
        fun matchEvoPath(matchId: String): String{
            return "${PATH_MATCHES}/${matchId}/evo"
        }

        fun matchActivePlayersPath(matchId: String): String{
            return "${PATH_MATCHES}/${matchId}/active"
        }

        /**
         * Turns are stored with a "t" prefix: matchActivePlayerPath("m1", 2) is
         * "online/matches/m1/active/t2".
         */
        fun matchActivePlayerPath(matchId: String, playerTurn: Int): String{
            return "${PATH_MATCHES}/${matchId}/active/t$playerTurn"
        }

        /**
         * Player fields sit under def/players/t<turn>, so the id of turn 0 in m1 is at
         * "online/matches/m1/def/players/t0/id"; matchPlayerPath returns their parent.
         */
        fun matchPlayerIdPath(matchId: String, turn: Int): String{
            return "${PATH_MATCHES}/${matchId}/def/players/t$turn/id"
        }
        fun matchPlayerNamePath(matchId: String, turn: Int): String{
            return "${PATH_MATCHES}/${matchId}/def/players/t$turn/nom"
        }
        fun matchPlayerAvatarPath(matchId: String, turn: Int): String{
            return "${PATH_MATCHES}/${matchId}/def/players/t$turn/avatar"
        }

        fun matchPlayerPath(matchId: String, turn: Int): String{
            return "${PATH_MATCHES}/${matchId}/def/players/t$turn"
        }
        fun matchPlayerFinalPositionPath(matchId: String, turn: Int): String{
            return "${PATH_MATCHES}/${matchId}/def/players/t$turn/finalPosition"
        }

        fun matchTempTurnPath(matchId: String): String{
            return "${PATH_MATCHES}/${matchId}/evo/tempTurn"
        }
        fun matchTempStatePath(matchId: String): String{
            return "${PATH_MATCHES}/${matchId}/evo/tempState"
        }


        fun waitingRoomsPath(type: String): String{
            return "${PATH_WAITING_ROOMS}/$type"
        }
        fun waitingRoomPath(type: String, matchId: String): String{
            return "${PATH_WAITING_ROOMS}/$type/$matchId"
        }
        /**
         * Unlike the match paths, waiting-room players use the bare turn number: turn 1 gives
         * ".../players/1", not "t1".
         */
        fun waitingRoomPathTurn(type: String, matchId: String, turn: Int): String{
            return "${PATH_WAITING_ROOMS}/$type/$matchId/players/$turn"
        }
    }
}
