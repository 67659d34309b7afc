/*
 * Records and replays an online board game turn by turn, and shares the result with a server
 * through SendToServerListener. In record mode, the controller events fill currentTurn: dice about
 * to be rolled, dice rolled, piece about to move, piece moved and player changed. When the player
 * changes, currentTurn is pushed to the front of turns, and old turns are trimmed once a full lap
 * is stored. After this participant's own turn, a cloned background controller plays on, and its
 * board becomes finalState before the whole object goes to the listener. In play mode the virtual
 * players get replay delegates, and putNewData merges server data and then picks replay or
 * recording.
 */
package cat.minkusoft.jocstauler.online.model

import ai.VirtualPlayer
import app.bridge.LogFacade
import cat.minkusoft.jocstauler.model.FitxaNeutra
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.Controlador.Fases
import cat.minkusoft.jocstauler.model.controlador.Dades
import cat.minkusoft.jocstauler.model.controlador.IDausTiratsListener
import cat.minkusoft.jocstauler.model.controlador.IfitxaMogudaListener
import cat.minkusoft.jocstauler.model.controlador.IjugadorAcabatListener
import cat.minkusoft.jocstauler.model.controlador.IjugadorActualCanviatListener
import cat.minkusoft.jocstauler.model.controlador.ImissatgeListener
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.model.missatges.Missatge

class GameDefinitionAndTurns : IjugadorActualCanviatListener, IfitxaMogudaListener, IDausTiratsListener {
    /**
     * Receives this whole object once a turn, and the finalState chosen for it, are ready to go to
     * the server.
     */
    interface SendToServerListener {
        fun newOnlinePlayerTurnSendToServer(turns: GameDefinitionAndTurns)
    }

    /**
     * Built from the controller and the participant map in the second constructor. Its players map
     * is keyed by turn number and may lack entries, so lookups use ?.
     */
    var gameDefinition: GameDefinition? = null

    //PLAYER TURNS
    var turns: ArrayList<PlayerTurn>? = ArrayList()

    /**
     * Compared against the turn of the previous unfinished player in checkIfNeedStartRecording. A
     * non-null value arriving in putNewData forces record mode.
     */
    var skipTurn: Int? = null
    /**
     * Board snapshot sent along with the turns, taken from the background clone or from the
     * visible controller in newOnlinePlayerTurnSendToServer.
     */
    var finalState: Dades? = null
    var jsonVersion = ONLINE_DATA_JSON_VERSION

    //TEMPORALS. No serialitzats
    constructor() {
        jsonVersion = ONLINE_DATA_JSON_VERSION
    }

    /**
     * The visible controller, set only by the second constructor; most methods dereference it with
     * !!.
     */
    @Transient private var controladorUI: Controlador? = null
    /**
     * Every controller-event override returns at once while this is false, so nothing is recorded
     * during replay.
     */
    @Transient
    var isRecording = false
        private set

    @Transient private var listener: SendToServerListener? = null

    /**
     * Server data put aside by putNewData while the local replay has not yet caught up; it is
     * applied later by continueWithWaitingDataIfExists.
     */
    @Transient private var waitingData: GameDefinitionAndTurns? = null
    var currentTurn: PlayerTurn? = null
    /**
     * Mid-turn board state. recordMode restores it and then clears it, and playMode falls back to
     * it when there is nothing to replay.
     */
    var currentTurnTempStatus: Dades? = null

    /**
     * -1 means nothing replayed yet. While replaying it grows by one per player change on the
     * visible controller. While recording it is set to the round of the turn just finished.
     */
    @Transient
    var reproducedUpToRound = -1

