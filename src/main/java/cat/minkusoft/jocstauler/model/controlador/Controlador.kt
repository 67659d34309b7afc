/*
 * Runs the turn cycle of a board game. It holds the current phase and current player, takes dice
 * results and chosen moves, places pieces, grants award moves or repeat rolls, passes the turn to
 * the next player who has not finished, and declares the end of the match. Subclasses supply the
 * game-specific parts, such as dice options, rule storage and how far a player still has to go;
 * the shared flow lives here. A normal turn goes from comencarContinuar or seguentJugador into
 * changeFase(esperantDaus), then dauTirat, tocaMoure into esperantMoure, movimentIndicat and
 * finally movimentFinalitzat, which either loops for more moves or passes the turn. Registered
 * listeners (view, statistics, tutorial, messages, undo) are notified along that path, and most
 * steps return early while the controller is paused.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.FitxaNeutra
import cat.minkusoft.jocstauler.model.ICasellaSortida
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.MovimentFitxaList
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.missatges.Missatge
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase
import cat.minkusoft.jocstauler.online.model.AbstractMovementDelegatAuxiliarOnline
import cat.minkusoft.jocstauler.online.model.RepeateMovementDelegate
import cat.minkusoft.jocstauler.online.model.SendToServerMovementDelegate

import ai.AbstractPlayer
import ai.GreedyPlayer
import ai.IdlePlayer
import ai.MinimaxPlayer
import ai.VirtualPlayer
import ai.RandomPlayer

import app.boardgames.resources.GameMessage
import app.board.BoardLayer
import app.board.BoardView
import app.board.BoardViewController
import app.board.MovementSelectionController
import app.boards.GameRegistry
import app.bridge.LogFacade
import app.bridge.OptionsFacade
import app.bridge.TextFacade
import app.result.UiScale

import game.stats.GameStats

import tips.TipShower

import kotlin.random.Random

/**
 * Abstract base: a concrete game must provide newInstance, the rule getters and setters,
 * opcionsDau, logicaDespresDeDau, potRebotar, numFitxesJugador and standardRules.
 */
abstract class Controlador {
    var tag = "controlador"

    /**
     * When true, movimentIndicat posts msg_moving to the human audience once a move animation has
     * been started; subclasses return false to suppress it.
     */
    open fun showMsgPieceMoving(): Boolean {
        return true
    }

    open fun showMsgConfirmMove(): Boolean {
        return true
    }

    //region Enums
    enum class TIPUS_MISSATGE {
        /**
         * Audience of a message: addMissatgeText drops automatic messages while the current player
         * is human and persona messages while the current player is virtual, and lets tots through
         * in both cases.
         */
        tots, persona, automatic;
    }

    /**
     * changeFase is the normal way to switch phase and runs every hook; setFaseActualRaw only
     * stores the value. haAcabat is terminal for comencarContinuar, which returns at once in that
     * phase.
     */
    enum class Fases {
        inici, esperantDaus, esperantMoure, haAcabat
    }

    /**
     * The base pintarRecorregut returns none; subclasses may return all.
     */
    enum class PintarRecorregut {
        none, all
    }

    /**
     * estableixArribada maps the strings "exa" and "nor" to their values, and any other string to
     * reb.
     */
    enum class Arribades {
        nor, reb, exa
    }
    //endregion

    lateinit var tauler: Tauler
    /**
     * View-side listener for piece animations. When it is null, the no-move path runs
     * movimentFinalitzat(null) directly, and a capture runs ferDespresMatar directly.
     */
    var fitxesListener: IfitxesIniciAccioListener? = null
    /**
     * Told false when a non-virtual player's move begins in movimentIndicat, and true when
     * changeFase enters esperantMoure for a non-virtual player.
     */
    private var potferFerZoomListener: IpotFerZoomListener? = null
    var tutorialListener: TipShower? = null
    /**
     * Filled by crearEstadistiquesPartida or estadistiquesRecuperades; every statistics call in
     * this class is skipped while it is null.
     */
    var estadistiquesPartida: GameStats? = null
        private set
    var undoListener: IUndoListener? = null
    var isOnline = false
    /**
     * Set through estableixArribada and carried over to clones by clonarBase.
     */
    open var arribada: Arribades? = null
        protected set
    /**
     * When true, movimentIndicat accepts a move of a piece that belongs to a player other than the
     * current one.
     */
    var editing: Boolean = false

    /**
     * Board snapshot used by undo. It is taken after a roll for a player that is not
     * JugadorVirtual, and again when resuming in esperantMoure. A null value makes canUndo return
     * false.
     */
    private var undo: Dades? = null

    open val timeToShowEndDialog: Long = 300L

    //region Gestió de listeners i missatges
    private var dausTiratListeners: MutableList<IDausTiratsListener>? = null
    private var fitxaMogudaListeners: MutableList<IfitxaMogudaListener>? = null
    private var jugadorActualCanviatListeners: MutableList<IjugadorActualCanviatListener>? = null
    /**
     * Maps each end-of-game listener to its priority; listeners are notified in ascending
     * priority. Adding the same listener again replaces its priority instead of adding a second
     * entry.
     */
    private var haAcabatListeners: MutableMap<IjugadorAcabatListener, Int>? = null
    var missatgeListener: ImissatgeListener? = null
    private var faseActualListener: IfaseActualCanviatListener? = null
    /**
     * Last message delivered to missatgeListener. addMissatgeText compares against it to drop an
     * immediate repeat of the same text for the same turn.
     */
    var missatge: Missatge? = null

    var faseActual = Fases.inici
        private set
    /**
     * Turn number of the player who opened the round, or -1 until one is chosen. seguentJugador
     * sets it only while it is negative, establirJugadorInicial always sets it, and partidaAcabada
     * resets it to -1. estaJugantElPrimer and jugadorHaMogutEnAquestTorn measure the round from
     * it.
     */
    var tornPrimer = -1
    /**
     * Index into jugadorsCollection of the first player, or -1 while none has been drawn. It is
     * reset when the phase returns to inici.
     */
    private var posPrimer = -1
    var jugadorActual: Jugador? = null
    /**
     * Starts true, so tocaMoure, movimentFinalitzat and the player hooks in changeFase do nothing
     * until comencarContinuar clears it.
     */
    var isPausat = true
        private set
    var permetrePararDauAi = true
    /**
     * Step to run after a capture. unaFitxaHaMort hands it to fitxesListener.onFitxaMorta, or
     * invokes it directly when there is no listener.
     */
    protected var ferDespresMatar: (() -> Unit)? = null

    /**
     * The clone gets its own copy of the board, created with a back reference to the clone. Its
     * current player is looked up by turn number in the cloned board, so jugadorActual must be
     * non-null here.
     */
    fun clonarPerMinimax(): Controlador {
        val controlador = clonarBase()
        controlador.tauler = tauler.clonarPerMiniMax(controlador)
        controlador.jugadorActual = controlador.tauler.getJugador(jugadorActual!!.torn)
        return controlador
    }

