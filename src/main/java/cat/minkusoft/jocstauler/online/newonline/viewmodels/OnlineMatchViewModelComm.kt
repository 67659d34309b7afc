/*
 * Runs one online match, identified by idMatch, for the logged-in user. It turns the server's
 * match definition into local players and rules on a Tauler, wrapped in a GameDefinitionAndTurns.
 * It sends finished turns, mid-turn snapshots and periodic presence signals to the server. Pending
 * navigation actions go out on a channel once a send completes. idMatch must be set before
 * gameDefinition, match or activePlayers is first read, because each is lazy and captures idMatch
 * once.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.challenge.FirebaseMatchState
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.Dades
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.model.GameDefinitionAndTurns
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.model.PlayerTurn
import cat.minkusoft.jocstauler.online.newonline.FirebasePlayerTurn
import cat.minkusoft.jocstauler.online.newonline.MatchEvolution
import cat.minkusoft.jocstauler.online.newonline.activePlayers
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlinePlayingMatchProviderComm
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.bridge.LogFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.flow.toOriginFlowWrapper
import app.flow.toOriginStateFlowWrapper
import i3.ServerTimeSource
import java.util.ArrayList
import java.util.HashMap

class OnlineMatchViewModelComm(scope: CoroutineScope): AbstractRematchViewModelComm(scope),
    GameDefinitionAndTurns.SendToServerListener, KoinComponent {

    constructor(): this(CancelableViewModel.defaultScopeForIos())

    enum class NavigationAction {
        Close,
    }

    private val onlinePlayingMatchProvider = OnlinePlayingMatchProviderComm()
    private val auth: AuthComm by inject()
    private val serverTimeProvider: ServerTimeSource by inject()

    var idMatch = ""

    /**
     * Built once, from whatever gameDefinition.value holds at first access; if the definition has
     * not arrived yet, an error is logged and the match keeps a null definition.
     */
    private val match by lazy {
        if(gameDefinition.value==null) LogFacade.logError(RuntimeException("no matchDefinition setted yet"))
        OnlineMatch(idMatch, gameDefinition.value)
    }
    private var playerIsActiveInTheMatchJob: Job?=null
    /**
     * Holds null until the provider emits, and keeps the upstream collected only while the
     * StateFlow has subscribers.
     */
    val gameDefinition by lazy {
        onlinePlayingMatchProvider.createOnlineMatchDefinitionFlow(idMatch)
            .stateIn(scope, SharingStarted.WhileSubscribed(), null)
            .toOriginStateFlowWrapper()
    }


    fun getGameDefinitionAndTurns(tauler: Tauler, reproducedUpToRound:Int): GameDefinitionAndTurns {
        return initTauler(tauler, match, reproducedUpToRound)
    }

    /**
     * Only players whose id is not NO_ONE are added; the logged-in user becomes a human player
     * under the auth name, and the others keep their declared type and name. When the definition
     * is missing, tornPrimer falls back to -1 and the rules string to empty.
     */
    private fun initTauler(t: Tauler, match: OnlineMatch, roundsToBeReproduced:Int): GameDefinitionAndTurns {
        val jugadors= LinkedHashMap<Int, Jugador>()
        val jugadorsId= HashMap<Int, String>()
        match.def?.playersSortedMap()?.forEach { p ->
            val key=p.key.removePrefix("t").toInt()
            val idUser=p.value.id ?: PlayerDefinition.PlayersType.NO_ONE.value
            if (idUser != PlayerDefinition.PlayersType.NO_ONE.value) {
                jugadors[key]= if (idUser == userId()) {
                    println("el meu torn és $key")
                    t.controlador.nouJugador(PlayerType.TYPE_HUMAN, key, auth.loggedUserName)
                } else
                    t.controlador.nouJugador(p.value.tipus(), key, p.value.nom)
                jugadorsId[key]= idUser
            }
        }
        t.controlador.setRulesFromString(match.def?.preferences ?:"")
        t.setJugadorsMap(jugadors)
        t.controlador.tornPrimer = match.def?.tornPrimer ?: -1
        if(t.controlador.estadistiquesPartida==null) t.controlador.crearEstadistiquesPartida()
        val gameDefinitionAndTurns = GameDefinitionAndTurns(t.controlador, this, jugadorsId)
        gameDefinitionAndTurns.gameDefinition?.ownParticipantId = userId()
        gameDefinitionAndTurns.reproducedUpToRound = roundsToBeReproduced
        // An existing evolution is replayed with putNewData; a match with no evolution only gets
        // its users and switches to recording.
        match.toGameDefinitionAndTurns().let {
            if(match.evo!=null)
                gameDefinitionAndTurns.putNewData(it)
            else {
                gameDefinitionAndTurns.updateUsers(it)
                gameDefinitionAndTurns.recordMode()
            }
        }
        return gameDefinitionAndTurns
    }

    private fun saveTempsStatus(d: Dades,turn:PlayerTurn?) {
        // The fresh SupervisorJob replaces the scope's Job. The send is therefore not cancelled
        // with the view model's scope, and a failure does not cancel that scope.
        CoroutineScope(scope.coroutineContext + SupervisorJob()).launch {
            // Creates the evolution on first use and stores it on the match, so later sends reuse
            // it.
            val evo = match.evo ?: MatchEvolution().also { match.evo=it}
            evo.tempState= FirebaseMatchState(d, true)
            if (turn!=null) evo.tempTurn = FirebasePlayerTurn(turn)
            onlinePlayingMatchProvider.sendTempStatus(match)
        }
    }

    private suspend fun setPlayerIsActiveInTheMatch(){
        userTurn()?.let {
            println("active send")
            onlinePlayingMatchProvider.playerIsActiveNow(idMatch, it)
        }
    }

    var toDoAfterSend: NavigationAction? =null
    /**
     * The pending action is cleared before launching, so it is delivered at most once even if
     * several sends finish.
     */
    private fun toDoAfterSend(){
        toDoAfterSend?.let {
            toDoAfterSend=null
            scope.launch {
                navigationChannel.send(it)
            }
        }
    }

    /**
     * Null while the definition is unloaded or the user holds no seat in it.
     */
    private fun userTurn() = gameDefinition.value?.getPlayerTurn(userId())

    fun getPlayersDefinition(): List<PlayerDefinition> {
        return ArrayList(
            gameDefinition.value?.players?.values?: emptyList()
        )
    }
    /**
     * Each server emission is reduced to the currently active players, judged against server time
     * rather than device time; the list starts empty.
     */
    val activePlayers by lazy {
        onlinePlayingMatchProvider.createOnlineMatchActivePlayersFlow(idMatch)
            .map {
                it.activePlayers(serverTimeProvider.getServerTime())
            }
            .stateIn(scope, SharingStarted.WhileSubscribed(), emptyList())
            .toOriginStateFlowWrapper()
    }

    /**
     * Elvis binds tighter than &&, so a null gameDefinitionAndTurns yields false. True only while
     * recording, on the user's own turn with a current turn, and before the game has ended.
     */
    fun isInTheMiddleOfTurn(gameDefinitionAndTurns: GameDefinitionAndTurns?, tauler:Tauler): Boolean {
        return gameDefinitionAndTurns?.isRecording ?: false
            && gameDefinitionAndTurns?.itsMyTurn() ?: false
            && gameDefinitionAndTurns?.currentTurn != null
            && tauler.controlador.faseActual != Controlador.Fases.haAcabat
    }

    /**
     * The evolution is rebuilt from scratch: old turns and temporary state are dropped, and every
     * turn is re-added under its round next to the final state. Any pending navigation runs only
     * after sendUpdate returns.
     */
    override fun newOnlinePlayerTurnSendToServer(gameDefinitionAndTurns: GameDefinitionAndTurns) {
        scope.launch {
            match.evo=(match.evo ?: MatchEvolution()).apply{
                turns.clear()
                tempState=null
                tempTurn=null
                finalState=FirebaseMatchState(gameDefinitionAndTurns.finalState, true)
                gameDefinitionAndTurns.turns?.forEach {
                    setTurn(it.round, FirebasePlayerTurn(it))
                }
            }
            match.def?.players = FirebaseGameDefinition(gameDefinitionAndTurns.gameDefinition, true).players
            onlinePlayingMatchProvider.sendUpdate(match)

            toDoAfterSend()
        }

    }


    /**
     * Keeps the snapshot locally on turns as well as sending it, and does nothing outside a turn
     * in progress.
     */
    fun saveTempStatusIfNeeded(turns: GameDefinitionAndTurns?, tauler: Tauler) {
        if(isInTheMiddleOfTurn(turns, tauler)){
            val dades=tauler.controlador.dades()
            turns?.currentTurnTempStatus = dades
            saveTempsStatus(dades, turns?.currentTurn)
        }
    }

    fun userId(): String? = auth.loggedUserUid

    fun abandon() {
        scope.launch {
            onlinePlayingMatchProvider.playerAbandoned(match)
            toDoAfterSend()
        }
    }

    fun atLeastOneRoundPlayed(): Boolean {
        // Reads the round of the entry with the highest key. Example: with 3 players, round 3
        // gives true and round 2 gives false. With no turns the round is 0, which is true only
        // when no players are defined.
        val roundsPlayed=match.evo?.turns?.entries?.maxByOrNull { it.key }?.value?.round?:0
        return roundsPlayed >= (match.def?.players?.size?:0)
    }

    fun playerIsActiveInTheMatch() {
        //mentre no arribin les dades completes, les activitats es queden a la espera
        playerIsActiveInTheMatchJob?.cancel(CancellationException("recreate"))
        // Cancels any previous heartbeat first, so repeated calls leave one loop running.
        playerIsActiveInTheMatchJob= channelFlow<Unit> {
            gameDefinition.filterNotNull().first()
            // The loop stops when the job is cancelled, because delay throws then; until that, an
            // active signal is sent every 14.5 seconds.
            while (!isClosedForSend) {
                setPlayerIsActiveInTheMatch()
                delay(14500)
            }

        }.launchIn(scope)
    }
    /**
     * Stops the heartbeat. The optional inactive signal is sent from a scope detached from the
     * view model's Job, so it is not cancelled if that scope is.
     */
    fun playerIsNotActiveInTheMatch(sendInactiveSignal: Boolean) {
        playerIsActiveInTheMatchJob?.cancel(CancellationException("not active"))
        playerIsActiveInTheMatchJob=null
        if(sendInactiveSignal) {
            CoroutineScope(scope.coroutineContext + SupervisorJob()).launch {
                userTurn()?.let {
                    println("inactive send")
                    onlinePlayingMatchProvider.playerIsInactive(idMatch, it)
                }
            }
        }
    }

    /**
     * Human players trigger the final send through turns. For a virtual player outside summary
     * mode, the match is marked finished in the logged-in user's active-match list; nothing
     * happens without a user id.
     */
    fun onPlayerFinished(jugador: Jugador, turns: GameDefinitionAndTurns?, resum: Boolean) {
        if(jugador !is JugadorVirtual){
            turns?.sendWhenPlayerEnds()
        }else{
            if(!resum){
                val uid=userId()
                val idPartida=match.id
                uid?.let {userId->
                    scope.launch {
                        onlinePlayingMatchProvider.setMatchInActiveMatchesListsAsFinished(userId, idPartida)
                    }
                }
            }
        }
    }

    fun rematch(controlador: Controlador) {
        // Passes the current definition, which may still be null.
        rematch(gameDefinition.value, match.id, controlador)
    }

    fun resignAndRecreateWaitingRoom() {
        // Detached from the scope's Job like the other one-shot sends; without a definition it
        // only logs an error.
        CoroutineScope(scope.coroutineContext + SupervisorJob()).launch {
            val def=match.def
            if(def==null){
                LogFacade.logError(RuntimeException("resignMatch without definition"))
            }else{
                onlinePlayingMatchProvider.resignAndRecreateWaitingRoom(idMatch, def)
            }
        }
    }

    /**
     * A rendezvous channel: send suspends until navigationFlow is collected, and each action
     * reaches one collector.
     */
    private val navigationChannel = Channel<NavigationAction>()
    val navigationFlow = navigationChannel.receiveAsFlow().toOriginFlowWrapper()

    /**
     * Nothing is emitted until a definition arrives. Each evolution or definition update
     * overwrites the match's evolution and players, then rebuilds its GameDefinitionAndTurns.
     */
    fun createMatchEvolutionFlow() =
        onlinePlayingMatchProvider.createOnlineMatchEvolutionFlow(idMatch)
                .combine(gameDefinition.filterNotNull()
            ){ m, p->
                    match.evo=m
                    match.def?.players=p.players
                    match.toGameDefinitionAndTurns()
                }.toOriginFlowWrapper()
}