    /**
     * Wires the visible controller: this instance listens to its turn, dice and move events, and a
     * finished-player listener stores each finishing position in the player definitions.
     */
    constructor(controlador: Controlador, listener: SendToServerListener, participantIdByTurn: HashMap<Int, String>) {
        controladorUI = controlador
        this@GameDefinitionAndTurns.listener = listener
        gameDefinition =
                GameDefinition(controlador, participantIdByTurn)
        setListeners(controlador)
        controlador.addJugadorHaAcabatListener(
                1, object : IjugadorAcabatListener {
            override fun unJugadorHaAcabat(
                    jugadorActual: Jugador,
                    jugadorMissatges: Jugador
            ) {
            setPositionForJustFinishedPlayer()
            }

            override fun partidaAcabada() {
                // not used
            }
        })
    }

    /**
     * Starts recording when the current player is this participant's, when there is no current
     * player, or when skipTurn equals the turn of the unfinished player before the current one.
     */
    private fun checkIfNeedStartRecording() {
        //si ja hagués d'estar gravant start recording
        if (itsMe(controladorUI!!.jugadorActual)) {
            recordMode()
        } else if (controladorUI!!.jugadorActual == null) {
            recordMode()
        } else if (skipTurn != null && skipTurn == controladorUI?.tauler?.getAnteriorJugadorNoAcabat(
                        controladorUI?.jugadorActual)?.torn) {
            recordMode()
        }
    }

    /**
     * Cleared before putNewData runs, because putNewData may store the same data back when replay
     * is still behind.
     */
    private fun continueWithWaitingDataIfExists() {
        waitingData?.let {
            waitingData = null
            putNewData(it)
        }
    }

    /**
     * The round is one above the newest stored turn, which sits at index 0. For example, a newest
     * round of 4 gives 5, and an empty list gives 1.
     */
    private fun createNewCurrentTurn(jugador: Int, dados: Dades) {
        currentTurn = PlayerTurn()
        currentTurn!!.initialState = dados
        currentTurn!!.playerTurn = jugador
        currentTurn!!.round = (turns?.firstOrNull()?.round ?: 0) + 1
    }

    /**
     * Puts the visible controller's virtual players into wait delegates. Their callback copies the
     * visible board into the background clone, unpauses it, and either opens the dice phase or
     * passes the turn when no move is possible.
     */
    private fun evolveAndSend() {
        // Creates the clone only on first use; later calls reuse it.
        controladorBackground ?: initControladorBackground()

        setPlayersForWaiting(controladorUI!!) {
            controladorUI!!.dades().restablirTauler(controladorBackground!!)
            controladorBackground!!.despausarSenseTocarRes()
            if (controladorBackground!!.jugadorActual!!.comprovaPotMoureNoSabentDaus())
                controladorBackground!!.changeFase(Fases.esperantDaus) else controladorBackground!!.noPotMoureCapAlIniciDelTorn()
        }
    }

    private fun getParticipantId(torn: Int) = getPlayerDefinition(torn)?.id

    /**
     * Null for a turn with no player definition, and callers treat that as not online and not this
     * participant.
     */
    private fun getPlayerDefinition(torn: Int) = gameDefinition!!.players!![torn]

    @Transient private var controladorBackground: Controlador? = null
    /**
     * Clones the visible controller. Human and online seats get send-to-server delegates, other
     * types get computed moves, and this instance also listens to the clone's events. When a
     * player finishes and the game does not end at the first winner, the clone moves on to the
     * next player; when the game ends, the data is sent.
     */
    private fun initControladorBackground() {
        controladorBackground = controladorUI!!.clonarPerOnline()
        controladorBackground!!.tag = "controladorBackground"
        controladorBackground!!.addJugadorHaAcabatListener(
                2, object : IjugadorAcabatListener {
            override fun unJugadorHaAcabat(
                    jugadorActual: Jugador,
                    jugadorMissatge: Jugador
            ) {
                if (controladorBackground != null && !controladorBackground!!.quanGuanyaUnAcaba()) {
                    controladorBackground!!.seguentJugador()
                    controladorBackground!!.comencarContinuar()
                }
            }

            override fun partidaAcabada() {
                newOnlinePlayerTurnSendToServer()
            }
        })
        setPlayersForRecording(controladorBackground!!)
        setListeners(controladorBackground!!)
        controladorBackground!!.missatgeListener = object : ImissatgeListener {
            override fun missatgeAfegit(misatge: Missatge) {
                // no ens interessa
            }
        }
        // Turning remote on touches only virtual players; other seat types are left as they are.
        controladorBackground!!.tauler.jugadorsCollection.forEach {
            // Nobody watches the background board, so its players end their moves at once instead
            // of waiting for a board view to animate them.
            if (it is VirtualPlayer) {
                it.setRemote(true) // per jugar força el node del tauler
            }
        }
    }

