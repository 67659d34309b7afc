/*
 * Collects online mates per turn in chosenMates and creates an online match from them. A picked
 * type becomes a ChosenMateInfo, and the human type becomes the logged user through the provider.
 * Invitation links are requested asynchronously, and their id is kept in invitationCreated so that
 * putCreatedInvitation can later add a pending mate carrying it. createMatch checks that the
 * logged user appears exactly once and that some mate is an online player, then builds the match
 * in a coroutine and sends it through gameCreatedChannel.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import app.bridge.LogFacade
import app.result.ResultTexts
import app.result.ResultTexts.InvitationLinkTexts
import app.flow.toOriginFlowWrapper
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition.Companion.isRealPlayer
import cat.minkusoft.jocstauler.online.model.PlayerDefinition.PlayersType
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.LastMateInfo
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ChooseMatesOnlineViewModelComm(scope: CoroutineScope = CancelableViewModel.defaultScopeForIos()) :
    AbstractChooseMatesViewModelComm<OnlineMatch>(scope), KoinComponent {
    /**
     * Holds the id of the last link created. It is not cleared after use, so later
     * putCreatedInvitation calls reuse it until a new link replaces it.
     */
    private var invitationCreated: String? = null
    private val matchCreatorProviderComm = OnlineMatchCreatorProviderComm()
    private val auth: AuthComm by inject()
    override val spinnersAsButttons = true
    /**
     * A default Channel has no buffer, so each send waits until invitationAddedFlow is being
     * collected.
     */
    private val invitationAddedChannel by lazy { Channel<InvitationLinkTexts>() }
    val invitationAddedFlow by lazy {
        invitationAddedChannel.receiveAsFlow().toOriginFlowWrapper()
    }

    override fun myUserId() = auth.loggedUserUid
    private fun createChosenMateInfo(index: Int, type: PlayerType?): ChosenMateInfo? {
        // A null type yields no mate, so putMate leaves chosenMates unchanged rather than clearing
        // the turn.
        type ?: return null
        if (type == PlayerType.TYPE_HUMAN) return matchCreatorProviderComm.createMeAsMate(index)
        return ChosenMateInfo(PlayersType.fromOfflinePlayerType(type).value, turn = index)
    }

    fun putMate(index: Int, mate: ChosenMateInfo) {
        // Works on a copy, so chosenMates.value is only replaced by the emit.
        val newMates = HashMap(chosenMates.value)
        val userId = mate.userId
        if (userId != null && userId.isRealPlayer()) {
            // A real player already chosen on another turn swaps turns with the mate being replaced
            chosenMates.value.values.firstOrNull { it.userId == mate.userId }?.let { previous ->
                val turn = previous.turn
                // Example: user U is at turn 2 and mate A is at turn 0. Putting U at index 0 moves
                // A to turn 2, with its turn field updated, and then U overwrites index 0.
                newMates[index]?.let { replaced -> newMates[turn] = replaced.copy(turn = turn) }
            }
        }
        newMates[index] = mate
        emmitChosenMates(newMates)
    }

    fun putCreatedInvitation(index: Int, localizedName: String) {

        if (invitationCreated != null) {
            val invitations = totalInvitationsLinks()
            // Numbering counts invitations already placed. With two of them, "Friend" becomes
            // "Friend 3"; with none, it stays "Friend".
            val newName = localizedName + if (invitations != 0) " ${invitations + 1}" else ""
            putMate(
                index,
                ChosenMateInfo(
                    userId = PlayersType.PENDING.value,
                    turn = index,
                    userName = newName,
                    invitationId = invitationCreated
                )
            )
        } else {
            LogFacade.logError(RuntimeException("Invitation not created"))
        }
    }

    override fun putMate(i: Int, type: PlayerType?) {
        // A null type returns before any mate is built.
        val createdMate = createChosenMateInfo(i, type) ?: return
        putMate(i, createdMate)
    }

    override fun createMatch(): CreateMatchResult {
        // This local name shadows the property, which is why the coroutine below reads it through
        // this@ChooseMatesOnlineViewModelComm.
        val chosenMates = chosenMates.value.values
        if (chosenMates.isEmpty()) return CreateMatchResult.NoYou
        val me = chosenMates.filter { it.userId == auth.loggedUserUid }
        // The logged user must appear exactly once among the chosen mates.
        if (me.size != 1) return CreateMatchResult.NoYou
        chosenMates.forEach { mate ->
            if (PlayerDefinition(-1, mate.userId).isOnlinePlayer(auth.loggedUserUid)) {
                scope.launch {
                    val ctrl = lt.controlador
                    ctrl.setRulesFromPrefs()
                    val players = this@ChooseMatesOnlineViewModelComm.chosenMates.value
                        .filter { it.value.userId != PlayersType.NO_ONE.value }
                    val posPrimer = ctrl.determinarPosPrimer(players.size)
                    // posPrimer indexes the players sorted by turn. With turns 0, 2 and 3 and a
                    // posPrimer of 1, the mate at turn 2 starts. An index out of range falls back
                    // to the first value.
                    val primer = players.values.sortedBy { it.turn }.getOrNull(posPrimer) ?: players.values.first()

                    // idBoard must be set before createMatch; otherwise the !! throws inside the
                    // coroutine.
                    val idTauler = idBoard!!
                    val match = matchCreatorProviderComm.createNewMatch(
                        idTauler,
                        players.values.toList(),
                        primer.turn,
                        ctrl.getRulesToString(),
                        // days to milliseconds
                        daysToMove?.let { (it * 86_400_000L) }
                    )
                    // The match is sent only after the provider call has returned.
                    gameCreatedChannel.send(match)
                }
                return CreateMatchResult.Ok
            }
        }
        return CreateMatchResult.NoOthers
    }

    fun createInvitationLink() {
        scope.launch {
            // The result pairs the invitation id with the link, or is null on failure.
            val matchResult = matchCreatorProviderComm.createInvitationLink(lt.data.gameNameId)
            if (matchResult != null) {
                invitationCreated = matchResult.first
                val invitationLink = matchResult.second
                val texts = ResultTexts.INSTANCE.invitationLinkTexts(invitationLink, lt.getNom())
                // This send waits until a collector takes the texts.
                invitationAddedChannel.send(texts)
            } else {
                LogFacade.logError(RuntimeException("error generant el link"))
            }
        }
    }

    suspend fun getRenviNex() = matchCreatorProviderComm.getRenviNex()

    fun getLocalMates(): MutableList<LastMateInfo> {
        val mates = mutableListOf<LastMateInfo>()
        mates.add(
            LastMateInfo(
                userId = auth.loggedUserUid,
                userName = auth.loggedUserName,
                userAvatar = auth.loggedUserAvatar
            )
        )
        // Past two players, one entry is added after the logged user for each player type except
        // PENDING.
        if (lt.getJugadors().size > 2) lt.getPlayerTypes()?.let {
            it.map { type -> PlayersType.fromOfflinePlayerType(type) }
                .filter { type -> type != PlayersType.PENDING }.toList().forEach { type ->
                    mates.add(
                        LastMateInfo(userId = type.value)
                    )
                }
        }
        return mates
    }

    /**
     * Counts mates holding an invitation id. putCreatedInvitation uses this count to number new
     * names.
     */
    override fun totalInvitationsLinks() = chosenMates.value.values.count { it.invitationId != null }
}