    /**
     * Same steps as clonarPerMinimax, but builds the board copy through clonarPerOnline.
     */
    fun clonarPerOnline(): Controlador {
        val controlador = clonarBase()
        controlador.tauler = tauler.clonarPerOnline(controlador)
        controlador.jugadorActual = controlador.tauler.getJugador(jugadorActual!!.torn)
        return controlador
    }

    /**
     * Copies only the pause flag, arribada, the phase and the rule values. Listeners, statistics
     * and the undo snapshot are not transferred. newInstance must return exactly this concrete
     * class, otherwise this throws.
     */
    private fun clonarBase(): Controlador {
        val controlador = newInstance()
        if (controlador::class.java != this::class.java) {
            throw RuntimeException("Needs to implement a newInstance() that returns a correct instance")
        }
        controlador.isPausat = isPausat
        controlador.arribada = arribada
        controlador.faseActual = faseActual
        cloneCurrentRulesValues(controlador)
        return controlador
    }

    /**
     * A string rule whose current value is null is not copied, so the clone keeps whatever value
     * it already had for that key.
     */
    private fun cloneCurrentRulesValues(controlador: Controlador) {
        this@Controlador.standardRules?.let { rules ->
            rules.booleanKeys.forEach {
                controlador.setBooleanRule(it, getBooleanRule(it))
            }
            rules.stringKeys.forEach {
                getStringRule(it)?.let { v -> controlador.setStringRule(it, v) }
            }
        }
    }

    abstract fun newInstance(): Controlador

    /**
     * Cache for lazyCasellesMaximes; -1 means not yet computed. Once computed it is never reset.
     */
    private var casellesMaximes = -1

    open fun lazyCasellesMaximes(): Int {
        if (casellesMaximes < 0) casellesMaximes = computeCasellesMaximes()
        return casellesMaximes
    }

    /**
     * Multiplies the per-piece maximum by the piece count of the first player, which assumes every
     * player has the same number of pieces. For example, 56 squares for one piece and 4 pieces
     * give 224.
     */
    protected open fun computeCasellesMaximes(): Int {
        return tauler.lazyCasellesMaximesUnaFitxa() * tauler.jugadorsCollection.first().fitxes.size
    }

    /**
     * Uses priority 1000, so listeners added through the internal overload with a smaller number
     * are notified before this one.
     */
    fun addJugadorHaAcabatListener(haAcabatListener: IjugadorAcabatListener) {
        addJugadorHaAcabatListener(1000, haAcabatListener)
    }

    internal fun addJugadorHaAcabatListener(priorityOrder: Int, haAcabatListener: IjugadorAcabatListener) {
        if (haAcabatListeners == null) haAcabatListeners = mutableMapOf()
        haAcabatListeners!![haAcabatListener] = priorityOrder
    }

    fun addJugadorActualCanviatListener(jugadorActualCanviatListener: IjugadorActualCanviatListener) {
        if (jugadorActualCanviatListeners == null) jugadorActualCanviatListeners = mutableListOf()
        if (!jugadorActualCanviatListeners!!.contains(jugadorActualCanviatListener)) jugadorActualCanviatListeners!!.add(
            jugadorActualCanviatListener
        )
    }

    fun addDausTiratsListener(listener: IDausTiratsListener) {
        if (dausTiratListeners == null) dausTiratListeners = mutableListOf()
        if (!dausTiratListeners!!.contains(listener)) dausTiratListeners!!.add(listener)
    }

    fun addFitxaMogudaListener(fitxaMogudaListener: IfitxaMogudaListener) {
        if (fitxaMogudaListeners == null) fitxaMogudaListeners = mutableListOf()
        if (!fitxaMogudaListeners!!.contains(fitxaMogudaListener))
            fitxaMogudaListeners!!.add(fitxaMogudaListener)
    }

    /**
     * TYPE_ONLINE, TYPE_AUTOMATIC and TYPE_IA1 get a RandomPlayer; TYPE_IA3 gets a MinimaxPlayer;
     * every other type gets a GreedyPlayer.
     */
    open fun nouComputeMovementDelegate(type: PlayerType): AbstractPlayer {
        return if (type != PlayerType.TYPE_ONLINE && type != PlayerType.TYPE_AUTOMATIC && type != PlayerType.TYPE_IA1) {
            if (type == PlayerType.TYPE_IA3) MinimaxPlayer(type, 3, 0f, 0) else GreedyPlayer()
        } else {
            RandomPlayer()
        }
    }

    /**
     * Returns null for any player that is not a VirtualPlayer, so callers treat humans as having
     * no delegate.
     */
    private fun getComputeDelegate(jugador: Jugador?): AbstractPlayer? {
        return if (jugador is VirtualPlayer)
            jugador.movementDelegate
        else
            null
    }

    /**
     * Matches exact classes only, so RandomPlayer and any subclass fall to TYPE_AUTOMATIC. For
     * example, a player created as TYPE_IA1 gets a RandomPlayer and is reported back as
     * TYPE_AUTOMATIC.
     */
    open fun getTipusJugador(delegate: AbstractPlayer): PlayerType {
        return when {
            delegate::class.java == MinimaxPlayer::class.java -> PlayerType.TYPE_IA3
            delegate::class.java == GreedyPlayer::class.java -> PlayerType.TYPE_IA2
            else -> PlayerType.TYPE_AUTOMATIC
        }
    }

    /**
     * The colour is read from board.players at index torn, so torn must be a valid index there.
     * TYPE_ONLINE gets a VirtualPlayer with no delegate, which getTipusJugador(Jugador) reports as
     * online.
     */
    fun nouJugador(type: PlayerType, torn: Int, nom: String?): Jugador {
        val board = GameRegistry.findBoard(tauler.id)
        val fitxes = board.minDice
        val jugador: Jugador = when (type) {
            PlayerType.TYPE_HUMAN -> Jugador(torn, nom, fitxes)
            PlayerType.TYPE_ONLINE -> VirtualPlayer(torn, nom, fitxes)
            else -> {
                VirtualPlayer(torn, nom, fitxes).apply {
                    movementDelegate = nouComputeMovementDelegate(type)
                }
            }
        }
        jugador.color = board.players[torn].color
        return jugador
    }

    /**
     * Only an exact VirtualPlayer is inspected; subclasses are reported as human. A missing or
     * server-sending delegate means a remote player.
     */
    fun getTipusJugador(jug: Jugador): PlayerType {
        return if (jug::class.java == VirtualPlayer::class.java) {
            val a = (jug as VirtualPlayer).movementDelegate

            if (a == null || a is SendToServerMovementDelegate)
                PlayerType.TYPE_ONLINE
            else {
                // A repeating delegate reports the type it was created for, not its own class.
                if (a is RepeateMovementDelegate)
                    a.originalType
                else
                    getTipusJugador(a)
            }
        } else {
            PlayerType.TYPE_HUMAN
        }
    }