    /**
     * For example, a newest stored round of 7 with reproducedUpToRound at 6 is false; at 7 or more
     * it is true.
     */
    private fun isAllDataReproduced() =
            turns.isNullOrEmpty() || reproducedUpToRound >= turns!!.first().round

    // cert si el jugador actual és online i no hi ha cap torn seu pendent de reproduir
    fun isWaitingForOnlineToTakeTurn(tryToContinueWithWaitingData: Boolean = false): Boolean {
        val jugador = controladorUI!!.jugadorActual!!
        val turn = jugador.torn
        val onlinePlayer = getPlayerDefinition(turn)?.isOnlinePlayer(gameDefinition!!.ownParticipantId) ?: false
        if (onlinePlayer) { // si es un player online
            if (turns!!.filter { it.playerTurn == turn }.any { it.round >= reproducedUpToRound }) {
                return false

            } else
                if (tryToContinueWithWaitingData)
                    continueWithWaitingDataIfExists()

        } else return false
        return true
    }

    /**
     * False when the turn is null or has no participant id, so players without a definition are
     * never this participant.
     */
    private fun itsMe(torn: Int?): Boolean {
        if (torn == null)
            return false
        val participantId = getParticipantId(torn)
        return (participantId != null && participantId == gameDefinition!!.ownParticipantId)
    }

    internal fun itsMe(jugador: Jugador?): Boolean {
        if (jugador == null) return false
        val participantId = getParticipantId(jugador.torn)
        return (participantId != null && participantId == gameDefinition!!.ownParticipantId)
    }


    fun itsMyTurn() = itsMe(controladorUI?.jugadorActual?.torn)
    /**
     * Walks the automatic players in order from the controller and stops at the first one with a
     * send-to-server delegate; it returns null if none has one.
     */
    private fun nextSendToServerPlayer(controlador: Controlador): Jugador? {
        var jugador: VirtualPlayer? = controlador.getSeguentAutomatic()
        while (jugador != null) {
            if (jugador.movementDelegate is SendToServerMovementDelegate)
                break
            jugador = controlador.getSeguentAutomatic(jugador as Jugador?)
        }
        return jugador
    }

    /**
     * Used for both the visible controller and the background clone, so the overrides below
     * receive events from either one.
     */
    private fun setListeners(controlador: Controlador) {
        controlador.addJugadorActualCanviatListener(this)
        controlador.addFitxaMogudaListener(this)
        controlador.addDausTiratsListener(this)
    }

    /**
     * Only virtual players with a definition get a replay delegate. Seats without one keep
     * whatever delegate they had.
     */
    private fun setPlayersForPlaying(controlador: Controlador) {
        controlador.tauler.jugadorsCollection.forEach { jugador ->
            if (jugador is VirtualPlayer) {
                gameDefinition!!.players!![jugador.torn]?.let {
                    jugador.movementDelegate =
                            RepeateMovementDelegate(this, it.tipus())
                } // jugadors que no hi son durant l'online (convidats)
            }
        }
    }

