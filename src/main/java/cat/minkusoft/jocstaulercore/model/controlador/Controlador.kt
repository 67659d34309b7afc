/*
 * Runs one turn-based board game. It holds the current phase, the current player and an undo
 * snapshot, and moves play through dice throw, piece movement and turn hand-off, telling
 * registered listeners about each step. Control usually flows comencarContinuar →
 * changeFase(esperantDaus) → dauTirat → tocaMoure → changeFase(esperantMoure) → movimentIndicat →
 * (listener animates) → movimentFinalitzat. That last step then loops back into tocaMoure, asks
 * for another throw, calls seguentJugador, or ends the game through partidaAcabada. Subclasses
 * supply the rules through the abstract hooks and may override the open defaults. Clones for
 * minimax or online play copy the phase, arrival mode and rule values, then clone the board
 * against the new controller.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.FitxaNeutra
import cat.minkusoft.jocstaulercore.model.ICasellaSortida
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.MovimentFitxaList
import cat.minkusoft.jocstaulercore.model.Tauler
import cat.minkusoft.jocstaulercore.model.missatges.Missatge
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase
import cat.minkusoft.jocstaulercore.online.model.AbstractMovementDelegatAuxiliarOnline
import cat.minkusoft.jocstaulercore.online.model.RepeateMovementDelegate
import cat.minkusoft.jocstaulercore.online.model.SendToServerMovementDelegate

import engine.board.core.players.MovementDelegate
import engine.board.core.players.MovementDelegateAutomatic
import engine.board.core.players.MovementDelegateIa2
import engine.board.core.players.MovementDelegateIa3
import engine.board.core.players.JugadorFixe
import engine.board.core.players.JugadorIa
import engine.board.core.stats.Estadistiques
import engine.board.core.data.GameRepository
import engine.board.core.data.messages.MessageId
import engine.board.core.tutorial.TutorialListener
import engine.board.core.util.DisplayUtils
import engine.board.core.util.text.LocalText
import engine.board.core.util.text.PrefsRules
import engine.board.core.ui.DefaultTouchController
import engine.board.core.ui.TaulerView
import engine.board.core.ui.TouchController
import engine.board.core.ui.TouchWindow

import kotlin.random.Random

/**
 * Each concrete subclass must override newInstance to return its own class, because clonarBase
 * throws otherwise. Most flow methods use jugadorActual with !!, so they need a current player,
 * which comencarContinuar or seguentJugador sets.
 */
abstract class Controlador {
    /**
     * Arrival mode, set by estableixArribada from a three-letter code. It is copied to clones.
     */
    open var arribada: Arribades? = null
        protected set
    /**
     * Changed only by changeFase, setFaseActualRaw and clonarBase. Only changeFase fires the phase
     * side effects and listeners.
     */
    var faseActual: Fases = Fases.inici
        private set
    private var faseActualListener: IfaseActualCanviatListener? = null
    /**
     * The listener collections stay null until the first add. Each add method skips a listener
     * that is already present.
     */
    private var fitxaMogudaListeners: ArrayList<IfitxaMogudaListener>? = null
    private var jugadorActualCanviatListeners: List<IjugadorActualCanviatListener>? = null
    private var potferFerZoomListener: IpotFerZoomListener? = null
    private var haAcabatListeners: List<IjugadorAcabatListener>? = null
    private var dausTiratListeners: ArrayList<IDausTiratsListener>? = null
    /**
     * Snapshot for undo. It is taken after dice settle for a non-virtual player, or when resuming
     * in esperantMoure. Null makes canUndo false.
     */
    private var undo: Dades? = null
    var missatge: Missatge? = null
    var missatgeListener: ImissatgeListener? = null
    var isOnline = false
    lateinit var tauler: Tauler

    var fitxesListener: IfitxesIniciAccioListener? = null

    var undoListener: IUndoListener? = null
    var tutorialListener: TutorialListener<*>? = null
    /**
     * Passed to fitxesListener.onFitxaMorta with each capture. It is null unless a subclass sets
     * it.
     */
    protected var ferDespresMatar: (() -> Unit)? = null
    var jugadorActual: Jugador? = null
    /**
     * Turn number of the player who opened the round, or -1 when unknown. establirJugadorInicial
     * sets it, seguentJugador sets it if it is negative, and partidaAcabada resets it to -1.
     * jugadorHaMogutEnAquestTorn measures turn order from it.
     */
    var tornPrimer = -1
    /**
     * Index into the players collection for the starting player, -1 until chosen. Returning to the
     * inici phase resets it.
     */
    private var posPrimer = -1
    /**
     * Starts true, so tocaMoure and movimentFinalitzat do nothing until comencarContinuar or
     * despausarSenseTocarRes clears it.
     */
    var isPausat: Boolean = true
        private set

    var permetrePararDauAi=true
    /**
     * Cache for lazyCasellesMaximes. A negative value means it has not been computed yet.
     */
    private var casellesMaximes: Int = -1
    /**
     * When true, movimentIndicat accepts moves of pieces that belong to a player other than the
     * current one.
     */
    var editing: Boolean = false
    var estadistiquesPartida: Estadistiques? = null
        private set
    var tag = "controlador"

    /**
     * Copies only the pause flag, arrival, phase and rule values. The public clone methods then
     * attach a cloned board and look up the current player on it.
     */
    private fun clonarBase(): Controlador {
        val clon = newInstance()
        if (clon::class != this::class )
            throw RuntimeException("Needs to implement a newInstance() that returns a correct instance")
        clon.isPausat = isPausat
        clon.arribada = arribada
        clon.faseActual = faseActual
        cloneCurrentRulesValues(clon)
        return clon
    }

    /**
     * Copies every boolean and string rule key listed by the standard rules. It copies nothing
     * when getStandardRules returns null.
     */
    private fun cloneCurrentRulesValues(clon: Controlador) {
        getStandardRules()?.let { rules ->
            for (key in rules.getBooleanKeys()) {
                clon.setBooleanRule(key,getBooleanRule(key))
            }
            for (key in rules.getStringKeys()) {
                clon.setStringRule(key, getStringRule(key))
            }
        }
    }

    abstract fun newInstance(): Controlador

    /**
     * Returning true makes dauTirat call tocaMoure straight after the dice settle.
     */
    abstract fun logicaDespresDeDau(): Boolean

    abstract fun potRebotar(fit: Fitxa?): Boolean

    abstract fun numFitxesJugador(): Int