    /**
     * Builds space-separated "key:value" pairs, booleans first and string rules after, each key
     * renamed by getKeyToSaveRulesOnString; a null renamed key skips that rule. For example, one
     * boolean that is true and one string rule give "k1:true k2:value". The separator is added
     * before the skip check, so a skipped key can leave an extra space, which setRulesFromString
     * ignores. With no standardRules the result is the empty string.
     */
    fun getRulesToString(forShowReadonlyRules: Boolean = false): String {
        var res = ""
        standardRules?.let { rules ->
            rules.booleanKeys.forEach { key ->
                if (res.isNotEmpty()) res += " "
                val keyToPass = rules.getKeyToSaveRulesOnString(key, forShowReadonlyRules)
                if (keyToPass != null) {
                    res += keyToPass + ":" + if (getBooleanRule(key)) "true" else "false"
                }
            }
            rules.stringKeys.forEach { key ->
                if (res.isNotEmpty()) res += " "
                val keyToPass = rules.getKeyToSaveRulesOnString(key, forShowReadonlyRules)
                if (keyToPass != null) {
                    res += keyToPass + ":" + getStringRule(key)
                }
            }
        }
        return res
    }

    /**
     * When null, every rule method in this class does nothing, and getRulesToString returns an
     * empty result.
     */
    abstract val standardRules: StandardRulesBase?

    private fun isActualOnline(): Boolean {
        val f = jugadorActual as? VirtualPlayer
        val a = f?.movementDelegate as? AbstractMovementDelegatAuxiliarOnline
        return a != null && a.isOnlinePlayer()
    }

    /**
     * Turn numbers last passed to updateActivePlayers; missatgeNouTorn uses them to choose between
     * the two waiting-for-online messages.
     */
    private var activePlayersTurns: List<Int> = listOf()

    private fun isWaitingForOnlineToTakeTurn(): Boolean {
        val f = jugadorActual as? VirtualPlayer
        val a = f?.movementDelegate as? AbstractMovementDelegatAuxiliarOnline
        return a?.game?.isWaitingForOnlineToTakeTurn() == true
    }

    /**
     * Does nothing without a message listener. For an online current player it posts one waiting
     * message to everyone and returns. Otherwise it announces the new turn to the automatic
     * audience and tells a human what to do: roll when the game uses dice, place a piece when
     * pieces are chosen automatically, or select a piece.
     */
    private fun missatgeNouTorn() {
        if (missatgeListener != null) {
            if (isActualOnline()) {
                if (isWaitingForOnlineToTakeTurn()) {
                    if (activePlayersTurns.contains(jugadorActual?.torn)) {
                        addMissatgeFormat(
                            GameMessage.msg_waiting_online_take_turn,
                            jugadorActual!!.nom,
                            TIPUS_MISSATGE.tots
                        )
                    } else {
                        addMissatgeFormat(
                            GameMessage.msg_waiting_online_take_turn_offline,
                            jugadorActual!!.nom,
                            TIPUS_MISSATGE.tots
                        )
                    }
                } else {
                    addMissatgeFormat(
                        GameMessage.msg_waiting_online_take_turn,
                        jugadorActual!!.nom,
                        TIPUS_MISSATGE.tots
                    )
                }
                return
            }
            addMissatgeFormat(GameMessage.msg_new_turn, jugadorActual!!.nom, TIPUS_MISSATGE.automatic)
            if (jocAmbDaus()) {
                addMissatgeText(
                    TextFacade.getTextMessage(GameMessage.msg_your_turn) + " " + TextFacade.getTextMessage(
                        GameMessage.msg_new_turn_dau
                    ),
                    TIPUS_MISSATGE.persona
                )
            } else {
                if (seleccionarFitxaAutomaticament())
                    addMissatgeText(
                        TextFacade.getTextMessage(GameMessage.msg_your_turn) + " " + TextFacade.getTextMessage(
                            GameMessage.msg_put_new_piece
                        ), TIPUS_MISSATGE.persona
                    )
                else
                    addMissatgeText(
                        TextFacade.getTextMessage(GameMessage.msg_your_turn) + " " + TextFacade.getTextMessage(
                            GameMessage.msg_select_piece
                        ), TIPUS_MISSATGE.persona
                    )
            }
        }
    }

    open fun seleccionarFitxaAutomaticament(): Boolean {
        return false
    }

    /**
     * Tells dice listeners that the current player is about to roll; jugadorActual must be set.
     */
    fun beforeDauTirats() {
        dausTiratListeners?.forEach { it.beforeDausTirats(this, jugadorActual!!.torn) }
    }

    /**
     * Collects each die's result into an array in die order, for example [3, 5]. The return inside
     * forEachIndexed leaves dauTirat itself, so while any die is still rolling no statistics,
     * listeners, move step or undo snapshot happen. Only the call made after the last die stops
     * goes through.
     */
    fun dauTirat() {
        val torn = IntArray(jugadorActual!!.daus.size)
        jugadorActual!!.daus.forEachIndexed { index, dau ->
            if (dau.isRodant) return
            torn[index] = dau.numeroTirat
        }
        estadistiquesPartida?.dausTirats(jugadorActual!!.torn, torn)
        dausTiratListeners?.forEach { it.dausTirats(jugadorActual!!.torn, torn) }

        // Only when the subclass logic accepts the roll does the move phase start. repartirPremis
        // true resets the stopped-turn counter if the player can move.
        if (logicaDespresDeDau())
            tocaMoure(repartirPremis = true, isWaitingForMovementIndicat = false)
        // Taken after the move phase was entered, so undo returns the board to the state just
        // after this roll.
        undo = if (jugadorActual is JugadorVirtual) null else dades()
    }

    abstract fun logicaDespresDeDau(): Boolean


