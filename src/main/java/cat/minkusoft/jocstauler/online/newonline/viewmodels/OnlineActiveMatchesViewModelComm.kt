package cat.minkusoft.jocstauler.online.newonline.viewmodels

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import cat.minkusoft.jocstauler.online.newonline.usecases.PlayerManuallyFinishedUseCase

import i3.OnlineIdsCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import app.result.OriginFlowWrapper
import app.result.OriginStateFlowWrapper
import app.flow.toOriginFlowWrapper
import app.flow.toOriginStateFlowWrapper

class OnlineActiveMatchesViewModelComm(scope: CoroutineScope) :
    AbstractRematchViewModelComm(scope), KoinComponent {


    // Groups the matches into invitations, your-turn, not-your-turn and finished lists
    val activeMatches: OriginStateFlowWrapper<ListActiveMatches?> by lazy {
        // Accessing this property for the first time also starts the one-shot id report, so it
        // runs at most once per instance.
        deleteAfterFirstResult()
        dirtyMatches.map { matches ->
            if (matches == null) {
                // A null source gives all-null groups, which differs from empty groups.
                ListActiveMatches(null, null, null, null)
            } else {
                // A missing lastUpdate sorts as 0, which places it as the oldest entry.
                val lb: (OnlineActiveMatch) -> Long? = {
                    it.lastUpdate ?: 0
                }
                val list = matches.toMutableList()
                // Each filter is followed by removeAll, so a match lands in exactly one group.
                // Precedence is finished first, then pending invitation, then turn state.
                val finishedMatches = list.filter { it.hasBeenFinished() }.sortedByDescending(lb)
                list.removeAll(finishedMatches)
                val invitation = list.filter { it.invitationPending == true }.sortedBy(lb)
                list.removeAll(invitation)
                val yourTurnMatches = list.filter { !it.yourTurn }.sortedBy(lb)
                list.removeAll(yourTurnMatches)
                val notYourTurnMatches = list.sortedBy(lb)
                ListActiveMatches(
                    invitation,
                    notYourTurnMatches, yourTurnMatches,
                    finishedMatches
                )
            }

        }.stateIn(scope, SharingStarted.WhileSubscribed(), null).toOriginStateFlowWrapper()
    }

    val yourActiveMatches: OriginFlowWrapper<Int> by lazy {
        dirtyMatches.map { matches ->
            matches?.count { !it.hasBeenFinished() && (it.yourTurn || it.invitationPending == true) } ?: 0
        }.toOriginFlowWrapper()
    }

    /**
     * Only matches where canBeListed() is true are kept. The seed is emptyList, so an upstream
     * null shows up later as a null value, not at the start.
     */
    private val dirtyMatches: StateFlow<List<OnlineActiveMatch>?> by lazy {
        onlineActiveGamesComm.createActiveGamesFlow().map { list -> list?.filter { it.canBeListed() } }
            .stateIn(scope, SharingStarted.WhileSubscribed(), emptyList())
    }

    // Passes the ids of the first non-empty match list to the database provider
    private fun deleteAfterFirstResult() {
        scope.launch {
            // Null and empty lists are skipped, so the initial emptyList seed never triggers the
            // report. Only the first non-empty list is passed on, and then the coroutine ends.
            dirtyMatches.filter { !it.isNullOrEmpty() }
                .first()?.let { list ->
                    dataBaseProvider.onOnlineIds(list.map { it.idMatch })
                }
        }
    }

    private val dataBaseProvider: OnlineIdsCallback by inject()

    /**
     * The no-argument constructor uses the iOS default scope.
     */
    constructor() : this(CancelableViewModel.defaultScopeForIos())


    private val onlineActiveGamesComm: OnlineActiveGamesProviderComm by inject()
    private val onlineMatchCreatorProvider = OnlineMatchCreatorProviderComm()

    fun resignMatch(
        onlineActiveMatch: OnlineActiveMatch,
        definition: FirebaseGameDefinition
    ) {
        this.scope.launch {
            PlayerManuallyFinishedUseCase().playerManuallyFinished(
                PlayerManuallyFinishedUseCase.Reason.Abandon,
                onlineActiveMatch.idMatch,
                definition
            )
        }
    }

    fun deleteFinishedMatch(onlineActiveMatch: OnlineActiveMatch) {
        // Only finished matches are deleted. Calls for unfinished ones return silently.
        if (!onlineActiveMatch.hasBeenFinished()) {
            return
        }
        this.scope.launch {
            onlineActiveGamesComm.deleteActiveMatch(onlineActiveMatch.idMatch)
        }
    }

    fun invitationAccepted(onlineActiveMatch: OnlineActiveMatch) {
        this.scope.launch {
            onlineActiveGamesComm.acceptInvitation(onlineActiveMatch)
        }
    }

    fun invitationRefused(
        onlineActiveMatch: OnlineActiveMatch,
        definition: FirebaseGameDefinition
    ) {
        this.scope.launch {
            PlayerManuallyFinishedUseCase().playerManuallyFinished(
                PlayerManuallyFinishedUseCase.Reason.Refuse,
                onlineActiveMatch.idMatch,
                definition
            )
        }
    }

    private val definitionLivedataCache =
        hashMapOf<String, Flow<FirebaseGameDefinition>>()

    fun getCachedDefinition(activeMatch: OnlineActiveMatch): Flow<FirebaseGameDefinition>? {
        return this.definitionLivedataCache[activeMatch.idMatch]
    }

    fun getDefinitionFlow(activeMatch: OnlineActiveMatch): OriginFlowWrapper<FirebaseGameDefinition> {
        // Cached by idMatch, so repeated calls reuse the first flow created. Entries are never
        // removed.
        val flow = getCachedDefinition(activeMatch) ?: onlineActiveGamesComm.getDefinitionFlow(
            activeMatch
        ).also {
            this.definitionLivedataCache[activeMatch.idMatch] = it
        }
        return flow.toOriginFlowWrapper()
    }

    // Oldest unfinished match where it is your turn and the last update is older than the limit
    fun yourTurnOldestMatch(): OnlineActiveMatch? {
        // A match qualifies only if serverTime exceeds lastUpdate by more than 10_000. For
        // example, serverTime 50_000 and lastUpdate 39_000 gives 50_000 > 49_000, so it qualifies.
        // A null serverTime becomes 0, which excludes any match with a non-negative lastUpdate.
        return dirtyMatches.value?.filter {
            !it.hasBeenFinished() && it.yourTurn && it.invitationPending != true &&
                    ((onlineMatchCreatorProvider.getServerTime()
                        ?: 0L) > (it.lastUpdate ?: 0L) + MAX_TIME_YOUR_TURN_TO_CREATE_QUICK)
        }?.minByOrNull { it.lastUpdate ?: 0L }
    }

    companion object {
        const val MAX_TIME_YOUR_TURN_TO_CREATE_QUICK = 10_000L
    }
}