    /**
     * Online and human seats get a send-to-server delegate; every other type gets the controller's
     * own computed-move delegate for that type.
     */
    private fun setPlayersForRecording(controlador: Controlador) {
        controlador.tauler.jugadorsCollection.forEach { jugador ->
            if (jugador is VirtualPlayer) {
                gameDefinition!!.players!![jugador.torn]?.let {
                    val tipus = it.tipus()
                    jugador.movementDelegate = when {
                        tipus == PlayerType.TYPE_ONLINE || tipus == PlayerType.TYPE_HUMAN ->
                            SendToServerMovementDelegate(
                                    this
                            )
                        else -> controlador.nouComputeMovementDelegate(
                                tipus
                        )
                    }
                } // convidats que no hi son durant l'online
            }
        }
    }

    private fun setPlayersForWaiting(controlador: Controlador, onWaiting: () -> Unit) {
        controlador.tauler.jugadorsCollection.forEach { jugador ->
            if (jugador is VirtualPlayer) {
                gameDefinition!!.players!![jugador.torn]?.let {
                    jugador.movementDelegate =
                            WaitMovementDelegate(this, it.tipus(), onWaiting)
                } // convidats que no hi son durant l'online
            }
        }
    }

    /**
     * When the game ends at the first winner, every player on the board gets a final position;
     * otherwise only the player who has just finished does.
     */
    private fun setPositionForJustFinishedPlayer() {
        controladorUI?.let { controlador ->
            controlador.jugadorActual?.let { jugador ->
                val posicio = controlador.posicioJugadorAraAcaba(jugador)
                if (controlador.quanGuanyaUnAcaba()) {
                    // quan un guanya s'acaba: es posicionen tots els jugadors
                    controlador.tauler.jugadorsCollection.forEach { jugador ->
                        val posicio = controlador.tauler.controlador.posicioJugadorAraAcaba(jugador)
                        (gameDefinition?.players?.get(jugador.torn)?.let { definition ->
                            definition.finalPosition = posicio
                        })
                    }
                } else {
                    gameDefinition?.players?.get(jugador.torn)?.let { definition ->
                        definition.finalPosition = posicio
                    }
                }
            }
        }
    }

    /**
     * Opens the turn before the dice roll so that initialState holds the board before the roll.
     */
    override fun beforeDausTirats(controlador: Controlador, torn: Int) {
        if (!isRecording) {
            return
        }
        if (currentTurn == null) {
            createNewCurrentTurn(torn, controlador.dades())
        }
    }

    /**
     * Fallback for games without dice or for null moves. A real move in a dice game reaching this
     * point is logged as an error, but the turn is still created.
     */
    override fun beforeFitxaMoguda(controlador: Controlador, moviment: Moviment?, torn: Int) {
        if (!isRecording) {
            return
        }
        if (currentTurn == null) { // ja hauria estat creat en el moment del daus
            if (controlador.jocAmbDaus() && moviment != null)
                LogFacade.logError(RuntimeException("ERROR: currentTurn == null. Només pot passar en jocs sense daus o en no moviments"))
            createNewCurrentTurn(torn, controlador.dades())
        }
    }

    /**
     * The roll must belong to the player of the open turn, or an exception is thrown. Rolls are
     * appended in order.
     */
    override fun dausTirats(torn: Int, daus: IntArray) {
        if (!isRecording) {
            return
        }
        if (torn != currentTurn!!.playerTurn) throw RuntimeException("Torn erroni en rebre daus")
        currentTurn!!.rolls.add(daus)
    }

    /**
     * A null move is stored as a null entry, so a pass still takes a slot. A move is kept only if
     * its piece belongs to the turn's player, or if it is just a capture or a neutral piece.
     */
    override fun fitxaMoguda(controlador: Controlador, moviment: Moviment?) {
        if (!isRecording) {
            return
        }
        if (moviment == null) {
            println("Moviment null rebut")
            (currentTurn!!.movements as MutableList<PlayerMovement?>).add(null)
        } else {
            if (moviment.fitxaAMoure == null) throw RuntimeException("Moviment sense fitxa")
            if (!(moviment.fitxaAMoure?.jugador?.torn == currentTurn!!.playerTurn
                                          || moviment.isJustACapture || moviment.fitxaAMoure is FitxaNeutra)
            ) {
                LogFacade.logError(RuntimeException("Torn erroni en rebre moviment"))
                return
            }
            currentTurn!!.movements.add(
                    PlayerMovement(controlador, moviment))
        }
    }

