/*
 * Records, replays and sends the turns of an online board game. It listens to a board Controlador
 * for dice rolls, piece moves and player changes. In record mode it collects the local player's
 * dice and moves into currentTurn and pushes that turn onto turns, newest first. In play mode it
 * restores a board snapshot (Dades) and hands remote turns to RepeateMovementDelegate to replay
 * them. After a local turn, a cloned background controller plays on until a player whose moves go
 * to the server is reached, and the result is passed to SendToServerListener. Incoming server data
 * goes through putNewData, which holds it in waitingData until replay has caught up.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.FitxaNeutra
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.controlador.Controlador
import cat.minkusoft.jocstaulercore.model.controlador.Dades
import cat.minkusoft.jocstaulercore.model.controlador.IDausTiratsListener
import cat.minkusoft.jocstaulercore.model.controlador.IfitxaMogudaListener
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorAcabatListener
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorActualCanviatListener
import cat.minkusoft.jocstaulercore.model.controlador.ImissatgeListener
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType
import cat.minkusoft.jocstaulercore.model.missatges.Missatge
import engine.game.common.players.JugadorAutomatic
import engine.game.common.util.errors.reporting.ErrorReporter

/**
 * One instance listens to both the UI controller and the background controller, which is why
 * onJugadorCanviat checks which controller fired.
 */
class GameDefinitionAndTurns : IjugadorActualCanviatListener, IfitxaMogudaListener, IDausTiratsListener {

    /**
     * Turn being recorded; it is pushed to index 0 of turns when the current player changes or
     * when the data is sent.
     */
    var currentTurn: PlayerTurn? = null
    @Transient
    private var controladorUI: Controlador? = null
    @Transient
    private var controladorBackground: Controlador? = null
    @Transient
    private var waitingData: GameDefinitionAndTurns? = null
    @Transient
    private var hemFetUnaVolta = false
    @Transient
    private var listener: SendToServerListener? = null

    @Transient
    var isRecording = false
        private set
    var jsonVersion: Int = ONLINE_DATA_JSON_VERSION
    /**
     * Board snapshot taken in the middle of a turn; recordMode uses it once and then clears it.
     */
    var currentTurnTempStatus: Dades? = null
    /**
     * Board state at the end of the last evolution, chosen by newOnlinePlayerTurnSendToServer.
     */
    var finalState: Dades? = null
    var skipTurn: Int? = null
    /**
     * Ordered newest first, so firstOrNull() is the latest round and findLast walks from the
     * oldest end.
     */
    var turns: ArrayList<PlayerTurn>? = ArrayList()
    @Transient
    var reproducedUpToRound = -1
    var gameDefinition: GameDefinition? = null

    companion object {
        @Transient
        val ONLINE_DATA_JSON_VERSION = 3
    }

    constructor() {
        jsonVersion = ONLINE_DATA_JSON_VERSION
    }

    /**
     * Wires this object to the UI controller and builds the GameDefinition from the
     * turn-to-participant map; when a player finishes, their final position is stored.
     */
    constructor(controlador: Controlador, listener: SendToServerListener, participantIdByTurn: HashMap<Int, String>) {
        controladorUI = controlador
        this.listener = listener
        gameDefinition = GameDefinition(controlador, participantIdByTurn)
        setListeners(controlador)
        jsonVersion = ONLINE_DATA_JSON_VERSION
        controlador.addJugadorHaAcabatListener(object : IjugadorAcabatListener{
            override fun unJugadorHaAcabat(jug: Jugador) {
                setPositionForJustFinishedPlayer()
            }

            override fun partidaAcabada() {
            }
        })
    }

    /**
     * The round number is one more than that of the newest recorded turn. For example, if the
     * newest turn is round 4 the new turn is round 5, and with no turns it is round 1.
     */
    private fun createNewCurrentTurn(torn: Int, dades: Dades) {
        currentTurn = PlayerTurn()
        currentTurn?.initialState = dades
        currentTurn?.playerTurn = torn
        currentTurn?.round = (turns?.firstOrNull()?.round ?: 0) + 1
    }