    /**
     * Puts each player's i-th piece on the i-th start square for that player's turn. The
     * start-square list needs at least as many entries as the player has pieces, and each entry
     * must be a Casella, or the index or the cast fails.
     */
    open fun colocaFitxesInici() {
        for (jugador in tauler.getJugadorsCollection()) {
            var i = 0
            for (fitxa in jugador.getFitxes()) {
                (tauler.getCasellesSortida(jugador.torn)[i] as Casella).addFitxa(fitxa)
                i++
            }
        }
    }

    /**
     * Priority: first the posPrimer index when it is set, then an already-set jugadorActual, then
     * the player whose torn equals tornPrimer, and last a random pick. Example: 4 players,
     * posPrimer -1, tornPrimer -1 and no current player gives determinarPosPrimer(4), say 2, so
     * the third player starts. tornPrimer is then synced to the chosen player.
     */
    private fun establirJugadorInicial() {
        if (posPrimer>=0) {
            jugadorActual = tauler.getJugadorsCollection().elementAt(posPrimer)
        }
        if (jugadorActual == null) {
            jugadorActual = tauler.getJugadorsCollection().firstOrNull { it.torn == tornPrimer }
            if (jugadorActual == null) {
                val primer = determinarPosPrimer(tauler.getJugadorsCollection().size)
                jugadorActual = tauler.getJugadorsCollection().elementAt(primer)
            }

        }
        tornPrimer = jugadorActual!!.torn
    }

    /**
     * Picks a random index only once and remembers it in posPrimer, giving a value from 0 to
     * maxJugadors-1. maxJugadors must be positive for Random.nextInt.
     */
    open fun determinarPosPrimer(maxJugadors: Int): Int {
        if (posPrimer==-1)
            posPrimer = Random.nextInt(maxJugadors)
        return posPrimer
    }

    /**
     * Any code other than "nor" or "exa" becomes reb.
     */
    protected fun estableixArribada(arr: String) {
        arribada = when (arr) {
            "nor" -> Arribades.nor
            "exa" -> Arribades.exa
            else -> Arribades.reb
        }
    }

    /**
     * When true, the first player to finish ends the game. alguPodraMoureAlgunDia returns false
     * once anyone has finished, and partidaAcabada picks the winner by position.
     */
    open fun quanGuanyaUnAcaba(): Boolean {
        return false
    }

    open fun necessitaRepintarExtra(): Boolean {
        return false
    }

    open fun factorFitxesDestins(casella: Casella, movimentFitxaList: MovimentFitxaList, touchController: TouchController): Float {
        return 1f
    }
    /**
     * Default is none, so no path is drawn.
     */
    open fun pintarRecorregut(): PintarRecorregut {
        return PintarRecorregut.none //Per defecte cap
    }

    open fun guanyaSempreEnElSeuTorn(): Boolean {
        return true
    }

    open fun allowDoubleTapConfirmMovement():Boolean {
        return false
    }
    open fun dobleConfirmacioFitxaMarcadaAutomaticament():Boolean {
        return false
    }
    open fun getScreenTouchFactorForSelectPieces(): Float {
        return 1f
    }
    open fun createTouchController(taulerView: TaulerView, tw: TouchWindow): TouchController? {
        return DefaultTouchController(taulerView,tw)
    }

    open fun getFitxesNeutres(): List<FitxaNeutra>? {
        return null
    }