    /**
     * The open turn goes to the front of turns. finalState is the visible board when no clone
     * exists or no online human can still move; otherwise it is the clone's board.
     */
    fun newOnlinePlayerTurnSendToServer() {
        if (currentTurn != null) {
            turns!!.add(0, currentTurn!!)
            currentTurn = null
            currentTurnTempStatus = null
        }
        finalState = if (controladorBackground == null || !quedenHumansOnline()) {
            // estem reproduint, o ja estem en loop final o ja hem acabat, enviem el tauler jugat per l'usuari
            if (turns!!.isNotEmpty() && quedenHumansOnline())
                LogFacade.logError(RuntimeException("Error: controladorClon no pot ser null un cop començada la partida"))
            controladorUI!!.dades()
        } else {
            controladorBackground!!.dades()
        }
        listener!!.newOnlinePlayerTurnSendToServer(this)
    }

    override fun onJugadorCanviat(
            controlador: Controlador,
            jugadorAnterior: Jugador?,
            jugadorNou: Jugador?
    ) {
        // Round tracking follows only the visible controller, so events from the background clone
        // do not advance it.
        if (controlador == controladorUI) {
            if (isRecording)
                currentTurn?.round?.let { ronda -> reproducedUpToRound = ronda }
            else
                reproducedUpToRound++
        }

        if (isRecording) {
            val oldDef = gameDefinition!!
            // The definition is replaced by a copy carrying the controller's current first turn
            // rather than edited in place.
            gameDefinition = oldDef.copy(tornPrimer = controlador.tornPrimer)
            if (currentTurn != null) {
                turns!!.add(0, currentTurn!!)
                currentTurn = null
            } else {
                println("TORN no rebut*****")
                LogFacade.logError(RuntimeException("Torn no rebut"))
                // A turn that was never opened is rebuilt from the previous player's board,
                // pointed at that player, with a single null move, so each player change still
                // stores one turn.
                val dadosAux = jugadorAnterior!!.tauler!!.controlador.dades()
                dadosAux.tornJugadorActual = jugadorAnterior.torn
                createNewCurrentTurn(jugadorAnterior.torn, dadosAux)
                (currentTurn!!.movements as MutableList<PlayerMovement?>).add(null)
                turns!!.add(0, currentTurn!!)
                currentTurn = null
            }
            // Example with 3 players and turns [P1 r4, P0 r3, P2 r2, P1 r1]: round 4 is at least 3
            // and 4 turns are at least 3 unfinished players. For a new player P2 that is not this
            // participant, r1 and r2 are removed, leaving [P1 r4, P0 r3].
            if ((turns?.first()?.round ?: -1) >= controlador.tauler.jugadorsCollection.size && turns!!.size > 1) {
                if (turns!!.size >= controlador.tauler.jugadorsNoHaAcabat.size) { // fora d'aquest if encara queden torns, alguns seràn espais lliures
                    hemFetUnaVolta = true
                    // Turns are stored newest first (always inserted at index 0), so removing from
                    // lastIndex drops the oldest; removal stops after the oldest turn of the
                    // new player, or empties the list if that player is null.
                    if (!itsMe(jugadorNou)) {
                        val filterTurn = jugadorNou?.torn
                        // treiem els torns més antics fins al del jugador nou inclòs
                        while (!turns.isNullOrEmpty()) {
                            val removeAt = turns!!.removeAt(turns!!.lastIndex).playerTurn
                            if (filterTurn != null && removeAt == filterTurn)
                                break
                        }
                    }
                }
            }
            // After this participant's own turn the background clone plays on from the board,
            // and the board it reaches is what gets sent to the server.
            if (itsMe(jugadorAnterior)) {
                // enviem al servidor el tauler amb els caps acabats abans de fer els moviments
                evolveAndSend()
            }

            // Collects the turn numbers in list order, with repeats. A repeated number is logged,
            // and after a lap a count below the unfinished players minus one is also logged.
            val sortedBy = arrayListOf<Int>()
            turns!!.forEach { pt ->
                if (sortedBy.contains(pt.playerTurn)) LogFacade.logError(
                        RuntimeException("ERROR: Torn repetit " + pt.playerTurn)
                )
                sortedBy.add(pt.playerTurn)
            }
            if (hemFetUnaVolta && sortedBy.size < controlador.tauler.jugadorsNoHaAcabat.size - 1) {
                LogFacade.logError(
                        RuntimeException("ERROR: No conte tots els torns")
                )
            }
        } else {
            // When replaying, the delegate of the player about to move is reset so its replay
            // starts from the first recorded step of its turn.
            val delegate = (jugadorNou as? VirtualPlayer)?.movementDelegate
            (delegate as? RepeateMovementDelegate)?.resetTurn()
            checkIfNeedStartRecording()
        }
    }