    /**
     * Matches players by torn and copies only the non-null id, name and avatar. A new name is also
     * written to the board's Jugador. Players unknown locally are ignored.
     */
    fun updateUsers(dadesNoves: GameDefinitionAndTurns?) {
        dadesNoves?.gameDefinition?.players?.values?.forEach { newPlayerDef ->
            gameDefinition?.players?.get(newPlayerDef.torn)?.let { playerDefinition ->
                newPlayerDef.id?.let {
                    playerDefinition.id = newPlayerDef.id
                }
                newPlayerDef.nom?.let {
                    playerDefinition.nom = it
                    controladorUI?.tauler?.getJugador(playerDefinition.torn)?.nom = playerDefinition.nom
                }
                newPlayerDef.avatar?.let {
                    playerDefinition.avatar = it
                }
            }
        }
    }

    /**
     * Merges server data. It is applied when replay has caught up, or when the incoming newest
     * round equals the local newest round; otherwise it is deferred. Example: local newest round
     * 6, reproducedUpToRound 4, incoming round 7 → the data is stored in waitingData.
     */
    fun putNewData(dadesNoves: GameDefinitionAndTurns?) {
        updateUsers(dadesNoves)

        if(isAllDataReproduced() || dadesNoves?.turns?.firstOrNull()?.round == turns?.firstOrNull()?.round) {
            waitingData = null
            dadesNoves?.let {
                turns = it.turns
                finalState = it.finalState
                skipTurn = it.skipTurn
                currentTurnTempStatus = it.currentTurnTempStatus
            }
            // The mode is chosen by whose turn the received snapshot says it is.
            val tornJugadorActual = currentTurnTempStatus?.tornJugadorActual
            if (itsMe(tornJugadorActual)) {
                currentTurn = dadesNoves?.currentTurn
                recordMode()
            } else {
                val skipTurn = dadesNoves?.skipTurn
                if (skipTurn != null) {
                    recordMode()
                } else {
                    // A remote player moves next, so unreplayed turns are replayed and the current
                    // player's turn starts the way the controller starts one: it waits for dice or
                    // handles a player with no move.
                    playMode(false)
                    if (controladorUI!!.getJugadorActual()!!.comprovaPotMoureNoSabentDaus()) {
                        controladorUI!!.changeFase(Controlador.Fases.esperantDaus)
                    } else {
                        controladorUI!!.noPotMoureCapAlIniciDelTorn()
                    }
                }
            }
        } else { //No reprodueixo res, espero al proper moviment del tauler
            waitingData = dadesNoves
        }
    }

    /**
     * waitingData is cleared before re-entering putNewData, so if the data is deferred again it is
     * stored once more rather than looping.
     */
    private fun continueWithWaitingDataIfExists() {
        waitingData?.let {
            waitingData = null
            putNewData(it)
        }
    }

    /**
     * Recording starts when the current player is local, when there is no current player, or when
     * skipTurn matches the previous unfinished player before the current one.
     */
    private fun checkIfNeedStartRecording() {
        val jugador = controladorUI!!.getJugadorActual()
        if (itsMe(jugador)) {
            recordMode()
        } else if (controladorUI!!.getJugadorActual() == null) {
            recordMode()
        } else if (
            skipTurn != null &&
            skipTurn == controladorUI?.tauler?.getAnteriorJugadorNoAcabat(controladorUI?.getJugadorActual())?.torn
        ) {
            recordMode()
        }
    }

    /**
     * Example: newest turn round 5 and reproducedUpToRound 5 → true; with no turns it is also
     * true.
     */
    private fun isAllDataReproduced(): Boolean {
        return turns.isNullOrEmpty() || (reproducedUpToRound >= turns!!.first().round)
    }

    /**
     * Returns true while the current player's definition reports isOnlinePlayer for our
     * participant id and none of that player's turns has a round of at least reproducedUpToRound.
     * While waiting, it can retry the deferred server data.
     */
    fun isWaitingForOnlineToTakeTurn(tryToContinueWithWaitingData: Boolean): Boolean {
        val torn = controladorUI!!.getJugadorActual()!!.torn
        val playerDefinition = gameDefinition!!.players!![torn]
        if (playerDefinition != null && playerDefinition.isOnlinePlayer(gameDefinition!!.ownParticipantId)) {
            // Still waiting while no recorded turn of this player has been received for the current round
            for (turn in turns!!) {
                if (turn.playerTurn == torn && turn.round >= reproducedUpToRound) {
                    return false
                }
            }
            if (tryToContinueWithWaitingData) {
                continueWithWaitingDataIfExists()
            }
            return true
        }
        return false
    }