    /**
     * Entry point for a chosen move. A wrong phase is only logged and processing continues. A null
     * move, or one without a destination or owned piece, goes straight to movimentFinalitzat.
     */
    fun movimentIndicat(moviment: Moviment?, timeSleep: Long = 0L) {
        if (faseActual != Fases.esperantMoure) {
            LogFacade.logError(RuntimeException("movimentIndicat in a wrong phase $faseActual"))
        }
        if (moviment != null && moviment.teDesti() && moviment.fitxaAMoure != null && moviment.fitxaAMoure!!.jugador != null) {
            // A piece of another player is ignored unless editing is on or the current player
            // holds the capture-opponent award.
            if (moviment.fitxaAMoure!!.jugador !== jugadorActual && !editing && jugadorActual?.premiMenjarContraria != true) {
                return
            }
            // A destination that is not one of this board's squares is ignored silently.
            if (!tauler.caselles.contains(moviment.casellaDesti)) {
                return
            }
            val fitxaAMoure = moviment.fitxaAMoure!!
            val mogudaJugadorVirtual = fitxaAMoure.jugador is JugadorVirtual
            if (!mogudaJugadorVirtual) potferFerZoomListener?.onPotFerZoomCanviat(false)
            // Nothing starts if the final destination does not accept the piece. The piece is
            // added to the destination only later, in movimentFinalitzat.
            if (moviment.teDesti() && moviment.casellaDestiFinal?.potQuedarse(fitxaAMoure) == true) {
                fitxesListener?.let {
                    // Controllers implementing IControladorAnimacioGirarFitxes use the flip
                    // animation; the rest use the circuit animation or, for a pure capture, no
                    // animation.
                    if (this !is IControladorAnimacioGirarFitxes) {
                        // In a pure capture the piece is removed through unaFitxaHaMort and the
                        // move is finalized at once. When the piece stands on an exit square that
                        // keeps captured pieces for its owner, neither call is made here.
                        if (moviment.isJustACapture && moviment.fitxaAMoure != null) {
                            val sortida =
                                moviment.fitxaAMoure?.casella as? ICasellaSortida
                            if (sortida == null || !sortida.guardaMortes(moviment.fitxaAMoure!!.jugador!!.torn)) {
                                unaFitxaHaMort(moviment.fitxaAMoure!!)
                                movimentFinalitzat(moviment)
                            }
                        } else
                            it.onMovimentCircuitIniciat(moviment, timeSleep)
                    } else
                        it.onMovimentGirarIniciat(moviment)

                    if (showMsgPieceMoving()) addMissatge(
                        GameMessage.msg_moving,
                        TIPUS_MISSATGE.persona
                    )
                }
            }
            return
        }
        movimentFinalitzat(moviment)
    }

    open fun pintarRecorregut(): PintarRecorregut {
        return PintarRecorregut.none
    }


    /**
     * Ignored while paused or after the game has ended. Before-listeners and the subclass hook run
     * first; then moves are reset, dice are marked used, per-move awards are cleared and the piece
     * is placed. After-listeners, the delegate, statistics and the tutorial follow, and finally
     * the next step is chosen.
     */
    fun movimentFinalitzat(moviment: Moviment?) {
        if (!isPausat && faseActual != Fases.haAcabat) {
            fitxesListener?.onMovimentFinalitzat()
            fitxaMogudaListeners?.forEach { it.beforeFitxaMoguda(this, moviment, jugadorActual!!.torn) }
            onBeforeFitxaMoguda(moviment)

            jugadorActual!!.resetMoviments()
            // A move that consumes all dice marks every die used; otherwise only the die the move
            // used, if any.
            if (moviment?.isUtilitzantTotsDaus == true) {
                jugadorActual!!.daus.forEach { dauUtilitzat(it) }
            } else {
                moviment?.dau?.let { dauUtilitzat(it) }
            }
            // Cleared before the piece is placed, so the premiMoure check further down sees only a
            // value set during this step.
            jugadorActual?.premiMoure = 0
            jugadorActual?.premiMenjarContraria = false
            if (moviment?.fitxaAMoure != null && moviment.casellaDesti != null) {
                moviment.casellaDesti!!.addFitxa(moviment.fitxaAMoure!!)
            }
            onMovimentFinalitzat(moviment)

            fitxaMogudaListeners?.forEach { it.fitxaMoguda(this, moviment) }

            getComputeDelegate(jugadorActual)?.movimentFinalitzat(moviment)

            estadistiquesPartida?.onPlayerChanged(jugadorActual!!.torn)

            if (moviment != null) {
                tutorialListener?.movimentFet(moviment)
            }

            // A chained move starts after a delay from UiScale and returns early, so the win and
            // turn checks run only when the last move in the chain finishes.
            if (moviment?.seguentMoviment != null) {
                movimentIndicat(moviment.seguentMoviment, UiScale.getDistanceS().toLong())
                return
            }
            if (haAcabat(jugadorActual!!))
                partidaAcabada()
            else {
                // A real move that still leaves unused dice keeps the same player in
                // esperantMoure.
                if (moviment != null && moviment.motiuNoMoviment == null && !jugadorActual!!.totsDausUtilitzats()) {
                    tocaMoure(false, false)
                    return
                }
                // An award move set during this step keeps the same player moving, with a custom
                // award message when the player has one. The prompt is skipped because
                // isWaitingForMovementIndicat is true.
                if (jugadorActual!!.premiMoure != 0) {
                    val msgPremi = jugadorActual!!.msgPremi
                    if (msgPremi == null) {
                        addMissatge(GameMessage.msg_you_award, TIPUS_MISSATGE.persona)
                        addMissatge(GameMessage.msg_he_award, TIPUS_MISSATGE.automatic)
                    } else {
                        addMissatge(msgPremi, TIPUS_MISSATGE.tots)
                    }
                    tocaMoure(repartirPremis = false, isWaitingForMovementIndicat = true)
                } else {
                    // Dice remain and a move is still possible with them, so the same player keeps
                    // moving.
                    if (jugadorActual!!.daus.size > 0 && (moviment == null || !moviment.isUtilitzantTotsDaus) && jugadorActual!!.comprovaPotMoureSabentDaus()) {
                        tocaMoure(false, false)
                        return
                    }
                    // A repeat-roll award sends the same player back to rolling; only the repeat
                    // flag is cleared here.
                    if (jugadorActual!!.isPremiRepetirTirada || jugadorActual!!.premiMenjarContraria) {
                        val msgRepetir = jugadorActual!!.msgRepetir
                        if (msgRepetir == null) {
                            addMissatge(GameMessage.msg_you_again, TIPUS_MISSATGE.persona)
                            addMissatge(GameMessage.msg_he_again, TIPUS_MISSATGE.automatic)
                        } else {
                            addMissatge(msgRepetir, TIPUS_MISSATGE.tots)
                        }

                        jugadorActual!!.isPremiRepetirTirada = false
                        changeFase(Fases.esperantDaus)
                    } else if (faseActual != Fases.haAcabat)
                        seguentJugador()
                }
            }
        }
    }

    /**
     * Hook for subclasses that track dice differently; the default marks the die as used.
     */
    protected open fun dauUtilitzat(dau: Dau) {
        dau.jaUtilitzat()
    }