    /**
     * Picks the board to restore. With usarFinalState, it uses finalState or else the newest
     * turn's initial state. With no turns, it uses finalState, then the temp status, then the
     * starting layout. Otherwise it uses the oldest turn not yet replayed.
     */
    fun playMode(usarFinalState: Boolean) {
        println("play mode")
        isRecording = false
        setPlayersForPlaying(controladorUI!!)
        var dados = if (usarFinalState) finalState ?: turns?.firstOrNull()?.initialState else null
        if (turns!!.isEmpty()) {
            dados = finalState
        }
        if (dados == null) {
            if (turns!!.isEmpty()) {
                if (currentTurnTempStatus == null) {
                    controladorUI!!.colocaFitxesInici()
                } else {
                    dados = currentTurnTempStatus
                }
            } else {
                // Example: rounds [9, 8, 7] newest first with 7 replayed gives first = round 8. If
                // this participant's last turn is round 9, no turn is newer, so turns.first(),
                // round 9, is restored instead.
                var first: PlayerTurn? = turns!!.last()
                if (reproducedUpToRound >= 0) {
                    first = turns!!.lastOrNull { it.round > reproducedUpToRound }
                }
                if (first == null) {
                    println("no cal reproduïr res")
                    dados = currentTurnTempStatus ?: finalState
                } else {
                    val myLastTurn = turns?.firstOrNull { itsMe(it.playerTurn) }
                    val lastRound = myLastTurn?.round ?: -10
                    if (lastRound >= first.round)
                        first = turns?.lastOrNull { it.round > myLastTurn!!.round } ?: turns!!.first()
                    dados = first.initialState
                }
            }
        }

        if (dados != null) {
            dados.restablirTauler(controladorUI!!)
        }

        // After restoring, recording starts if the current seat calls for it.
        checkIfNeedStartRecording()
    }

    /**
     * Player names, ids and avatars are always merged first. The rest of the data is refused, and
     * kept in waitingData, while replay is behind and the incoming newest round differs from ours.
     */
    fun putNewData(dataGameFromServer: GameDefinitionAndTurns?) {
        updateUsers(dataGameFromServer)

        val diGuardar = !isAllDataReproduced()
        if (diGuardar) {
            if (dataGameFromServer == null ||
                    dataGameFromServer.turns?.firstOrNull()?.round != turns?.firstOrNull()?.round) {
                // not allowed to continue
                waitingData = dataGameFromServer
                return
            }
        }
        waitingData = null
        // With null data, the turns and states stay as they were.
        dataGameFromServer?.let {
            turns = it.turns
            finalState = it.finalState
            skipTurn = it.skipTurn
            currentTurnTempStatus = it.currentTurnTempStatus
        }
        // Record mode follows when the temp status belongs to this participant, adopting the
        // server's open turn, or when a skip turn is set. Otherwise replay runs from the start,
        // and the visible controller is put into the dice phase or the no-move path.
        if (itsMe(currentTurnTempStatus?.tornJugadorActual)) {
            currentTurn = dataGameFromServer?.currentTurn
            recordMode()
        } else if (dataGameFromServer?.skipTurn != null)
            recordMode()
        else {
            playMode(false)
            if (controladorUI!!.jugadorActual!!.comprovaPotMoureNoSabentDaus()) controladorUI!!.changeFase(
                    Fases.esperantDaus) else controladorUI!!.noPotMoureCapAlIniciDelTorn()
        }
    }