    /**
     * Prefers the mid-turn snapshot, consuming it, and otherwise uses finalState. Re-entering the
     * current phase makes the controller restart that phase on the restored board. A pending turn
     * that belongs to another player is discarded.
     */
    fun recordMode() {
        println("record mode")
        isRecording = true
        val dadesAPintar = currentTurnTempStatus?.let {
            currentTurnTempStatus = null
            it
        } ?: finalState
        dadesAPintar?.let {
            it.restablirTauler(controladorUI!!)
            controladorUI!!.changeFase(controladorUI!!.faseActual)
        }
        currentTurn?.let {
            if (it.playerTurn != controladorUI!!.getJugadorActual()?.torn) {
                currentTurn = null
            }
        }
        setPlayersForRecording(controladorUI!!)
    }

    /**
     * Picks the board state replay starts from, restores it, and then checks whether the local
     * player should take over recording.
     */
    fun playMode(goDirectlyToLastState: Boolean) {
        println("play mode")
        isRecording = false
        setPlayersForPlaying(controladorUI!!)
        // goDirectlyToLastState skips replay: finalState is used, or else the newest turn's
        // starting board.
        var dadesAPintar = if (goDirectlyToLastState) {
            finalState ?: turns?.firstOrNull()?.initialState
        } else null
        // With no recorded turns, finalState overrides any earlier choice.
        if (turns!!.isEmpty()) {
            dadesAPintar = finalState
        }
        if (dadesAPintar == null) {
            if (turns!!.isEmpty()) {
                // With no turns and no snapshot, pieces are set to the start position and no
                // snapshot is restored.
                dadesAPintar = currentTurnTempStatus ?: kotlin.run {
                    controladorUI!!.colocaFitxesInici()
                    return@run null
                }
            } else {
                var turn : PlayerTurn? = turns!!.lastOrNull()
                // Once some rounds are replayed, the oldest unreplayed turn is picked. Example:
                // rounds [7,6,5] with reproducedUpToRound 5 → the round-6 turn.
                if(reproducedUpToRound >= 0){
                    turn = turns!!.findLast{
                        it.round > reproducedUpToRound
                    }
                }
                if(turn == null){
                    println("no cal reproduïr res")
                    dadesAPintar = currentTurnTempStatus ?: finalState
                } else {
                    // Newest turn played by the local participant; its round is compared with the
                    // chosen turn.
                    val myLastPlayerTurn = turns?.firstOrNull{ itsMe(it.playerTurn) }
                    // The -10 default makes this false when the local player has no turn.
                    // Otherwise replay starts after the local player's latest turn, falling back
                    // to the newest turn.
                    if((myLastPlayerTurn?.round ?: -10) >= turn.round){
                        //l'utlim round ja està executat
                        turn = turns?.findLast{
                            (it.round > myLastPlayerTurn!!.round)
                        } ?: turns!!.first()
                    }
                    dadesAPintar = turn.initialState
                }
            }
        }
        dadesAPintar?.let {
            it.restablirTauler(controladorUI!!)
        }
        checkIfNeedStartRecording()
    }

    private fun getPlayerDefinition(torn: Int): PlayerDefinition? {
        return gameDefinition!!.players!![torn]
    }

    private fun getParticipantId(torn: Int): String? {
        return getPlayerDefinition(torn)?.id
    }

    fun itsMyTurn(): Boolean {
        val torn = controladorUI?.getJugadorActual()?.torn
        return itsMe(torn)
    }

    /**
     * A torn is local only when its participant id equals our own participant id; an unknown torn
     * or missing id gives false.
     */
    private fun itsMe(torn: Int?): Boolean {
        torn ?: return false
        val participantId = getParticipantId(torn) ?: return false
        return participantId == gameDefinition!!.ownParticipantId
    }

    internal fun itsMe(jugador: Jugador?): Boolean {
        jugador ?: return false
        return itsMe(jugador.torn)
    }