    /**
     * Does nothing while paused. If a move is possible with the current dice it optionally resets
     * the stopped-turn count, prompts the player and enters esperantMoure. Otherwise it counts a
     * stopped turn and posts the cannot-move messages.
     */
    private fun tocaMoure(repartirPremis: Boolean, isWaitingForMovementIndicat: Boolean) {
        if (isPausat) return
        if (jugadorActual!!.comprovaPotMoureSabentDaus()) {
            if (repartirPremis) jugadorActual!!.resetTornsParat()
            if (!isWaitingForMovementIndicat)
                missatgeMou()
            changeFase(Fases.esperantMoure)
        } else {
            jugadorActual!!.addTornsParat()
            addMissatge(GameMessage.msg_you_cant_move_any, TIPUS_MISSATGE.persona)
            addMissatge(GameMessage.msg_he_cant_move_any, TIPUS_MISSATGE.automatic)

            // Records the lost steps: 1 when an award move is pending, otherwise the number of
            // dice not yet used.
            if (estadistiquesPartida != null) {
                if(jugadorActual!!.premiMoure > 0)
                    estadistiquesPartida!!.addSum(jugadorActual!!.torn, 1)
                else
                    estadistiquesPartida!!.addSum(
                        jugadorActual!!.torn,
                        jugadorActual!!.getDausFalten()
                    )
            }
            // Lets the view show the cannot-move state and call back; with no view listener the
            // turn is finished at once with a null move.
            fitxesListener?.onNoPotMoureCap(jugadorActual!!.torn) {
                movimentFinalitzat(null)
            } ?: run { movimentFinalitzat(null) }
        }
    }


    protected open fun onBeforeFitxaMoguda(moviment: Moviment?) {}
    protected open fun onMovimentFinalitzat(moviment: Moviment?) {}

    /**
     * Called by seguentJugador when the new player cannot move at all. A virtual player's delegate
     * can return false from onNoPotMoureCap, and then nothing happens here. Otherwise the whole
     * roll is counted as lost and the turn is skipped with a null move; if nobody can ever move
     * again, the game ends instead.
     */
    open fun noPotMoureCapAlIniciDelTorn() {
        val delegate = getComputeDelegate(jugadorActual)
        if(delegate == null || delegate.onNoPotMoureCap()) {
            estadistiquesPartida?.addSum(jugadorActual!!.torn, jugadorActual!!.daus.size)
            if (alguPodraMoureAlgunDia()) {
                addMissatge(GameMessage.msg_you_cant_move_any, TIPUS_MISSATGE.automatic)
                addMissatge(GameMessage.msg_he_cant_move_any, TIPUS_MISSATGE.persona)
                fitxesListener?.onNoPotMoureCap(jugadorActual!!.torn) {
                    movimentFinalitzat(null)
                } ?: run { movimentFinalitzat(null) }
            } else {
                changeFase(Fases.haAcabat)
            }
        }
    }

    /**
     * In games where the first finisher ends the game, this returns false as soon as anyone has
     * finished. Otherwise it returns true if any unfinished player might still move. With the
     * default podraMoureAlgunDia that holds whenever at least one player has not finished.
     */
    fun alguPodraMoureAlgunDia(): Boolean {
        if (quanGuanyaUnAcaba() && (tauler.jugadorsHaAcabat.isNotEmpty() || faseActual == Fases.haAcabat)) {
            return false
        }
        return tauler.jugadorsNoHaAcabat.any { podraMoureAlgunDia(it) }
    }

    /**
     * Counts only players that are not VirtualPlayer; always false once the game has ended.
     */
    fun quedenHumans(): Boolean {
        if (faseActual == Fases.haAcabat) return false
        return tauler.jugadorsNoHaAcabat.any { it !is VirtualPlayer && podraMoureAlgunDia(it) }
    }

    open fun podraMoureAlgunDia(jug: Jugador): Boolean {
        return true
    }

    /**
     * Refreshes statistics for the current player and lets the view animate the jump from
     * casellaOrigen.
     */
    fun unaFitxaHaFetUnSalt(fitxa: Fitxa, casellaOrigen: Casella) {
        estadistiquesPartida?.onPlayerChanged(jugadorActual!!.torn)
        fitxesListener?.onFitxaSaltCasella(fitxa, casellaOrigen)
    }

    /**
     * Statistics record the captured piece's owner turn together with the current player's turn; a
     * piece without an owner is not recorded.
     */
    open fun unaFitxaHaMort(morta: Fitxa) {
        if (estadistiquesPartida != null && morta.jugador != null) {
            estadistiquesPartida!!.recordTurnChange(morta.jugador!!.torn, jugadorActual!!.torn)
        }
        // Without a board view (the online background board) the after-kill step runs at once.
        fitxesListener?.onFitxaMorta(morta, ferDespresMatar) ?: ferDespresMatar?.invoke()
        tutorialListener?.unaFitxaHaMort(morta)
    }

    protected open fun missatgeJugadorInicial() {
        if (missatgeListener != null) {
            val msg =
                "${TextFacade.getTextMessage(GameMessage.msg_draw_start)} ${jugadorActual!!.nom}."
            addMissatgeText(msg, TIPUS_MISSATGE.tots)
        }
    }

    /**
     * When pieces are chosen automatically the full new-turn message is posted again; otherwise
     * the select-piece prompt is posted, except while the capture-opponent award is active.
     */
    fun missatgeMou() {
        if (seleccionarFitxaAutomaticament()) {
            missatgeNouTorn()
        } else if (jugadorActual?.premiMenjarContraria != true)
            addMissatge(GameMessage.msg_select_piece, TIPUS_MISSATGE.persona)
    }

    protected open fun missatgesHaAcabat(jugadorActual: Jugador) {
        addMissatge(GameMessage.msg_you_finish, TIPUS_MISSATGE.persona)
        addMissatge(GameMessage.msg_he_finish, TIPUS_MISSATGE.automatic)
    }

    /**
     * Runs once per game because it checks haAcabat first, and it needs a current player. In
     * normal games the winner is the current player. When quanGuanyaUnAcaba is true, the winner is
     * the last player in collection order whose position is 1, or whose position is 0 and who is
     * not virtual; if none qualifies, the current player.
     */
    protected fun partidaAcabada() {
        if (faseActual != Fases.haAcabat) {
            tornPrimer = -1
            estadistiquesPartida?.refresh()
            val entDeclarat = jugadorActual ?: run {
                LogFacade.logError(RuntimeException("No current player at the end of the match"))
                return
            }
            val vencedor = if (!quanGuanyaUnAcaba())
                entDeclarat
            else
                tauler.jugadorsCollection.fold(
                    entDeclarat
                ) { entDummy, jugador ->
                    when (posicioJugadorAraAcaba(jugador)) {
                        0 -> {
                            if (jugador !is JugadorVirtual) jugador else entDummy
                        }
                        1 -> {
                            jugador
                        }
                        else -> {
                            entDummy
                        }
                    }
                }
            missatgesHaAcabat(vencedor)
            // With end listeners the game is paused and the listeners are told in priority order.
            // The phase moves to haAcabat only in first-finisher games; otherwise the phase is
            // left unchanged. With no end listeners the phase moves to haAcabat directly.
            if (haAcabatListeners != null) {
                pausar()
                haAcabatListeners!!.entries.sortedBy { it.value }.forEach {
                    it.key.unJugadorHaAcabat(entDeclarat, vencedor)
                }
                if (quanGuanyaUnAcaba()) {
                    changeFase(Fases.haAcabat)
                }
            } else
                changeFase(Fases.haAcabat)
        }
    }