    /**
     * Players with no definition are left out, because null is not false. Each remaining non-AI,
     * unfinished player counts only if the controller says they can still move someday.
     */
    fun quedenHumansOnline() =
            controladorUI?.tauler?.jugadorsNoHaAcabat?.filter { gameDefinition?.players?.get(it.torn)?.ai() == false }
                    ?.any { controladorUI!!.podraMoureAlgunDia(it) }
                    ?: false

    /**
     * Same test as quedenHumansOnline, but this participant's own players are excluded.
     */
    fun quedenOnlineNotMe() = controladorUI?.tauler?.jugadorsNoHaAcabat?.filter { !itsMe(it) }
            ?.filter { gameDefinition?.players?.get(it.torn)?.ai() == false }
            ?.any { controladorUI!!.podraMoureAlgunDia(it) }
            ?: false

    /**
     * Restores the temp status, clearing it, or else finalState, and re-enters the current phase
     * on the restored board. An open turn belonging to a seat other than the current player's is
     * dropped.
     */
    fun recordMode() {
        println("record mode")
        isRecording = true

        (currentTurnTempStatus?.also {
            currentTurnTempStatus = null // iniciem currentTurnTempStatus
        } ?: finalState)?.also {
            it.restablirTauler(controladorUI!!)
            controladorUI!!.changeFase(controladorUI!!.faseActual)
        }
        currentTurn?.also {
            val jugadorActual = controladorUI!!.jugadorActual
            if (jugadorActual == null || it.playerTurn != jugadorActual.torn)
                currentTurn = null
        }
        setPlayersForRecording(controladorUI!!)
    }

    /**
     * While online humans can still move, the clone is synced from the visible board, moved to the
     * next player and continued. Otherwise the visible controller moves on and the data is sent at
     * once.
     */
    internal fun sendWhenPlayerEnds() {
        if (quedenHumansOnline()) {
            controladorBackground ?: initControladorBackground()
            // Keeps the old value when there is no open turn.
            reproducedUpToRound = currentTurn?.round ?: reproducedUpToRound
            controladorUI!!.dades().restablirTauler(controladorBackground!!)
            controladorBackground!!.seguentJugador()
            controladorBackground!!.comencarContinuar()

        } else {
            controladorUI?.seguentJugador()

            newOnlinePlayerTurnSendToServer()
        }
    }

    /**
     * Only players already present locally are updated, and only with non-null id, name and avatar
     * values. A new name is also copied onto the board's player.
     */
    fun updateUsers(dataGameFromServer: GameDefinitionAndTurns?) {
        dataGameFromServer?.gameDefinition?.players?.values?.forEach {
            gameDefinition?.players?.get(it.torn)?.let { playerActual ->

                it.id?.also {playerActual.id = it}
                it.nom?.also {
                    playerActual.nom = it
                    controladorUI?.tauler?.getJugador(playerActual.torn)?.nom = playerActual.nom
                }
                it.avatar?.also{playerActual.avatar = it}

            }

        }
    }
    /**
     * Set the first time turns are trimmed after a full lap, and not cleared by this class; it
     * enables the missing-turns check in onJugadorCanviat.
     */
    @Transient private var hemFetUnaVolta = false

    companion object {
        /**
         * Written into jsonVersion by the field initializer and again by the no-argument
         * constructor.
         */
        @Transient
        val ONLINE_DATA_JSON_VERSION = 3
    }
}