    /**
     * Makes the UI players wait. Their callback copies the UI board into the background
     * controller, unpauses it and starts the current player's turn there, so automatic players
     * advance off-screen.
     */
    private fun evolveAndSend() {
        if (controladorBackground == null) {
            initControladorBackground()
        }
        setPlayersForWaiting(controladorUI!!) {
            controladorUI!!.dades().restablirTauler(controladorBackground!!)
            controladorBackground!!.despausarSenseTocarRes()
            val currentPlayer = controladorBackground!!.getJugadorActual()!!
            if (currentPlayer.comprovaPotMoureNoSabentDaus()) {
                controladorBackground!!.changeFase(Controlador.Fases.esperantDaus)
            } else {
                controladorBackground!!.noPotMoureCapAlIniciDelTorn()
            }
        }
    }

    private fun nextSendToServerPlayer(controlador: Controlador): Jugador? {
        var currentPlayer = controlador.getSeguentAutomatic()
        while (currentPlayer != null && currentPlayer.getMovementDelegate() !is SendToServerMovementDelegate) {
            currentPlayer = controlador.getSeguentAutomatic(currentPlayer)
        }
        return currentPlayer
    }

    /**
     * If any non-AI player can still move, the finished turn's round is marked as reproduced and
     * play continues from the next player in the background controller. Otherwise the data is sent
     * right away.
     */
    fun sendWhenPlayerEnds() {
        if (quedenHumansOnline()) {
            if (controladorBackground == null) {
                initControladorBackground()
            }
                currentTurn?.let { reproducedUpToRound = it.round }
                controladorUI!!.dades().restablirTauler(controladorBackground!!)
                controladorBackground!!.seguentJugador()
                controladorBackground!!.comencarContinuar()
        } else {
            newOnlinePlayerTurnSendToServer()
        }
    }

    /**
     * Commits the pending turn and clears the mid-turn snapshot. finalState comes from the
     * background controller when it exists and humans remain, and otherwise from the UI board.
     */
    fun newOnlinePlayerTurnSendToServer() {
        if (currentTurn != null) {
            turns!!.add(0, currentTurn!!)
            currentTurn = null
            currentTurnTempStatus = null
        }
        finalState = if (controladorBackground != null && quedenHumansOnline()) {
            controladorBackground!!.dades()
        } else {
            if (!turns!!.isEmpty() && quedenHumansOnline()) {
                ErrorReporter.report(RuntimeException("Error: controladorClon no pot ser null un cop començada la partida"))
            }
            controladorUI!!.dades()
        }
        listener!!.newOnlinePlayerTurnSendToServer(this)
    }

    /**
     * The clone's finish listener moves to the next player when finishing does not end the game,
     * and sends once the game ends. The message listener does nothing, so the clone produces no
     * visible messages. Automatic players are switched to background mode.
     */
    private fun initControladorBackground() {
        controladorBackground = controladorUI!!.clonarPerOnline()
        controladorBackground!!.tag = "controladorBackground"
        controladorBackground!!.addJugadorHaAcabatListener(object : IjugadorAcabatListener {
            override fun unJugadorHaAcabat(jug: Jugador) {
                if (controladorBackground?.quanGuanyaUnAcaba() == false) {
                    controladorBackground!!.seguentJugador()
                    controladorBackground!!.comencarContinuar()
                }
            }

            override fun partidaAcabada() {
                newOnlinePlayerTurnSendToServer()
            }
        })
        controladorBackground!!.let { controlador ->
            setPlayersForRecording(controlador)
            setListeners(controlador)
            controlador.setMissatgeListener(object : ImissatgeListener {
                override fun missatgeAfegit(misatge: Missatge) {
                }
            })
            controlador.tauler.jugadorsCollection.forEach {
                if (it is JugadorAutomatic) {
                    it.setBackgroundMode(true)
                }
            }
        }
    }

    /**
     * Online and human players get SendToServerMovementDelegate, so their turn stops the
     * background run. Other types get a computed delegate of their own type. Only JugadorAutomatic
     * players with a definition are changed.
     */
    private fun setPlayersForRecording(controlador: Controlador) {
        controlador.tauler.jugadorsCollection.forEach {
            if (it is JugadorAutomatic) {
                gameDefinition!!.players!![it.torn]?.let { playerDefinition ->
                    when (val type = playerDefinition.tipus()) {
                        PlayerType.TYPE_ONLINE,
                        PlayerType.TYPE_HUMAN -> it.setMovementDelegate(SendToServerMovementDelegate(this))
                        else -> it.setMovementDelegate(controlador.nouComputeMovementDelegate(type))
                    }
                }
            }
        }
    }