    /**
     * A game uses dice exactly when the subclass offers at least one dice option.
     */
    fun jocAmbDaus(): Boolean {
        return opcionsDau().isNotEmpty()
    }

    //region setCurrentRules
    fun setRulesFromPrefs() {
        setRulesFromPrefsOrDefault(false)
    }

    fun setDefaultRules() {
        setRulesFromPrefsOrDefault(true)
    }

    /**
     * Each key starts from rules.default(). Unless useDefault is set, a stored preference for that
     * key overrides the default value.
     */
    private fun setRulesFromPrefsOrDefault(useDefault: Boolean) {
        standardRules?.let { rules ->
            val defaultRules = rules.default()
            rules.booleanKeys.forEach { key ->
                var default = defaultRules.getBooleanValue(key)
                if (!useDefault) default = OptionsFacade.getBoolean(key, default)
                setBooleanRule(key, default)
            }
            rules.stringKeys.forEach { key ->
                var default = defaultRules.getStringValue(key)
                if (!useDefault) default = OptionsFacade.getString(key, default)
                setStringRule(key, default)
            }
        }
    }

    /**
     * Parses the format written by getRulesToString. Entries that are not exactly two parts around
     * ':' are skipped, so a value containing ':' is dropped. Saved keys with no reverse mapping
     * are ignored. For example, "k:true" on a boolean key calls setBooleanRule(k, true); "k:yes"
     * on a boolean key gives a null value and is ignored unless k is also a string key.
     */
    fun setRulesFromString(prefsString: String) {
        standardRules?.let { rules ->
            prefsString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().apply {
                forEach { entry ->
                    entry.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().apply {
                        if (size == 2) {
                            val key = rules.getReverseKeyFromKeyToSaveRulesOnString(this[0])
                            if (key != null) {
                                val value = when (this[1]) {
                                    "false" -> false
                                    "true" -> true
                                    else -> null
                                }
                                if(rules.booleanKeys.contains(key) && value != null) {
                                    setBooleanRule(key, value)
                                } else if(rules.stringKeys.contains(key)) {
                                    setStringRule(key, this[1])
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    abstract fun setBooleanRule(key: String, value: Boolean)

    abstract fun setStringRule(key: String, value: String)
    //endregion

    abstract fun getBooleanRule(key: String): Boolean

    abstract fun getStringRule(key: String): String?

    abstract fun potRebotar(fit: Fitxa): Boolean

    /**
     * Picks the audience from the current player's type, so the text always passes the audience
     * filter in addMissatgeText.
     */
    fun addMissatge(textMissatge: String) {
        if(missatgeListener == null) return

        if (jugadorActual is JugadorVirtual) {
            addMissatgeText(textMissatge, TIPUS_MISSATGE.automatic)
        } else {
            addMissatgeText(textMissatge, TIPUS_MISSATGE.persona)
        }
    }

    /**
     * Only the text for the current player's audience is resolved and sent.
     */
    fun addMissatge(textPersona: GameMessage, textAuto: GameMessage) {
        if (jugadorActual is JugadorVirtual) {
            addMissatgeText(TextFacade.getTextMessage(textAuto), TIPUS_MISSATGE.automatic)
        } else {
            addMissatgeText(TextFacade.getTextMessage(textPersona), TIPUS_MISSATGE.persona)
        }
    }

    fun addMissatge(n: GameMessage?, tipus: TIPUS_MISSATGE) {
        if(missatgeListener == null || n == null) return

        addMissatgeText(TextFacade.getTextMessage(n), tipus)
    }

    /**
     * When a listener is set, text must be non-null, because it is forced with !!.
     */
    fun addMissatgeFormat(idMissatge: GameMessage, text: String?, tipus: TIPUS_MISSATGE) {
        if (missatgeListener != null) {
            addMissatgeText(TextFacade.formatTextMessage(idMissatge, text!!), tipus)
        }
    }

    /**
     * Drops the message when there is no listener, no text, no current player or an IdlePlayer, or
     * when the audience does not match the player's type. An exact repeat of the last text for the
     * same turn is also dropped.
     */
    protected fun addMissatgeText(missatge: String?, tipus: TIPUS_MISSATGE) {
        if(missatgeListener == null) return

        missatge ?: return
        jugadorActual ?: return
        if (jugadorActual is IdlePlayer) return
        if (tipus == TIPUS_MISSATGE.automatic && jugadorActual !is JugadorVirtual) return
        if (tipus == TIPUS_MISSATGE.persona && jugadorActual is JugadorVirtual) return
        if (missatge == this.missatge?.missatge && jugadorActual!!.torn == this.missatge?.torn) return

        this.missatge = Missatge(jugadorActual!!.torn, missatge)
        missatgeListener!!.missatgeAfegit(this.missatge!!)
    }

    open fun createTouchController(
        taulerView: BoardView,
        tw: BoardViewController
    ): BoardLayer = MovementSelectionController(taulerView, tw)

    open fun destacar(fitxa: Fitxa): Boolean {
        return false
    }

    open fun dobleConfirmacioFitxaMarcadaAutomaticament(): Boolean {
        return false
    }

    /**
     * A pending award overrides the die. For example, premiMoure 10 with a die of 4 gives [10];
     * premiMoure 0 gives [4].
     */
    open fun getQuantMou(jug: Jugador, numeroDau: Int): IntArray {
        val premi = jug.premiMoure
        val valor = if (premi != 0) premi else numeroDau
        return intArrayOf(valor)
    }

    /**
     * Sums each piece's remaining distance from its square; every piece must be on a square, since
     * casella is forced with !!.
     */
    open fun quantesFalten(jug: Jugador): Int {
        var faltaTotal = 0
        jug.fitxes.forEach { faltaTotal += it.casella!!.quantesFalten(jug) }
        return faltaTotal
    }

    fun percentatgeFet(jug: Jugador): Float {
        return percentatgeFet(quantesFalten(jug))
    }

    /**
     * Measures progress against lazyCasellesMaximes. For example, with a maximum of 224 and 56
     * still missing, the result is 100 - 25 = 75. A maximum of 0 gives 0.
     */
    fun percentatgeFet(quantesFalten: Int): Float {
        val maxim = lazyCasellesMaximes()
        return if (maxim == 0)
            0f
        else
            100f - 100f * quantesFalten / maxim
    }

    open val fitxesNeutres: List<FitxaNeutra>?
        get() = null

    open fun getIntermitges(mov: Moviment): List<Casella>? {
        return null
    }

    abstract fun numFitxesJugador(): Int

    /**
     * Puts each player's pieces on that player's start squares in order: the n-th piece goes to
     * the n-th start square.
     */
    open fun colocaFitxesInici() {
        for (jugador in tauler.jugadorsCollection) {
            var i = 0
            for (fitxa in jugador.fitxes) {
                // The player's start squares must be at least as many as its pieces, otherwise the
                // index goes out of range.
                tauler.getCasellesSortida(jugador.torn)[i].addFitxa(fitxa)
                i++
            }
        }
    }

    /**
     * Clears the pause flag without resuming timers, delegates or phase hooks.
     */
    fun despausarSenseTocarRes() {
        isPausat = false
    }

    /** Afecta directament a la fase actual! */
    open fun changeFase(fase: Fases) {
        val oldFase = faseActual
        faseActual = fase
        estadistiquesPartida?.let {
            if (fase == Fases.haAcabat) it.finish()
        }

        val listeners = haAcabatListeners
        if (faseActual == Fases.haAcabat && oldFase !== faseActual && listeners != null) {
            listeners.entries.sortedBy { it.value }.forEach {
                it.key.partidaAcabada()
            }
            return
        }
        if (potferFerZoomListener != null) {
            if (jugadorActual !is JugadorVirtual && faseActual == Fases.esperantMoure)
                potferFerZoomListener!!.onPotFerZoomCanviat(true)
        }
        if(!isPausat && faseActual != Fases.haAcabat) {
            // Player hooks run only while the game is running. Calling with the same phase, as
            // comencarContinuar does, re-triggers them.
            if (fase === Fases.esperantDaus) jugadorActual!!.iniciEsperantDaus()
            if (jugadorActual is JugadorVirtual) {
                (jugadorActual as JugadorVirtual).faseCanviada(fase)
            }
        }
        if(!isPausat) tutorialListener?.faseCanviada(fase)
        if (faseActual === Fases.inici) {
            posPrimer = -1
            jugadorActual = null
        }
        if (faseActualListener != null) faseActualListener!!.faseCanviada(fase, oldFase)
    }

    /**
     * Stores the phase with no hooks, listeners or statistics.
     */
    fun setFaseActualRaw(fase: Fases) {
        faseActual = fase
    }

    fun setFaseActualCanviatListener(listener: IfaseActualCanviatListener) {
        faseActualListener = listener
    }

    fun setPotFerZoomListener(potferFerZoomListener: IpotFerZoomListener) {
        this.potferFerZoomListener = potferFerZoomListener
    }

    protected fun estableixArribada(arr: String) {
        arribada =
            when (arr) {
                "exa" -> Arribades.exa
                "nor" -> Arribades.nor
                else -> Arribades.reb
            }
    }

    open val screenTouchFactorForSelectPieces: Float
        get() = 1f

    open fun factorFitxesDestins(casella: Casella, movimentFitxaList: MovimentFitxaList, touchController: BoardLayer): Float {
        return 1f
    }

    /**
     * Snapshot of this controller's state; undo and undoWillChangeTauler compare or restore such
     * snapshots.
     */
    fun dades() = Dades().apply {
        setDades(this@Controlador)
    }

    //region Estadístiques
    fun crearEstadistiquesPartida() {
        // Does not call begin; comencarContinuar begins the statistics when the game starts from
        // inici.
        estadistiquesPartida = GameStats(tauler)
    }

    /**
     * With nothing restored, new statistics are created and begun at once. Restored statistics are
     * attached to the current board.
     */
    fun estadistiquesRecuperades(gameStats: GameStats?) {
        if (gameStats == null) {
            estadistiquesPartida = GameStats(tauler)
            estadistiquesPartida!!.begin()
        } else {
            gameStats.tauler = tauler
            estadistiquesPartida = gameStats
        }
    }

    internal val fitxesJugadorMaximes: Int
        get() = numFitxesJugador()

    //endregion

    //region Estats!
    fun comencarContinuar() {
        if (faseActual === Fases.haAcabat) return
        if (faseActual === Fases.inici) {
            isPausat = false
            establirJugadorInicial()
            missatgeJugadorInicial()
            estadistiquesPartida?.begin()
            tutorialListener?.partidaIniciada()
            changeFase(Fases.esperantDaus)
        } else if (isPausat) {
            isPausat = false
            estadistiquesPartida?.resumeTimer()
            if (faseActual == Fases.esperantMoure) {
                undo = dades()
                tocaMoure(repartirPremis = true, isWaitingForMovementIndicat = false)
            } else {
                if (faseActual == Fases.esperantDaus)
                    missatgeNouTorn()
                changeFase(faseActual)
            }

        }
    }

    /**
     * Also pauses every VirtualPlayer, so automatic players stop while the game is paused.
     */
    fun pausar() {
        isPausat = true
        estadistiquesPartida?.pauseTimer()
        tauler.jugadorsCollection.forEach {
            if(it is VirtualPlayer)
                it.pause()
        }
    }

    /**
     * Asks the board's own controller, which for a clone is the clone itself.
     */
    open fun haAcabat(jugador: Jugador): Boolean {
        return tauler.controlador.quantesFalten(jugador) == 0
    }

    /**
     * Notifies the leaving player's delegate and clears that player's per-turn awards. It then
     * advances, skipping finished players; the loop relies on the emptiness check to find an
     * unfinished one. When no player is left it advances once and ends the game.
     */
    fun seguentJugador() {
        (jugadorActual as? VirtualPlayer)?.movementDelegate?.nouTorn()
        val anterior = jugadorActual
        anterior?.apply {
            ultimaFitxaMoguda = null
            premiMoure = 0
            isPremiRepetirTirada = false
            premiMenjarContraria = false
            sisos = 0
        }
        if (tauler.jugadorsNoHaAcabat.isNotEmpty()) {
            do {
                jugadorActual = tauler.getSeguentJugador(jugadorActual)
            } while (haAcabat(jugadorActual!!))
            jugadorActual!!.resetMoviments()
            jugadorActualCanviatListeners?.forEach { it.onJugadorCanviat(this, anterior, jugadorActual) }
            if (tornPrimer < 0) tornPrimer = jugadorActual!!.torn
            estadistiquesPartida?.onTurnChanged(jugadorActual!!.torn)
            // Outside inici, and when a message listener is set, a player who cannot move at all
            // goes through the no-move path instead of being asked to roll.
            if (faseActual != Fases.inici && missatgeListener != null && !jugadorActual!!.comprovaPotMoureNoSabentDaus()) {
                noPotMoureCapAlIniciDelTorn()
                return
            }
            changeFase(Fases.esperantDaus)
            missatgeNouTorn()
            return
        }
        jugadorActual = tauler.getSeguentJugador(jugadorActual)
        changeFase(Fases.haAcabat)
    }

    /**
     * The first player comes from posPrimer if set, then from the player whose turn equals
     * tornPrimer, then from a random draw. tornPrimer is aligned to the result.
     */
    private fun establirJugadorInicial() {
        if (posPrimer >= 0)
            jugadorActual = tauler.jugadorsCollection.elementAt(posPrimer)
        if (jugadorActual == null) {
            jugadorActual = tauler.jugadorsCollection.find { jug ->
                jug.torn == tornPrimer
            }
            if (jugadorActual == null) {
                val pos = determinarPosPrimer(tauler.jugadorsCollection.size)

                jugadorActual = tauler.jugadorsCollection.elementAt(pos)
            }
        }
        tornPrimer = jugadorActual!!.torn
    }

    /**
     * The draw happens once and is cached in posPrimer, so repeated calls return the same index
     * until the phase returns to inici.
     */
    open fun determinarPosPrimer(maxJugadors: Int): Int {
        if (posPrimer == -1) posPrimer = Random.nextInt(maxJugadors)
        return posPrimer
    }

    fun estaJugantElPrimer(): Boolean {
        return (faseActual !== Fases.haAcabat
                && jugadorActual!!.torn == tornPrimer)
    }

    /**
     * Checks whether tornJugador falls in the circular range of turns from tornPrimer up to, but
     * not including, the current turn. For example, with tornPrimer 2 and current turn 0, turns 2
     * and 3 have moved and turns 0 and 1 have not. While the first player is playing, every call
     * returns false.
     */
    fun jugadorHaMogutEnAquestTorn(tornJugador: Int): Boolean {
        if (estaJugantElPrimer()) return false
        if (tornJugador == tornPrimer) return true
        return if (jugadorActual!!.torn > tornPrimer) tornPrimer <= tornJugador && tornJugador < jugadorActual!!.torn else tornJugador >= tornPrimer || tornJugador < jugadorActual!!.torn
    }

    fun getSeguentAutomatic(): VirtualPlayer? {
        return getSeguentAutomatic(jugadorActual)
    }

    open fun guanyaSempreEnElSeuTorn(): Boolean {
        return true
    }

    /** Determina si el joc és de repartir posicions segons l'ordre d'arribada.*/
    open fun quanGuanyaUnAcaba(): Boolean {
        return false
    }

    open fun revisarMoviments(movimentsCalculats: MutableList<Moviment>, aThis: Jugador): Boolean {
        return false
    }

    open fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        return tauler.jugadorsHaAcabat.size
    }

    /**
     * Own score, multiplied by (n - 1) * 1.05 when there are more than two players, minus the
     * opponents' scores sorted ascending and weighted 1, 0.95, 0.9025 and so on. For example, with
     * 3 players, own 10 becomes 21; opponents 4 and 6 then give 21 - 4 - 5.7 = 11.3. jugadorsTorns
     * must hold exactly n - 1 turns other than torn.
     */
    fun heuristica(type: PlayerType, torn: Int): Float {
        var heuristica = heuristicaIndividual(type, torn, true)
        if (tauler.jugadorsCollection.size > 2) heuristica *= (tauler.jugadorsCollection.size - 1) * 1.05f
        val otherAmenaces = FloatArray(tauler.jugadorsCollection.size - 1)
        var ii = 0
        for (t in tauler.jugadorsTorns) {
            if (t != torn) {
                otherAmenaces[ii++] = heuristicaIndividual(type, t!!, false)
            }
        }
        otherAmenaces.sort()
        var multiplicador = 1f
        for (otherAmenaca in otherAmenaces) {
            heuristica -= otherAmenaca * multiplicador
            multiplicador *= .95f
        }
        return heuristica
    }

    /**
     * The default score is the player's remaining distance, or 0 for an unknown turn; type and
     * propi are ignored here.
     */
    protected open fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        return tauler.getJugador(torn)?.let {
            quantesFalten(it).toFloat()
        } ?: 0f
    }
    //endregion

    //region Minimax
    fun getSeguentAutomatic(jug: Jugador?): VirtualPlayer? {
        var seguent = tauler.getSeguentJugador(jug)
        var reintents = 0
        while (true) {
            val virtual = seguent is JugadorVirtual
            if (virtual && !haAcabat(seguent!!) || reintents >= tauler.jugadorsCollection.size)
                return if (!virtual) null else seguent as VirtualPlayer
            seguent = tauler.getSeguentJugador(seguent)
            reintents++
        }
    }

    /**
     * Starts at jug itself, not the next player, and skips virtual or finished players for at most
     * as many steps as there are players. It returns null if the walk stops on a virtual player.
     */
    private fun getSeguentHuma(jug: Jugador): Jugador? {
        var seguent = jug
        var reintents = 0
        while ((seguent is JugadorVirtual || haAcabat(seguent)) && reintents++ < tauler.jugadorsCollection.size) seguent = tauler.getSeguentJugador(seguent)
        return if (seguent is JugadorVirtual) null else seguent
    }

    open fun necessitaRepintarExtra(): Boolean {
        return false
    }
    //endregion

    abstract fun opcionsDau(): Array<IntArray>

    fun onPremiRepetir(maxIteracions: Int) {
        if (estadistiquesPartida != null)
            estadistiquesPartida!!.recordDouble(maxIteracions)
    }

    open fun allowDoubleTapConfirmMovement(): Boolean {
        return false
    }

    fun canUndo(): Boolean {
        return undo != null
    }

    /**
     * Compares the stored snapshot with a fresh one through equals; true means undo would change
     * something.
     */
    fun undoWillChangeTauler(): Boolean {
        if(undo == null) return false
        val novesDades = dades()
        if(undo != novesDades) return true
        return false
    }

    /**
     * Restores the board from the snapshot and clears the current player's moves. The snapshot is
     * kept, so repeated undos return to the same point.
     */
    fun undo() {
        if (undo != null) {
            undo!!.restablirTauler(this)
            jugadorActual!!.resetMoviments()
            undoListener?.onUndo()
        }
    }

    fun getSeguentHuma(): Jugador? = getSeguentHuma(jugadorActual!!)

    /**
     * Re-posts the waiting message when an online player is current and the game is in the waiting
     * phase, so the message reflects the new active list.
     */
    fun updateActivePlayers(activePlayers: List<Int>) {
        activePlayersTurns = activePlayers
        if(isActualOnline() && faseWaiting()) {
            missatgeNouTorn()
        }
    }

    /**
     * By default only esperantDaus counts as waiting for updateActivePlayers.
     */
    open fun faseWaiting(): Boolean {
        return faseActual == Fases.esperantDaus
    }

    /**
     * Always false; the class has no timed moves.
     */
    fun movementsWithTimer() = false
}