    /**
     * By default this returns the size of the finished-players list and does not look at jugador.
     */
    open fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        return tauler.getJugadorsHaAcabat().size
    }

    /**
     * A compute delegate can stop this by returning false from onNoPotMoureCap. If someone can
     * still move later, the player is told and an empty move is finished, through the listener
     * callback when a listener exists. Otherwise the game moves to haAcabat.
     */
    open fun noPotMoureCapAlIniciDelTorn() {
        val computeDelegate = getComputeDelegate(jugadorActual)
        if (computeDelegate != null && !computeDelegate.onNoPotMoureCap()) return
        if (estadistiquesPartida != null)  {
            estadistiquesPartida!!.registraNoMoure(jugadorActual!!.torn, jugadorActual!!.getDaus().size)
        }
        if (alguPodraMoureAlgunDia()) {
            addMissatge(MessageId.msg_you_cant_move_any, TIPUS_MISSATGE.persona)
            addMissatge(MessageId.msg_he_cant_move_any, TIPUS_MISSATGE.automatic)
            if (fitxesListener != null) {
                fitxesListener!!.onNoPotMoureCap(jugadorActual!!.torn) {
                    movimentFinalitzat(null)
                }
            } else
                movimentFinalitzat(null)
        } else {
            changeFase(Fases.haAcabat)
        }
    }

    abstract fun opcionsDau(): Array<IntArray>

    /**
     * Games whose opcionsDau is empty are played without throwing dice.
     */
    fun jocAmbDaus (): Boolean {
        return opcionsDau().isNotEmpty()
    }

    /**
     * Starts or resumes play and does nothing once the game is finished. From inici it picks the
     * first player and waits for dice. From esperantMoure it retakes the undo snapshot and
     * rechecks moves with the known dice. Otherwise it re-announces a dice turn and re-enters the
     * same phase so that changeFase fires its prompts and listener again.
     */
    fun comencarContinuar() {
        if (faseActual == Fases.haAcabat) return

        // Cleared before anything else, because tocaMoure and changeFase skip their work while
        // paused.
        isPausat = false
        if (faseActual == Fases.inici) {
            establirJugadorInicial()
            missatgeJugadorInicial()
            if (estadistiquesPartida!=null) estadistiquesPartida!!.iniciar()
            if (tutorialListener != null) tutorialListener!!.partidaIniciada()
            changeFase(Fases.esperantDaus)
        } else {
            if (estadistiquesPartida!=null) estadistiquesPartida!!.continuar()
            if (faseActual == Fases.esperantMoure) {
                undo = dades()
                tocaMoure(true,false)
            } else {
                if (faseActual == Fases.esperantDaus) {
                    missatgeNouTorn()
                }
                changeFase(faseActual)
            }
        }
    }

    /**
     * Online, automatic and IA1 share the automatic delegate. Any type not listed falls back to
     * the IA2 delegate.
     */
    open fun nouComputeMovementDelegate(type: PlayerType) : MovementDelegate {
        return when (type) {
            PlayerType.TYPE_IA2 -> MovementDelegateIa2()
            PlayerType.TYPE_IA3 -> MovementDelegateIa3(type,3, 0f,0)
            PlayerType.TYPE_ONLINE, PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_IA1 -> MovementDelegateAutomatic()
            else -> MovementDelegateIa2()
        }

    }

    abstract fun getStandardRules(): StandardRulesBase?

    open fun podraMoureAlgunDia(jug: Jugador): Boolean {
        return true
    }

    /**
     * Adds up each piece's remaining distance as reported by its square. Every piece must be on a
     * square. A total of zero is what haAcabat treats as finished.
     */
    open fun quantesFalten(jug: Jugador): Int {
        var i = 0
        for (fitxa in jug.getFitxes()) {
            i += fitxa.getCasella()!!.quantesFalten(jug)
        }
        return i
    }

    open fun haAcabat(jugador: Jugador): Boolean {
        // Asks the controller held by the board rather than this instance.
        return tauler.getControlador().quantesFalten(jugador) == 0
    }

    /**
     * A nonzero reward move replaces the die. Reward 3 with die 5 gives [3]; reward 0 with die 5
     * gives [5].
     */
    open fun getQuantMou(jug: Jugador, numeroDau: Int): IntArray {
        val premiMoure = jug.getPremiMoure()
        return intArrayOf(if (premiMoure != 0) premiMoure else numeroDau)
    }

    /**
     * Humans get a plain Jugador and every other type gets a JugadorIa. Only non-online types
     * receive a compute delegate here. The colour comes from the board definition indexed by torn,
     * so torn must be a valid index into colors().
     */
    fun nouJugador(type: PlayerType, torn: Int, nom: String?): Jugador {
        val boardDefinition = GameRepository.boardDefinition(tauler.getId())
        val maxJugadors = boardDefinition.maxJugadors()
        val jugador = when(type) {
            PlayerType.TYPE_HUMAN -> Jugador(torn, nom, maxJugadors)
            PlayerType.TYPE_ONLINE -> {
                JugadorIa(torn, nom, maxJugadors)
            }
            else -> {
                val jugadorIa = JugadorIa(torn, nom, maxJugadors)
                jugadorIa.setComputeDelegate(nouComputeMovementDelegate(type))
                jugadorIa
            }
        }
        jugador.setColor(boardDefinition.colors()[torn].color())
        return jugador
    }

    enum class Arribades {
        nor, reb, exa
    }

    enum class Fases {
        inici, esperantDaus, esperantMoure, haAcabat
    }

    enum class TIPUS_MISSATGE {
        tots, persona, automatic
    }

    fun movementsWithTimer():Boolean {
        return false
    }

    /**
     * Returns a delegate only for a JugadorIa. It returns null for humans and for a null player.
     */
    private fun getComputeDelegate(jugador: Jugador?): MovementDelegate? {
        return if (jugador is JugadorIa) ((jugador as? JugadorIa)!!.computeDelegate())
        else null
    }

    /**
     * True only when the current player is a JugadorIa whose delegate is an online auxiliary
     * delegate that reports an online player.
     */
    private fun isActualOnline(): Boolean {
        val jugadorActual = jugadorActual
        if (jugadorActual is JugadorIa) {
            if (jugadorActual.computeDelegate() is AbstractMovementDelegatAuxiliarOnline) {
                val abstractMovementDelegatAuxiliarOnline = jugadorActual.computeDelegate() as AbstractMovementDelegatAuxiliarOnline
                if (abstractMovementDelegatAuxiliarOnline.isOnlinePlayer()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * For an online opponent, everyone sees a waiting message. Otherwise two messages are queued,
     * one per audience, and addMissatgeText keeps only the one that matches whether the current
     * player is virtual. The human prompt depends on whether dice are used and whether pieces are
     * chosen automatically.
     */
    private fun missatgeNouTorn() {
        if (missatgeListener != null) {
            if (isActualOnline()) {
                addMissatgeFormat(MessageId.msg_waiting_online_take_turn, jugadorActual!!.nom, TIPUS_MISSATGE.tots)
            } else {
                addMissatgeFormat(MessageId.msg_new_turn, jugadorActual!!.nom, TIPUS_MISSATGE.automatic)
                if (jocAmbDaus()){
                    addMissatgeText(LocalText.text(MessageId.msg_your_turn) + " " + LocalText.text(MessageId.msg_new_turn_dau), TIPUS_MISSATGE.persona)
                } else {
                    if (seleccionarFitxaAutomaticament())
                        addMissatgeText(LocalText.text(MessageId.msg_your_turn) + " " + LocalText.text(MessageId.msg_put_new_piece),TIPUS_MISSATGE.persona)
                    else
                        addMissatgeText(LocalText.text(MessageId.msg_your_turn) + " " + LocalText.text(MessageId.msg_select_piece),TIPUS_MISSATGE.persona)
                }

            }
        }
    }

    open fun showMsgConfirmMove(): Boolean {
        return true
    }
    open fun showMsgPieceMoving(): Boolean {
        return true
    }

    open fun seleccionarFitxaAutomaticament(): Boolean {
        return false
    }

    /**
     * With assignDefault true, every rule is set to its default. With false, the stored preference
     * is read, with the default as fallback.
     */
    private fun setRulesFromPrefsOrDefault(assignDefault: Boolean) {
        getStandardRules()?.let { rules ->
            val defaultRules = rules.default_()
            for (key in rules.getBooleanKeys()) {
                var default = defaultRules.getBooleanValue(key)
                if (!assignDefault) {
                    default = PrefsRules.getBoolean(key, default)
                }
                setBooleanRule(key, default)
            }
            for (key in rules.getStringKeys()) {
                var default = defaultRules.getStringValue(key)
                if (!assignDefault) {
                    default = PrefsRules.getString(key, default)
                }
                setStringRule(key, default)
            }
        }
    }

    fun beforeDauTirats() {
        if (dausTiratListeners!=null) {
            for (listener in dausTiratListeners!!) {
                listener.beforeDausTirats(this, jugadorActual!!.torn)
            }
        }
    }

    /**
     * Called as dice settle. It returns at once while any die is still rolling, so only the call
     * after the last die acts. The undo snapshot is taken after tocaMoure. Virtual players get
     * none, so their throws cannot be undone.
     */
    fun dauTirat() {
        val daus = IntArray(jugadorActual!!.getDaus().size)
        var i=0
        for (dau in jugadorActual!!.getDaus()) {
            if (dau.isRodant) return
            daus[i]=dau.numeroTirat
            i++
        }
        if (estadistiquesPartida!=null) estadistiquesPartida!!.dausTirats(jugadorActual!!.torn, daus)
        if (dausTiratListeners!=null) {
            for (listener in dausTiratListeners!!) {
                listener.dausTirats(jugadorActual!!.torn, daus)
            }
        }
        if (logicaDespresDeDau()) tocaMoure(dau = true, missatgeAfegit = false)
        undo = if (jugadorActual is JugadorVirtual) {
            null
        } else
            dades()
    }


    /**
     * If a move is possible, a fresh throw resets the stalled-turn count and play waits for a
     * move. If not, a stalled turn is counted and stats record the skipped moves: 1 under a reward
     * move, otherwise the number of dice left. An empty move is then finished.
     */
    private fun tocaMoure(dau: Boolean, missatgeAfegit: Boolean) {
        if (isPausat) return
        if (jugadorActual!!.comprovaPotMoureSabentDaus()) {
            if (dau) jugadorActual!!.resetTornsParat()
            if (!missatgeAfegit)
                // Skipped when the caller has already shown a message, such as the reward notice.
                missatgeMou()
            changeFase(Fases.esperantMoure)
        } else {
            jugadorActual!!.addTornsParat()
            addMissatge(MessageId.msg_you_cant_move_any, TIPUS_MISSATGE.persona)
            addMissatge(MessageId.msg_he_cant_move_any, TIPUS_MISSATGE.automatic)
            if (estadistiquesPartida!=null) {
                if (jugadorActual!!.getPremiMoure() > 0) {
                    estadistiquesPartida!!.registraNoMoure(jugadorActual!!.torn, 1)
                } else {
                    estadistiquesPartida!!.registraNoMoure(jugadorActual!!.torn, jugadorActual!!.getDausFalten())
                }
            }
            if (fitxesListener != null) {
                fitxesListener!!.onNoPotMoureCap(jugadorActual!!.torn) {
                    movimentFinalitzat(null)
                }
            } else
                movimentFinalitzat(null)
        }
    }

    /**
     * Settles a move, or a pass when moviment is null, and decides what follows. It is ignored
     * while paused or after the game ends. The order is: pre-move listeners and hook, dice marked
     * as used, rewards cleared, piece placed, post-move hook and listeners, delegate, stats,
     * tutorial, and then the follow-up decision.
     */
    fun movimentFinalitzat(moviment: Moviment?) {
        if (isPausat || faseActual == Fases.haAcabat) return
        if (fitxesListener!=null) fitxesListener!!.onMovimentFinalitzat()
        if (fitxaMogudaListeners!=null) {
            for (listener in fitxaMogudaListeners!!) {
                listener.beforeFitxaMoguda(this, moviment, jugadorActual!!.torn)
            }
        }
        onBeforeFitxaMoguda(moviment)
        jugadorActual!!.resetMoviments()
        // A move that uses all dice consumes every die. Otherwise only the move's own die is
        // consumed, if it has one.
        if (moviment!=null && moviment.isUtilitzantTotsDaus()) {
            for (dau in jugadorActual!!.getDaus()) {
                dauUtilitzat(dau)
            }
        } else if (moviment?.getDau() != null) {
            dauUtilitzat(moviment.getDau()!!)
        }
        // Rewards are cleared before the piece lands, so any nonzero value seen further down comes
        // only from steps run after this line.
        jugadorActual?.setPremiMoure(0)
        jugadorActual?.setPremiMenjarContraria(false)
        moviment?.getFitxaAMoure()?.let { fitxaAMoure ->
            moviment.getCasellaDesti()?.addFitxa(fitxaAMoure)
        }

        onMovimentFinalitzat(moviment)
        if (fitxaMogudaListeners!=null)
            for (listener in fitxaMogudaListeners!!) {
                listener.fitxaMoguda(this, moviment)
            }
        getComputeDelegate(jugadorActual)?.movimentFinalitzat(moviment)
        if (estadistiquesPartida!=null) estadistiquesPartida!!.registraMovimentFet(jugadorActual!!.torn)
        if (moviment!=null && tutorialListener != null) tutorialListener!!.onMoviment(moviment)
        // Chained moves run one after another with the display delay, with no new decision in
        // between.
        if (moviment?.getSeguentMoviment() != null) {
            movimentIndicat(moviment.getSeguentMoviment(), DisplayUtils.movimentDelay.delay())
        } else {
            if (haAcabat(jugadorActual!!)) {
                partidaAcabada()
            } else {
                // A real move that left dice unused lets the same player keep moving.
                if (moviment!=null && moviment.getMotiuNoMoviment()==null && !jugadorActual!!.totsDausUtilitzats()) {
                    tocaMoure(false, false)
                    return
                }
                if (jugadorActual!!.getPremiMoure()!=0) {
                    val msg = jugadorActual!!.getMsgPremi()
                    if (msg==null) {
                        addMissatge(MessageId.msg_you_award,TIPUS_MISSATGE.persona)
                        addMissatge(MessageId.msg_he_award,TIPUS_MISSATGE.automatic)
                    } else {
                        addMissatge(msg,TIPUS_MISSATGE.tots)
                    }
                    // missatgeAfegit is true so the reward notice is not followed by the
                    // select-piece prompt.
                    tocaMoure(false,true)
                } else {
                    // After a pass, or a move that did not use every die, a possible move with the
                    // remaining dice keeps the turn.
                    if (jugadorActual!!.getDaus().size>0 && (moviment==null || !moviment.isUtilitzantTotsDaus())) {
                        if (jugadorActual!!.comprovaPotMoureSabentDaus()) {
                            tocaMoure(false, false)
                            return
                        }
                    }
                    // Without a repeat-throw or capture-opponent reward, the turn passes on.
                    // Otherwise the same player throws again and the repeat flag is cleared first.
                    if (!jugadorActual!!.isPremiRepetirTirada() && !jugadorActual!!.getPremiMenjarContraria()) {
                        if (faseActual != Fases.haAcabat) {
                            seguentJugador()
                        }
                        return
                    }
                    val msg = jugadorActual!!.getMsgRepetir()
                    if (msg==null) {
                        addMissatge(MessageId.msg_you_again,TIPUS_MISSATGE.persona)
                        addMissatge(MessageId.msg_he_again,TIPUS_MISSATGE.automatic)
                    } else {
                        addMissatge(msg,TIPUS_MISSATGE.tots)
                    }
                    jugadorActual!!.setPremiRepetirTirada(false)
                    changeFase(Fases.esperantDaus)
                }
            }
        }
    }

    /**
     * Checks a requested move and hands it to fitxesListener to animate; completion comes back
     * through movimentFinalitzat. A missing move, destination, piece or owner finishes at once as
     * a pass. Pieces of another player are ignored unless editing is on or the current player
     * holds the capture-opponent reward. Destinations not on this board are ignored.
     */
    fun movimentIndicat(moviment: Moviment?, delay: Long = 0) {
        if (moviment==null || moviment.teDesti()==false || moviment.getFitxaAMoure()==null || moviment.getFitxaAMoure()!!.jugador==null) {
            movimentFinalitzat(moviment)
            return
        }
        if (moviment.getFitxaAMoure()!!.jugador != jugadorActual && !editing && (jugadorActual==null || !jugadorActual!!.getPremiMenjarContraria() ) ) { //don't move 'others' pieces
            return
        }
        if (!tauler.getCaselles().contains(moviment.getCasellaDesti())) {
            return
        }
        val fit = moviment.getFitxaAMoure()
        if (fit!!.jugador !is JugadorVirtual) { //Per controlar el zoom si és humà
            potferFerZoomListener?.onPotFerZoomCanviat(false)
        }

        // Nothing starts unless the final square accepts the piece and a fitxesListener exists.
        if (moviment.teDesti()==true) {
            val casellaDesti = moviment.getCasellaDestiFinal()
            if (casellaDesti != null && casellaDesti.potQuedarse(fit)) {
                if (fitxesListener != null) {
                    if (this is IControladorAnimacioGirarFitxes) {
                        fitxesListener!!.onMovimentGirarIniciat(moviment)
                    } else if (moviment.isJustACapture() && moviment.getFitxaAMoure() != null) {
                        // For a pure capture, nothing more happens here if the piece's start
                        // square keeps dead pieces for that player. Otherwise the death is
                        // reported and the move finished straight away, without animation.
                        if ((moviment.getFitxaAMoure()?.getCasella() as? ICasellaSortida)?.guardaMortes(
                                moviment.getFitxaAMoure()!!.jugador!!.torn
                            ) == true
                        ) {
                            // La casella de sortida ja guarda la fitxa morta
                        } else {
                            unaFitxaHaMort(moviment.getFitxaAMoure()!!)
                            movimentFinalitzat(moviment)
                        }
                    } else
                        fitxesListener!!.onMovimentCircuitIniciat(moviment,delay)
                    if (showMsgPieceMoving())
                        addMissatge(MessageId.msg_moving,TIPUS_MISSATGE.persona)
                }
            }
        }
    }

    /**
     * Also pauses the stats and every JugadorIa on the board.
     */
    fun pausar() {
        isPausat = true
        estadistiquesPartida?.pausar()
        for (jugador in tauler.getJugadorsCollection()) {
            if (jugador is JugadorIa) jugador.pausar()
        }
    }

    internal fun getFitxesJugadorMaximes(): Int {
        return numFitxesJugador()
    }

    open fun revisarMoviments(movimentsCalculats: List<Moviment>, aThis: Jugador): Boolean = false

    fun canUndo(): Boolean {
        return undo != null
    }

    /**
     * Compares the stored snapshot with a fresh one, so it relies on Dades equality.
     */
    fun undoWillChangeTauler(): Boolean {
        if (undo==null) return false
        return undo != dades()
    }

    /**
     * The snapshot is kept after restoring, so repeated undos return to the same point.
     */
    fun undo() {
        if (undo!=null) {
            undo!!.restablirTauler(this)
            jugadorActual!!.resetMoviments()
            if (undoListener!=null) undoListener!!.onUndo()
        }

    }

    /**
     * A jump over a square counts as a move in the stats.
     */
    fun unaFitxaHaFetUnSalt(fitxa: Fitxa, casellaOrigen: Casella) {
        if (estadistiquesPartida!=null) estadistiquesPartida!!.registraMovimentFet(jugadorActual!!.torn)
        if (fitxesListener!=null) fitxesListener!!.onFitxaSaltCasella(fitxa,casellaOrigen)
    }

    open fun unaFitxaHaMort(morta: Fitxa) {
        if (estadistiquesPartida!=null && morta.jugador!=null) estadistiquesPartida!!.registraMortes(morta.jugador!!.torn,jugadorActual!!.torn)
        if (fitxesListener!=null) fitxesListener!!.onFitxaMorta(morta, ferDespresMatar)
        if (tutorialListener!=null) tutorialListener!!.unaFitxaHaMort(morta)
    }

    /**
     * When pieces are chosen automatically, the new-turn prompt is repeated. Otherwise the
     * select-piece prompt is shown unless the player holds the capture-opponent reward.
     */
    fun missatgeMou() {
        if (seleccionarFitxaAutomaticament()) {
            missatgeNouTorn()
        } else {
            val jugadorActual = jugadorActual
            if (jugadorActual == null || jugadorActual.getPremiMenjarContraria() == false) {
                addMissatge(MessageId.msg_select_piece,TIPUS_MISSATGE.persona)
            }
        }
    }

    protected open fun dauUtilitzat(dau: Dau) {
        dau.jaUtilitzat()
    }


    /**
     * In first-to-finish games, any finished player or the finished phase means no one can move.
     * Otherwise it is true as soon as one unfinished player can still move someday.
     */
    fun alguPodraMoureAlgunDia(): Boolean {
        if (quanGuanyaUnAcaba()) {
            if (tauler.getJugadorsHaAcabat().isNotEmpty() || faseActual == Fases.haAcabat) return false
        }
        for (jugador in tauler.getJugadorsNoHaAcabat()) {
            if (podraMoureAlgunDia(jugador)) {
                return true
            }
        }
        return false
    }

    protected open fun missatgeJugadorInicial() {
        if (missatgeListener != null) {
            val jugadorActual = jugadorActual
            val s = LocalText.text(MessageId.msg_draw_start) + " " + jugadorActual!!.nom + "."
            addMissatgeText(s, TIPUS_MISSATGE.tots)
        }
    }

    /**
     * Snapshot of the current state, used for undo and for comparisons.
     */
    fun dades(): Dades {
        val dades = Dades()
        dades.setDades(this)
        return dades
    }

    fun addDausTiratsListener(listener: IDausTiratsListener) {
        if (dausTiratListeners==null) dausTiratListeners= ArrayList()
        if (!dausTiratListeners!!.contains(listener)) dausTiratListeners!!.add(listener)
    }

    fun addFitxaMogudaListener(fitxaMogudaListener: IfitxaMogudaListener) {
        if (fitxaMogudaListeners == null) fitxaMogudaListeners = ArrayList()
        if (!fitxaMogudaListeners!!.contains(fitxaMogudaListener)) {
            fitxaMogudaListeners!!.add(fitxaMogudaListener)
        }
    }

    fun addJugadorActualCanviatListener(jugadorActualCanviatListener: IjugadorActualCanviatListener) {
        if (jugadorActualCanviatListeners == null) {
            jugadorActualCanviatListeners = ArrayList()
        }
        // The field is typed List, so it is cast to the ArrayList created above in order to add.
        if ((jugadorActualCanviatListeners as ArrayList<IjugadorActualCanviatListener>).contains(
                jugadorActualCanviatListener
            ) == false
        ) {
            (jugadorActualCanviatListeners as ArrayList<IjugadorActualCanviatListener>).add(
                jugadorActualCanviatListener
            )
        }
    }

    fun addJugadorHaAcabatListener(haAcabatListener: IjugadorAcabatListener) {
        if (haAcabatListeners==null)
            haAcabatListeners= ArrayList()
        if (!haAcabatListeners!!.contains(haAcabatListener))
            (haAcabatListeners as ArrayList<IjugadorAcabatListener>).add(haAcabatListener)
    }

    /**
     * Runs only once per game. The local posPrimer holds a player, not the index field. In
     * first-to-finish games it becomes the last player at position 1, or a non-virtual player at
     * position 0, and otherwise stays the current player. With finished-listeners, play is paused,
     * the phase changes only in first-to-finish mode, and then each listener gets the player.
     */
    protected fun partidaAcabada() {
        if (faseActual != Fases.haAcabat) {
            tornPrimer=-1
            if (estadistiquesPartida!=null) estadistiquesPartida!!.acabar()
            var posPrimer = jugadorActual
            if (quanGuanyaUnAcaba()) {
                for (jugador in tauler.getJugadorsCollection()) {
                    val posicio = posicioJugadorAraAcaba(jugador)
                    if (posicio == 1 || posicio==0 && jugador !is JugadorVirtual) posPrimer = jugador
                }
            }
            missatgesHaAcabat(posPrimer!!)
            if (haAcabatListeners != null) {
                pausar()
                if (quanGuanyaUnAcaba()) changeFase(Fases.haAcabat)
                for (listener in haAcabatListeners!!) {
                    listener.unJugadorHaAcabat(posPrimer)
                }
            } else {
                changeFase(Fases.haAcabat)
            }
        }
    }


    protected open fun missatgesHaAcabat(jugadorActual: Jugador) {
        addMissatge(MessageId.msg_you_finish, TIPUS_MISSATGE.persona)
        addMissatge(MessageId.msg_he_finish, TIPUS_MISSATGE.automatic)
    }

    /**
     * Order matters. The phase is stored, and stats are finalised on haAcabat. On first entry to
     * haAcabat with finished-listeners, it notifies them and returns early, which skips zoom,
     * prompts, tutorial and faseActualListener. It also runs when the phase is unchanged, which
     * comencarContinuar relies on.
     */
    open fun changeFase(fase: Fases) {
        val faseAntic = faseActual
        faseActual = fase
        if (estadistiquesPartida != null && fase == Fases.haAcabat) {
            estadistiquesPartida!!.finalitzar()
        }
        if (faseActual == Fases.haAcabat && faseAntic != faseActual) {
            if (haAcabatListeners != null) {
                for (listener in haAcabatListeners!!) {
                    listener.partidaAcabada()
                }
                return
            }
        }
        val jugadorActual = jugadorActual
        // Zoom is offered to non-virtual players only while they are choosing a move.
        if (potferFerZoomListener != null && !(jugadorActual is JugadorVirtual) && faseActual == Fases.esperantMoure) {
            potferFerZoomListener!!.onPotFerZoomCanviat(true)
        }
        if (!isPausat && faseActual != Fases.haAcabat) {
            if (fase == Fases.esperantDaus)
                jugadorActual!!.iniciEsperantDaus()
            if (jugadorActual is JugadorVirtual)
                jugadorActual.faseCanviada(fase)
        }

        if (!isPausat && tutorialListener != null)
            tutorialListener!!.faseCanviada(fase)
        // Returning to inici forgets the starting index and current player, so the next start
        // picks again.
        if (faseActual == Fases.inici){
            posPrimer = -1
            this.jugadorActual = null
        }
        if (faseActualListener != null) {
            faseActualListener!!.faseCanviada(fase, faseAntic)
        }
    }

    /**
     * Needs a current player. The clone's current player is looked up by torn on the cloned board.
     */
    fun clonarPerMinimax(): Controlador {
        val clon = clonarBase()
        clon.tauler = tauler.clonarPerMiniMax(clon)
        clon.jugadorActual = clon.tauler.getJugador(jugadorActual!!.torn)
        return clon
    }

    fun clonarPerOnline(): Controlador {
        val clon = clonarBase()
        clon.tauler = tauler.clonarPerOnline(clon)
        clon.jugadorActual = clon.tauler.getJugador(jugadorActual!!.torn)
        return clon
    }

    fun percentatgeFet(jug: Jugador): Float {
        return percentatgeFet(quantesFalten(jug))
    }

    /**
     * Example: max 120 and 30 remaining gives 100 - 3000/120 = 75. A max of 0 gives 0.
     */
    fun percentatgeFet(quantesFalten: Int): Float {
        val max = lazyCasellesMaximes()
        if (max == 0) return 0f
        return 100f - quantesFalten * 100f / max
    }

    protected open fun computeCasellesMaximes(): Int {
        // Squares one piece must travel, times the last player's piece count. For example, 30
        // squares and 4 pieces gives 120.
        return tauler.lazyCasellesMaximesUnaFitxa() * tauler.getJugadorsCollection().last().getFitxes().size
    }

    open fun lazyCasellesMaximes(): Int {
        if (casellesMaximes < 0) {
            casellesMaximes = computeCasellesMaximes()
        }
        return casellesMaximes
    }

    fun crearEstadistiquesPartida() {
        estadistiquesPartida = Estadistiques(tauler)
    }

    /**
     * Only an object whose class is exactly JugadorIa is examined; any other class gives
     * TYPE_HUMAN. No delegate, or a send-to-server delegate, means TYPE_ONLINE, and a repeat
     * delegate reports its stored original type.
     */
    fun getTipusJugador(jug: Jugador): PlayerType {
        if (jug::class == JugadorIa::class) {
            val delegate = (jug as JugadorIa).computeDelegate()
            if (delegate != null && delegate !is SendToServerMovementDelegate) {
                if (delegate is RepeateMovementDelegate) {
                    return delegate.originalType
                }
                return getTipusJugador(delegate)
            }
            return PlayerType.TYPE_ONLINE
        }
        return PlayerType.TYPE_HUMAN
    }

    /**
     * Uses exact class matches, so subclasses of either IA delegate map to TYPE_AUTOMATIC.
     */
    open fun getTipusJugador(delegate: MovementDelegate): PlayerType {
        return if (delegate::class == MovementDelegateIa3::class) PlayerType.TYPE_IA3
        else if (delegate.javaClass == MovementDelegateIa2::class.java) PlayerType.TYPE_IA2
        else PlayerType.TYPE_AUTOMATIC
    }

    /**
     * Treats turns as going up by torn from tornPrimer and wrapping around. Example: tornPrimer 2
     * and current 0 with turns 0 to 3. Torn 3 gives 3>=2, so it has moved. Torn 1 gives neither
     * 1>=2 nor 1<0, so it has not moved yet. It is always false while the first player is playing.
     */
    fun jugadorHaMogutEnAquestTorn(tornJugador: Int): Boolean {
        if (estaJugantElPrimer()) return false
        if (tornJugador == tornPrimer) return true
        return if (jugadorActual!!.torn > tornPrimer) {
            tornPrimer <= tornJugador && jugadorActual!!.torn > tornJugador
        } else {
            tornJugador >= tornPrimer || tornJugador < jugadorActual!!.torn
        }
    }

    fun estaJugantElPrimer(): Boolean {
        return faseActual != Fases.haAcabat && jugadorActual!!.torn == tornPrimer
    }

    /**
     * Starts from the player after jug and skips non-virtual or finished players, for at most as
     * many steps as there are players. It returns null if none qualifies.
     */
    fun getSeguentAutomatic(jug: Jugador?): JugadorIa? {
        var seguent = tauler.getSeguentJugador(jug)
        var i = 0
        while ((seguent is JugadorVirtual == false || haAcabat(seguent)) && i < tauler.getJugadorsCollection().size) {
            seguent = tauler.getSeguentJugador(seguent)
            i++
        }
        return if (seguent is JugadorVirtual) seguent as JugadorIa else null
    }

    fun getSeguentAutomatic () : JugadorIa? {
        return getSeguentAutomatic(jugadorActual)
    }

    /**
     * Starts at jug itself, so jug is returned when it is human and unfinished.
     */
    private fun getSeguentHuma(jug: Jugador): Jugador? {
        var seguent = jug
        var i = 0
        while ((seguent is JugadorVirtual || haAcabat(seguent)) && i < tauler.getJugadorsCollection().size) {
            seguent = tauler.getSeguentJugador(seguent)
            i++
        }
        return if (seguent is JugadorVirtual) null else seguent
    }

    fun getSeguentHuma () : Jugador? {
        return getSeguentHuma(jugadorActual!!)
    }

    /**
     * Clears the outgoing player's per-turn rewards, or ends the game when nobody is left. It then
     * advances past finished players, relying on getSeguentJugador reaching one of the unfinished
     * ones. A player who cannot move even before throwing is skipped through
     * noPotMoureCapAlIniciDelTorn. That check runs only outside inici and when a message listener
     * exists.
     */
    fun seguentJugador() {
        val actual = jugadorActual as? JugadorIa
        actual?.computeDelegate()?.nouTorn()
        val anterior = jugadorActual
        anterior?.run {
            setUltimaFitxaMoguda(null)
            setPremiMoure(0)
            setPremiRepetirTirada(false)
            setPremiMenjarContraria(false)
            setSisos(0)
        }

        if (tauler.getJugadorsNoHaAcabat().isEmpty()) {
            changeFase(Fases.haAcabat)
            return
        }

        do {
            jugadorActual = tauler.getSeguentJugador(jugadorActual)
        } while (haAcabat(jugadorActual!!))

        jugadorActual!!.resetMoviments()

        jugadorActualCanviatListeners?.forEach {
            it.onJugadorCanviat(this, jugadorActual, anterior)
        }

        if (tornPrimer<0) tornPrimer = jugadorActual!!.torn

        if (estadistiquesPartida!=null) estadistiquesPartida!!.registraNouTorn(jugadorActual!!.torn)
        missatgeNouTorn()

        if (faseActual!= Fases.inici && missatgeListener!=null && !jugadorActual!!.comprovaPotMoureNoSabentDaus()) {
            noPotMoureCapAlIniciDelTorn()
        } else {
            changeFase(Fases.esperantDaus)
        }
    }

    fun setFaseActualCanviatListener(listener: IfaseActualCanviatListener) {
        faseActualListener = listener
    }

    fun setPotFerZoomListener(potferFerZoomListener: IpotFerZoomListener) {
        this.potferFerZoomListener = potferFerZoomListener
    }

    fun onPremiRepetir(torn: Int) {
        estadistiquesPartida?.registraRepeticio(torn)
    }

    abstract fun getStringRule(key: String): String
    abstract fun getBooleanRule(key: String): Boolean
    abstract fun setStringRule(key: String, value: String)
    abstract fun setBooleanRule(key: String, value: Boolean)


    open fun destacar(fitxa: Fitxa): Boolean = false

    /**
     * With more than two players, the player's own score is scaled up. Opponents' scores are
     * sorted ascending and subtracted with weights 1, 0.95, 0.9025 and so on. Example with 3
     * players: own 40 becomes 40*1.05*2 = 84, and opponents 30 and 50 give 84 - 30 - 47.5 = 6.5.
     * torn must be one of the board's turns so that the opponents exactly fill the array.
     */
    fun heuristica(type: PlayerType, torn: Int): Float {
        var valor = heuristicaIndividual(type, torn, true)
        if (tauler.getJugadorsCollection().size > 2) {
            valor *= 1.05f * (tauler.getJugadorsCollection().size - 1)
        }
        val numAdversaris = tauler.getJugadorsCollection().size - 1
        val adversaris = FloatArray(numAdversaris)
        var i = 0
        for (t in tauler.getJugadorsTorns()) {
            if (t != torn) {
                adversaris[i] = heuristicaIndividual(type, t, false)
                i++
            }
        }
        adversaris.sort()
        // Cada adversari següent pesa un 5% menys
        var factor = 1f
        for (j in 0 until numAdversaris) {
            valor -= adversaris[j] * factor
            factor *= 0.95f
        }
        return valor
    }

    /**
     * By default this is the player's remaining distance, or 0 when no player has that torn.
     */
    protected open fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        val jugador = tauler.getJugador(torn)
        return if (jugador != null) quantesFalten(jugador).toFloat() else 0f
    }

    open fun getIntermitges(mov: Moviment): List<Casella>? { return null }//No hi han intermitges per defecte

    /**
     * Builds space-separated key:value pairs using the save-string keys, for example "a:true b:x".
     * Keys mapped to null are skipped but may still leave an extra space; setRulesFromString
     * ignores the empty tokens that produces.
     */
    fun getRulesToString(forShowReadonlyRules: Boolean=false): String{
        var ret = ""
        getStandardRules()?.let {
            for (key in it.getBooleanKeys()) {
                if (ret.length > 0) ret += " "
                val keyToSaveRulesOnString = it.getKeyToSaveRulesOnString(key, forShowReadonlyRules)
                if (keyToSaveRulesOnString!=null) ret += keyToSaveRulesOnString + ":" + if (getBooleanRule(key)) "true" else "false"
            }
            for (key in it.getStringKeys()) {
                if (ret.length > 0) ret += " "
                val keyToSaveRulesOnString = it.getKeyToSaveRulesOnString(key, forShowReadonlyRules)
                if (keyToSaveRulesOnString!=null) ret += keyToSaveRulesOnString + ":" + getStringRule(key)
            }
        }
        return ret
    }

    fun setRulesFromPrefs() {
        setRulesFromPrefsOrDefault(false)
    }

    fun setDefaultRules() {
        setRulesFromPrefsOrDefault(true)
    }

    /**
     * Tokens that do not split into exactly two parts are ignored, including values that contain a
     * colon. Boolean rules accept only "true" or "false". Unknown saved keys are ignored.
     */
    fun setRulesFromString(prefsString: String) {
        getStandardRules()?.let {
            val rules = prefsString.split(" ".toRegex()).dropLastWhile { rule -> rule.isEmpty() }.toTypedArray()
            for (rule in rules) {
                val pair = rule.split(":".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                if (pair.size==2) {
                    val key = it.getReverseKeyFromKeyToSaveRulesOnString(pair[0])
                    if (key != null) {
                        val value = when(pair[1]) { "true" -> true; "false" -> false; else -> null }
                        if (it.getBooleanKeys().contains(key) && value != null) {
                            setBooleanRule(key, value)
                        } else if (it.getStringKeys().contains(key)) {
                            setStringRule(key, pair[1])
                        }
                    }
                }
            }
        }
    }

    protected open fun onBeforeFitxaMoguda(moviment: Moviment?) {

    }
    protected open fun onMovimentFinalitzat(moviment: Moviment?) {

    }

    enum class PintarRecorregut {
        none , all
    }

    /**
     * Unpauses without re-entering the phase, so no prompts or listeners fire.
     */
    fun despausarSenseTocarRes() {
        isPausat = false
    }

    /**
     * Shows the automatic text for a virtual current player, and the personal text otherwise.
     */
    fun addMissatge(textPersona: MessageId, textAuto: MessageId) {
        if (jugadorActual is JugadorVirtual) {
            addMissatgeText(LocalText.text(textAuto),TIPUS_MISSATGE.automatic)
        } else {
            addMissatgeText(LocalText.text(textPersona),TIPUS_MISSATGE.persona)
        }
    }

    fun addMissatge(textMissatge: String) {
        if (missatgeListener!=null) {
            if (jugadorActual is JugadorVirtual) {
                addMissatgeText(textMissatge,TIPUS_MISSATGE.automatic)
            } else {
                addMissatgeText(textMissatge,TIPUS_MISSATGE.persona)
            }
        }
    }

    fun addMissatge(idMissatge: MessageId?, tipus: TIPUS_MISSATGE) {
        if (missatgeListener!=null && idMissatge!=null)
            addMissatgeText(LocalText.text(idMissatge),tipus)
    }

    fun addMissatgeFormat(idMissatge: MessageId, format: String?, tipus: TIPUS_MISSATGE) {
        if (missatgeListener!=null) addMissatgeText(LocalText.textFormat(idMissatge,format!!),tipus)
    }

    /**
     * Dropped when there is no listener, the text is null, there is no current player, or that
     * player is a JugadorFixe. automatic reaches only virtual players, persona only non-virtual
     * ones, and tots both. Repeating the same text for the same torn is suppressed.
     */
    protected fun addMissatgeText(textMissatge: String?, tipus: TIPUS_MISSATGE) {
        if (missatgeListener != null) {
            if (textMissatge != null) {
                if (jugadorActual != null && jugadorActual !is JugadorFixe) {
                    if (tipus == TIPUS_MISSATGE.automatic && (jugadorActual is JugadorVirtual == false)) {
                        return
                    }
                    if (tipus == TIPUS_MISSATGE.persona && (jugadorActual is JugadorVirtual)) {
                        return
                    }

                    if (missatge == null || textMissatge != missatge!!.getMissatge() || jugadorActual!!.torn != missatge!!.getTorn()) {

                        missatge = Missatge(jugadorActual!!.torn, textMissatge)
                        missatgeListener!!.missatgeAfegit(missatge!!)
                    }
                }
            }
        }
    }

    /**
     * Bypasses changeFase, so no stats, prompts or listeners fire.
     */
    fun setFaseActualRaw(fase: Fases) {
        faseActual = fase
    }

    /**
     * Without saved stats, fresh ones are created and started. Saved stats are rebound to this
     * board.
     */
    fun estadistiquesRecuperades(estadistiquesPartida: Estadistiques?) {
        if (estadistiquesPartida == null) {
            this.estadistiquesPartida = Estadistiques(tauler)
            this.estadistiquesPartida!!.iniciar()
        } else {
            estadistiquesPartida.actualitzarTauler(tauler)
            this.estadistiquesPartida = estadistiquesPartida
        }
    }

}