    private fun setListeners(controladorMainGame: Controlador) {
        controladorMainGame.addJugadorActualCanviatListener(this)
        controladorMainGame.addFitxaMogudaListener(this)
        controladorMainGame.addDausTiratsListener(this)
    }

    /**
     * Opens the turn before its first roll, so the board state before the dice is kept as the
     * turn's initialState.
     */
    override fun beforeDausTirats(controlador: Controlador, tornJugador: Int) {
        if (isRecording) {
            if (currentTurn == null) {
                createNewCurrentTurn(tornJugador, controlador.dades())
            }
        }
    }

    /**
     * Opens the turn for games without dice or for a null move; a real move in a dice game with no
     * open turn is reported.
     */
    override fun beforeFitxaMoguda(controlador: Controlador, moviment: Moviment?, torn: Int) {
        if (isRecording) {
            if (currentTurn == null) {
                if (controlador.jocAmbDaus() && moviment != null) {
                    ErrorReporter.report(RuntimeException("ERROR: currentTurn == null. Només pot passar en jocs sense daus o en no moviments"))
                }
                createNewCurrentTurn(torn, controlador.dades())
            }
        }
    }

    /**
     * A roll for a player other than the recording one throws instead of being stored.
     */
    override fun dausTirats(tornJugador: Int, daus: IntArray) {
        if (isRecording) {
            if (tornJugador != currentTurn!!.playerTurn) {
                throw RuntimeException("Torn erroni en rebre daus")
            } else {
                currentTurn!!.rolls.add(daus)
            }
        }
    }

    /**
     * A null movement is stored as a null entry in the turn's movements.
     */
    override fun fitxaMoguda(controlador: Controlador, moviment: Moviment?) {
        if (isRecording) {
            if (moviment == null) {
                println("Moviment null rebut")
                currentTurn!!.movements.add(null)
            } else {
                if (moviment.fitxaAMoure == null) {
                    throw RuntimeException("Moviment sense fitxa")
                }
                val torn = moviment.fitxaAMoure?.jugador?.torn
                // Moves by other players' pieces are accepted only as captures or neutral pieces;
                // any other such move is reported and dropped.
                if (torn == null || torn != currentTurn!!.playerTurn) {
                    // Only captures and neutral pieces may move outside the current player's turn
                    if (!moviment.isJustACapture && moviment.fitxaAMoure !is FitxaNeutra) {
                        ErrorReporter.report(RuntimeException("Torn erroni en rebre moviment"))
                        return
                    }
                }
                currentTurn!!.movements.add(PlayerMovement(controlador, moviment))
            }
        }
    }

    /**
     * Only the UI controller moves reproducedUpToRound: recording sets it to the finished turn's
     * round, and replay adds one per player change.
     */
    override fun onJugadorCanviat(controlador: Controlador, nouJugador: Jugador?, jugadorAnterior: Jugador?) {
        if (controlador === controladorUI) {
            if (isRecording) {
                currentTurn?.let {
                    reproducedUpToRound = it.round
                }
            } else {    //playMode
                reproducedUpToRound++
            }
        }
        if (isRecording) {
            // Keeps the stored first player in step with the controller.
            gameDefinition = gameDefinition!!.copy(primerJugador = controlador.getTornPrimer())
            if (currentTurn != null) {
                turns!!.add(0, currentTurn!!)
                currentTurn = null
            } else {
                // No turn was captured, so a turn with a single null movement is created for the
                // previous player, keeping one entry per player change.
                println("TORN no rebut*****")
                ErrorReporter.report(RuntimeException("Torn no rebut"))
                val tauler = (jugadorAnterior!!.tauler!!)
                val dades = tauler.controlador.dades()
                dades.tornJugadorActual = jugadorAnterior.torn
                createNewCurrentTurn(jugadorAnterior.torn, dades)
                currentTurn!!.movements.add(null)
                turns!!.add(0, currentTurn!!)
                currentTurn = null
            }
            // Trimming starts when the newest round is at least the player count, there is more
            // than one turn and there are at least as many turns as unfinished players. Example: 4
            // players, newest round 4, 4 turns, 3 unfinished → trim.
            if ((turns?.first()?.round ?: -1) >= controlador.tauler.jugadorsCollection.size && turns!!.size > 1 && turns!!.size >= controlador.tauler.getJugadorsNoHaAcabat().size) {
                hemFetUnaVolta = true
                // Removes turns from the oldest end up to and including the new player's previous
                // turn, so that player's old turn is not replayed again.
                if (!itsMe(nouJugador)){
                    val torn = nouJugador?.torn
                    // Drop the oldest turns up to and including the new player's one
                    while (!turns.isNullOrEmpty()) {
                        val playerTurn = turns!!.removeAt(turns!!.lastIndex).playerTurn
                        if (playerTurn == torn) {
                            break
                        }
                    }
                }
            }
            // After the local player's turn, the game continues in the background and is then
            // sent.
            if(itsMe(jugadorAnterior)){
                evolveAndSend()
            }
            //Checking:
            val torns = arrayListOf<Int>()
            turns!!.forEach {
                if (torns.contains(it.playerTurn)) {
                    ErrorReporter.report(RuntimeException("ERROR: Torn repetit ${it.playerTurn}"))
                }
                torns.add(it.playerTurn)
            }
            // After a full cycle, fewer distinct torns than unfinished players minus one is
            // reported.
            if (hemFetUnaVolta && torns.size < controlador.tauler.getJugadorsNoHaAcabat().size - 1) {
                ErrorReporter.report(RuntimeException("ERROR: No conte tots els torns"))
            }
        } else {
            ((nouJugador as? JugadorAutomatic)?.getMovementDelegate() as? RepeateMovementDelegate)?.resetTurn()
            checkIfNeedStartRecording()
        }
    }

    private fun setPlayersForPlaying(controlador: Controlador) {
        controlador.tauler.jugadorsCollection.forEach {
            if (it is JugadorAutomatic) {
                gameDefinition!!.players!![it.torn]?.let { playerDefinition ->
                    it.setMovementDelegate(RepeateMovementDelegate(this, playerDefinition.tipus()))
                }
            }
        }
    }

    /**
     * Each automatic player gets a WaitMovementDelegate carrying the same callback.
     */
    private fun setPlayersForWaiting(controlador: Controlador, toDoWhenWaiting: () -> Unit) {
        controlador.tauler.jugadorsCollection.forEach {
            if (it is JugadorAutomatic) {
                gameDefinition!!.players!![it.torn]?.let { playerDefinition ->
                    it.setMovementDelegate(WaitMovementDelegate(this, playerDefinition.tipus(), toDoWhenWaiting))
                }
            }
        }
    }

    /**
     * If the game continues after a player finishes, only that player's position is stored;
     * otherwise every player gets a final position.
     */
    private fun setPositionForJustFinishedPlayer() {
        controladorUI?.let {
            val jug = it.getJugadorActual()
            jug?:return
            val posJugadorAraAcaba = it.posicioJugadorAraAcaba(jug)
            if (!it.quanGuanyaUnAcaba()) {
                gameDefinition?.players?.get(jug.torn)?.setFinalPosition(posJugadorAraAcaba)
            } else {
                it.tauler.jugadorsCollection.forEach { jugador ->
                    val posicio = it.tauler.controlador.posicioJugadorAraAcaba(jugador)
                    gameDefinition?.players?.get(jugador.torn)?.setFinalPosition(posicio)
                }
            }
        }
    }

    /**
     * Counts the local player too: true if any unfinished non-AI player can still move at some
     * point.
     */
    fun quedenHumansOnline(): Boolean {
        controladorUI?.tauler?.getJugadorsNoHaAcabat()?.forEach {
            gameDefinition?.let { gd ->
                val playerDefinition = gd.players?.get(it.torn)
                if (playerDefinition != null && !playerDefinition.ai()) {
                    if (controladorUI!!.podraMoureAlgunDia(it)) return true
                }
            }
        }
        return false
    }

    /**
     * Same as quedenHumansOnline, but the local player is excluded.
     */
    fun quedenOnlineNotMe(): Boolean {
        controladorUI?.tauler?.getJugadorsNoHaAcabat()?.forEach {
            if (!itsMe(it)) {
                gameDefinition?.let {gd ->
                val playerDefinition = gd.players?.get(it.torn)
                if (playerDefinition != null && !playerDefinition.ai()) {
                    if (controladorUI!!.podraMoureAlgunDia(it)) return true
                }
                }
            }
        }
        return false
    }

    interface SendToServerListener {
        fun newOnlinePlayerTurnSendToServer(gameDefinitionAndTurns: GameDefinitionAndTurns)
    }

}
