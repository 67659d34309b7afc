/*
 * Connects the game controller held by the `Tauler` to the board view. It maps model pieces and
 * cells to their view objects and turns controller callbacks (moves, captures, jumps, flips, dice
 * and "no move possible") into animations, sounds and highlights. It also owns the zoom and pan
 * state and converts between board and screen coordinates. Repaints run as a self-rescheduling
 * loop on one handler, `animationQueue`: `requestRepaint` starts it, and `updateRepaint` keeps it
 * alive while the game runs. The same handler carries zoom animation steps and delayed callbacks.
 * `resume` builds the piece and dice views on its first call, which also registers this object as
 * the controller's listener, and only then starts the controller.
 */
package app.board

import app.animation.AudioEvent
import app.boards.BoardBase
import app.boards.BoardGame
import app.bridge.HandlerFacade
import app.bridge.OptionsFacade
import app.bridge.SoundFacade
import app.result.SystemUtils
import app.result.UiScale
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.ControladorReversi
import cat.minkusoft.jocstauler.model.controlador.Dau
import cat.minkusoft.jocstauler.model.controlador.IControladorAnimacioGirarFitxes
import cat.minkusoft.jocstauler.model.controlador.IdauListener
import cat.minkusoft.jocstauler.model.controlador.IfitxesIniciAccioListener
import cat.minkusoft.jocstauler.model.controlador.IpotFerZoomListener
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Implements three controller listener interfaces; `buildFitxaViews` registers this instance as
 * the piece, dice and zoom listener.
 */
class BoardViewController(board: BoardBase, val boardView: BoardView) :
    IfitxesIniciAccioListener, IdauListener, IpotFerZoomListener {
    /**
     * `updatePauseTime` sets this to the current time on a human turn, and to 0 otherwise. A
     * circuit move that starts resets it to 0.
     */
    var pauseStartTime = 0L
        private set
    /**
     * `zoomTo` sets this to its push flag. The last step of `animateZoomStep` clears it.
     */
    var zooming = false
        private set

    /**
     * Stays null until `buildFitxaViews` runs. After that it holds one `DiceManager` per cached
     * position that received at least one die.
     */
    var dauViews: MutableList<DiceManager>? = null
        private set

    /**
     * Translation of the scaled board in screen pixels, excluding the view margins, which
     * `toScreenX`/`toScreenY` add separately. `updateOffsetX`/`updateOffsetY` clamp it to the
     * board bounds.
     */
    var offsetX = 0f
        private set
    var offsetY = 0f
        private set

    /**
     * Set by `onNoPotMoureCap` and cleared by `deselectAction`; `flushNoMovesCallback` checks it.
     */
    var noMovesPossible = false

    /**
     * True while a repaint loop is pending on `animationQueue`, so `requestRepaint` does not post
     * a second loop.
     */
    private var repaintScheduled = false

    /**
     * Continuation handed over by `onNoPotMoureCap`; `deselectAction` runs it at most once.
     */
    private var pendingCallback: (() -> Unit)? = null

    /**
     * Screen point that `focusPoint` should end up under after a zoom.
     */
    val viewOffset = FloatPoint()

    /**
     * Board-coordinate point that zooming keeps under `viewOffset`.
     */
    val focusPoint = FloatPoint()

    val tauler = Tauler(board)

    /**
     * Filled by `buildFitxaViews` for every player's pieces and for the controller's neutral
     * pieces.
     */
    val fitxaViewMap = HashMap<Fitxa, PieceView>()

    /**
     * Keyed by model cell. The `!!` lookups below throw for any cell missing from
     * `board.casellaSlots`.
     */
    val casellaViewMap = HashMap<Casella, CasellaSlots>()

    init {
        for (casellaSlots in board.casellaSlots) {
            casellaViewMap[casellaSlots.casella] = casellaSlots
        }
    }

    val movimentHighlighter = PieceShadow(this)

    val fitxaAnimator = PathMover(this)

    val dauAnimator = AnimatedPieceView(this)

    /**
     * Effective scale used by the coordinate conversions, always `currentScale * targetScale` as
     * set in `setViewState`.
     */
    var scale = 1f
        private set

    /**
     * Extra multiplier applied on top of the zoom level when computing `scale` and zoom targets.
     */
    private var targetScale = 1f

    /**
     * Starts true, so the first pass of the repaint loop invalidates the view.
     */
    private var needsRepaint = true

    /**
     * Single handler shared by the repaint loop, zoom steps, flip completion, capture callbacks
     * and the no-move delay.
     */
    private val animationQueue by lazy {
        HandlerFacade.createHandler()
    }

    /**
     * Zoom level without `targetScale`. Every value comes from `clampScale` or from interpolating
     * between two clamped values, so it stays in `MIN_ZOOM..MAX_ZOOM`.
     */
    var currentScale = 1f
        private set

    private val repaintAction: () -> Unit = {
        this.updateRepaint()
    }

    /**
     * `pendingCallback` is cleared before it is invoked, so a callback that triggers a new
     * `onNoPotMoureCap` can store its own continuation without it being lost.
     */
    private val deselectAction: () -> Unit = {
        for (piece in fitxaViewMap.values) {
            piece.state = PieceView.ViewState.Normal
        }
        noMovesPossible = false
        pendingCallback?.let {
            pendingCallback = null
            it()
        }
    }

    /**
     * True only when the current player is human and one of their dice is waiting to be rolled.
     */
    fun hasDauRolling(): Boolean {
        if (tauler.controlador.jugadorActual==null) return false
        if (tauler.controlador.jugadorActual is JugadorVirtual) return false
        return tauler.controlador.jugadorActual!!.daus.any { it.isEsperantRodar() }
    }

    fun resume() {
        // Piece views are built only when the map is empty, so a resume after a pause keeps the
        // existing views and their state.
        if (fitxaViewMap.isEmpty()) {
            buildFitxaViews()
        }
        tauler.controlador.comencarContinuar()
        requestRepaint()
    }

    /** Rebuilds the piece views for the players now on the board without starting the game, as thumbnails need. */
    fun refresh() {
        // Unlike `resume`, this always rebuilds: it replaces every `PieceView` and `DiceManager`
        // and registers the listeners again.
        buildFitxaViews()
    }

    fun pause() {
        tauler.controlador.pausar()
        // `repaintScheduled` is then reset, so the next `requestRepaint` posts a fresh loop
        // instead of assuming one is alive.
        animationQueue.onResult(null)
        repaintScheduled = false
    }

    // Invalidates the view when needed and keeps rescheduling itself while the game runs
    private fun updateRepaint() {
        repaintScheduled = true
        if (!needsRepaint) {
            needsRepaint = hasRepaintWork()
        }
        // Example: paused with `necessitaRepintarExtra` true gives `forceRepaint` true, so the
        // view is invalidated and the loop continues. Running with pending work gives
        // `forceRepaint` false whatever the controller reports.
        val forceRepaint = (!needsRepaint || tauler.controlador.isPausat) && tauler.controlador.necessitaRepintarExtra()
        needsRepaint = needsRepaint || forceRepaint
        if (needsRepaint) {
            needsRepaint = false
            boardView.invalidate()
        }
        // The loop stops only when the game is paused and no extra repaint was requested. It then
        // clears `repaintScheduled`.
        if (forceRepaint || !tauler.controlador.isPausat) {
            animationQueue.onTick(repaintAction, Companion.ANIMATION_DELAY)
        } else {
            repaintScheduled = false
        }
    }

    /**
     * True when any of these holds: a piece or capture animation is in progress, a human is
     * waiting to roll or move, pieces are flipping, a human turn is shown on a ready board that
     * has a name id, or (outside Reversi) a highlighted destination has a drawable.
     */
    private fun hasRepaintWork(): Boolean {
        return false
                || fitxaAnimator.movement != null
                || dauAnimator.piece != null
                || isHumanTurn() && (hasDauRolling() || isWaitingForMove())
                || movingFitxes.isNotEmpty()
                || tauler.controlador.jugadorActual !is JugadorVirtual && boardView.isReady && boardState.boardNameId != null
                || tauler.controlador.jugadorActual !is JugadorVirtual && tauler.controlador !is ControladorReversi
                        && movimentHighlighter.getDestinationCells().any { it.drawableResaltaDesti(false) != null }
    }

    fun canRollDice(): Boolean {
        return !tauler.controlador.isPausat
                && !(tauler.controlador.jugadorActual is JugadorVirtual)
                && tauler.controlador.faseActual == Controlador.Fases.esperantDaus
    }

    /**
     * Unlike `canRollDice`, this also refuses while a piece animation is running.
     */
    fun canMoveFitxa(): Boolean {
        return !tauler.controlador.isPausat
                && !(tauler.controlador.jugadorActual is JugadorVirtual)
                && tauler.controlador.faseActual == Controlador.Fases.esperantMoure
                && fitxaAnimator.movement == null
    }

    fun setTargetScale(value: Float) {
        targetScale = value
    }

    /**
     * When push is true on a zoomed view, the zoom animates in 16 ms steps over 300 ms (zooming
     * in) or 150 ms (zooming out). Otherwise it jumps at once through `zoomToCenter`.
     */
    fun zoomTo(value: Float, push: Boolean) {
        val clamped = clampScale(value)
        zooming = push
        if (push && boardView.isZoomed) {
            val startScale = currentScale
            val initialX = offsetX
            val initialY = offsetY
            // The offset puts `focusPoint` under `viewOffset` at the new scale. Example:
            // `viewOffset.x` 400, `focusPoint.x` 100, clamped 2, `targetScale` 1 gives 200.
            // `marginLeft` is then removed and the result clamped.
            val targetX = viewOffset.x - focusPoint.x * (clamped * targetScale)
            val constrainedX = clampX(targetX - boardView.marginLeft, clamped * targetScale)
            val targetY = viewOffset.y - focusPoint.y * (clamped * targetScale)
            val constrainedY = clampY(targetY - boardView.marginTop, clamped * targetScale)
            val deltaX = constrainedX - offsetX
            val deltaY = constrainedY - offsetY
            val deltaScale = clamped - startScale
            // Zooming in animates slower than zooming out
            val duration = (if (deltaScale > 0) {
                300
            } else 150).toFloat()
            val startTime = SystemUtils.currentTimeMillis()
            val runnable = {
                animateZoomStep(
                    startTime,
                    duration,
                    clamped,
                    constrainedX,
                    constrainedY,
                    deltaScale,
                    startScale,
                    deltaX,
                    initialX,
                    deltaY,
                    initialY,
                    16L
                )
            }
            animationQueue.onTick(
                runnable,
                16L
            )
        } else {
            zoomToCenter(clamped)
        }
    }

    fun panTo(screenX: Float, screenY: Float, dual: Boolean) {
        // When dual is false, the arguments are board coordinates: `viewOffset` receives their
        // screen position and `focusPoint` takes them as they are. When dual is true they are
        // screen coordinates, and `focusPoint` receives the converted board point.
        when {
            !dual -> viewOffset.set(toScreenX(screenX), toScreenY(screenY))
            else -> viewOffset.set(screenX, screenY)
        }
        when {
            dual -> focusPoint.set(fromScreenX(screenX), fromScreenY(screenY))
            else -> focusPoint.set(screenX, screenY)
        }
        // 500 exceeds `MAX_ZOOM`, so `clampScale` makes this a zoom to the maximum of 2.0.
        zoomTo(500.0f, true)
        if (!boardView.isZoomed) {
            boardView.animateTo(currentScale, focusPoint, true)
        }
    }

    fun updateOffsetX(value: Float) {
        // Offsets are always clamped against the current effective scale.
        offsetX = clampX(value, scale)
    }

    fun updateOffsetY(value: Float) {
        offsetY = clampY(value, scale)
    }

    /**
     * Throws if the cell has no entry in `casellaViewMap`.
     */
    fun getCasellaScreenPosition(casella: Casella): FloatPoint {
        val casellaPoint = casellaViewMap[casella]!!
        return FloatPoint(toScreenX(casellaPoint.x), toScreenY(casellaPoint.y))
    }

    fun getDauScreenPosition(dauView: DiceManager): FloatPoint {
        return FloatPoint(toScreenX(dauView.positionX), toScreenY(dauView.positionY))
    }

    /**
     * Animates the captured piece from its cell to the capture animator's current position. When
     * at least `DEATH_DELAY` ms passed since the last recorded capture, the sound plays at once
     * and the time is recorded. Otherwise the sound is delayed 300 ms and the time is left
     * unchanged. Example: last 1000, now 1100 gives a difference of 100, so the sound is delayed
     * 300 ms. The optional runnable runs after one animation duration.
     */
    override fun onFitxaMorta(fitxa: Fitxa, runnable: (() -> Unit)?) {
        val now = SystemUtils.currentTimeMillis()
        val requestedDelay = now - lastDeathTime
        val delay = if (requestedDelay >= Companion.DEATH_DELAY) {
            lastDeathTime = SystemUtils.currentTimeMillis()
            0L
        } else {
            Companion.DEATH_DELAY
        }
        dauAnimator.piece = fitxa
        val casellaPoint = casellaViewMap[fitxa.casella]!!
        val point1 = casellaPoint.position
        val point2 = dauAnimator.currentPosition()
        val event = AudioEvent(UiScale.getAnimationDuration())
        event.setEffect(SoundFacade.SoundEffect.FITXA_MORTA, delay)
        dauAnimator.start(point1, point2, event, true)
        if (runnable != null) {
            animationQueue.onTick(
                runnable,
                UiScale.getAnimationDuration()
            )
        }
    }

    /**
     * Plays the jump from the origin cell to the piece's current cell on the same animator used
     * for captures, with the sound starting immediately.
     */
    override fun onFitxaSaltCasella(fitxa: Fitxa, casellaOrigen: Casella) {
        dauAnimator.piece = fitxa
        val origen = casellaViewMap[casellaOrigen]!!.position
        val desti = casellaViewMap[fitxa.casella]!!.position
        val event = AudioEvent(UiScale.getAnimationDuration())
        event.setEffect(SoundFacade.SoundEffect.FITXA_MORTA, 0L)
        dauAnimator.start(origen, desti, event, true)
    }

    override fun onMovimentCircuitIniciat(moviment: Moviment, delay: Long) {
        // Ignored while another piece movement is animating. A positive delay defers the start on
        // a handler created for this call, not on `animationQueue`.
        if (fitxaAnimator.movement == null) {
            pauseStartTime = 0L
            if (delay <= 0L) {
                fitxaAnimator.piece = moviment.fitxaAMoure
                fitxaAnimator.startMovement(moviment)
            } else {
                HandlerFacade.createHandler().onTick({
                    fitxaAnimator.piece = moviment.fitxaAMoure
                    fitxaAnimator.startMovement(moviment)
                }, delay)
            }
        }
    }

    override fun onMovimentFinalitzat() {
        // Empties the list of flipping pieces filled by `onMovimentGirarIniciat`.
        movingFitxes.clear()
    }

    /**
     * Linear interpolation driven by wall-clock time: progress is elapsed time divided by
     * duration. Example: 150 ms into a 300 ms zoom gives progress 0.5, so the scale is
     * `initialScale` + 0.5 × `deltaScale`. Intermediate frames set unclamped offsets; once
     * progress passes 1 the end state is applied with clamping. `startX`/`startY` receive the
     * constrained end offsets from `zoomTo`.
     */
    private fun animateZoomStep(
        startTime: Long,
        duration: Float,
        endScale: Float,
        startX: Float,
        startY: Float,
        deltaScale: Float,
        initialScale: Float,
        deltaX: Float,
        initialX: Float,
        deltaY: Float,
        initialY: Float,
        delay: Long
    ) {
        val progress = (SystemUtils.currentTimeMillis() - startTime).toFloat() / duration
        if (progress > 1.0f) {
            // Passing true clamps the offsets and updates the layer sizes; it is applied only on
            // the final frame.
            setViewState(endScale, startX, startY, true)
            zooming = false
        } else {
            setViewState(
                progress * deltaScale + initialScale,
                progress * deltaX + initialX,
                progress * deltaY + initialY,
                false
            )
            animationQueue.onTick(
                {
                    animateZoomStep(
                        startTime,
                        duration,
                        endScale,
                        startX,
                        startY,
                        deltaScale,
                        initialScale,
                        deltaX,
                        initialX,
                        deltaY,
                        initialY,
                        delay
                    )
                },
                delay
            )
        }
    }

    private fun zoomToCenter(value: Float) {
        // Jumps straight to the new scale, with offsets clamped inside `setViewState`.
        setViewState(
            clampScale(value),
            viewOffset.x - focusPoint.x * scale,
            viewOffset.y - focusPoint.y * scale,
            true
        )
    }

    private fun clampScale(value: Float): Float {
        return if (value > Companion.MAX_ZOOM) {
            Companion.MAX_ZOOM
        } else if (value < Companion.MIN_ZOOM) {
            Companion.MIN_ZOOM
        } else {
            value
        }
    }

    /**
     * Euclidean distance from (x, y) to the position the other piece is heading to, as given by
     * `computeTarget`.
     */
    private fun distanceToFitxa(x: Float, y: Float, otherFitxa: PieceView): Float {
        val position = otherFitxa.computeTarget()
        return sqrt(
            (x - position.x).toDouble().pow(2.0) + (y - position.y).toDouble().pow(2.0)
        ).toFloat()
    }

    /**
     * The moving piece is placed at its destination, with start and end equal. The controller is
     * cast to `IControladorAnimacioGirarFitxes`, which throws for other controller types. Example:
     * with short duration S and base B, two groups of two pieces start at 0, S, 2S+B and 3S+B.
     * `movimentFinalitzat` is posted after the largest value returned by `startMove`.
     */
    override fun onMovimentGirarIniciat(moviment: Moviment) {
        fitxaAnimator.piece = moviment.fitxaAMoure
        val desti = casellaViewMap[moviment.casellaDesti]!!.position
        val interpolator = moviment.casellaDesti!!.createMovementInterpolator(
            desti,
            desti,
            null,
            false,
            null
        )
        var delay = 0
        fitxaAnimator.start(desti, desti, interpolator, false)
        var millis = 0
        // Flips are staggered: each piece starts UiScale.getDurationShort() ms after the previous one, and
        // each group adds getDurationBase(). The move only finishes after the longest start delay
        // returned by startMove.
        for (fitxes in (tauler.controlador as IControladorAnimacioGirarFitxes).fitxesAGirar(moviment) ?: emptyList()) {
            for (fitxa in fitxes) {
                movingFitxes.add(fitxa)
                val pictureFitxa = fitxaViewMap[fitxa]!!
                delay = delay.coerceAtLeast(pictureFitxa.startMove(millis))
                millis += UiScale.getDurationShort()
            }
            millis += UiScale.getDurationBase()
        }

        animationQueue.onTick({
            if (movingFitxes.isNotEmpty()) {
                fitxaViewMap[movingFitxes[movingFitxes.size - 1]]?.progress
            }
            tauler.controlador.movimentFinalitzat(moviment)
            fitxaAnimator.piece = null
        }, delay.toLong())
    }

    /**
     * Marks every piece of that player with a cross, plays the no-move sound, and runs
     * `deselectAction` after a delay; that action then calls `queFerDespres`.
     */
    override fun onNoPotMoureCap(jugadorId: Int, queFerDespres: () -> Unit) {
        noMovesPossible = true
        highlightedFitxes.clear()
        val fitxes = tauler.getJugador(jugadorId)?.fitxes ?: ArrayList()
        for (fitxa in fitxes) {
            val pictureFitxa = fitxaViewMap[fitxa]!!
            if (pictureFitxa.piece?.jugador?.torn == jugadorId) {
                pictureFitxa.state = PieceView.ViewState.Creu
            }
        }
        SoundFacade.playEffect(SoundFacade.SoundEffect.NO_POT_MOURE, 1.0f)
        var durada: Long = UiScale.getDurationSqrtLong().toLong()
        // Only an exact `Jugador` instance matches here, since subclasses such as the virtual
        // player fail the class check. That triples the wait for human players.
        if (tauler.controlador.jugadorActual != null && tauler.controlador.jugadorActual!!.javaClass == Jugador::class.java) {
            durada *= 3
        }
        pendingCallback = queFerDespres
        animationQueue.onTick(
            deselectAction,
            durada
        )
    }

    override fun onPotFerZoomCanviat(syncEnMarxa: Boolean) {
        // True refreshes the highlighted pieces, which also updates the pause time; false only
        // updates the pause time.
        if (syncEnMarxa) {
            updateHighlightedFitxes()
        } else {
            updatePauseTime()
        }
    }

    fun flushNoMovesCallback() {
        // Runs the deselect and continuation immediately. When the scheduled `deselectAction`
        // fires later it finds `pendingCallback` null, so the continuation still runs once.
        if (noMovesPossible) {
            deselectAction()
        }
    }

    /**
     * Considers only the same player's other pieces that can move. When `checkSameCell` is false,
     * pieces on the same cell are skipped. Returns `Float.MAX_VALUE` when no piece qualifies or
     * the piece has no player.
     */
    fun findNearestDistance(fitxaView: PieceView, x: Float, y: Float, checkSameCell: Boolean): Float {
        var minDist = Float.MAX_VALUE
        val fitxaOriginal = fitxaView.piece
        val fitxes = fitxaOriginal?.jugador?.fitxes
        if (fitxes != null) {
            for (fitxa in fitxes) {
                if (fitxa !== fitxaView.piece && fitxa.potMoures()) {
                    if (checkSameCell || fitxaView.piece!!.casella !== fitxa.casella) {
                        val otherFitxaView = fitxaViewMap[fitxa]!!
                        val dist = distanceToFitxa(x, y, otherFitxaView)
                        if (dist < minDist) {
                            minDist = dist
                        }
                    }
                }
            }
        }
        return minDist
    }

    private fun buildFitxaViews() {
        fitxaViewMap.clear()
        for (jugador in tauler.jugadorsCollection) {
            for (fitxa in jugador.fitxes) {
                fitxaViewMap[fitxa] = PieceView(this, fitxa)
            }
        }
        tauler.controlador.fitxesNeutres?.let { fitxesNeutres ->
            fitxesNeutres.forEach { fitxa ->
                fitxaViewMap[fitxa] = PieceView(this, fitxa)
            }
        }
        // One dice manager per cached position key. A die joins the manager whose key equals its
        // entry in `dauValues` for its player's turn. Example: `dauValues[1]` = [3, 3] puts both
        // dice of player 1 into the manager at key 3.
        dauViews = ArrayList()
        for (punts in casellaPositions.keys) {
            val dauView = DiceManager(this)
            for (jugador in tauler.jugadorsCollection) {
                // Throws if a player's turn has no entry in `dauValues`.
                val dauPuntsJugador = dauValues[jugador.torn]!!
                for ((i, point) in dauPuntsJugador.withIndex()) {
                    if (point == punts) {
                        jugador.daus[i].dauListener = this
                        dauView.addDau(jugador.daus[i])
                    }
                }
            }
            dauViews!!.add(dauView)
            dauView.setXY(casellaPositions[punts])
        }
        // Managers that received no die are removed, so `dauViews` only holds positions in use.
        val removeDaus = ArrayList<DiceManager>()
        for (dauView in dauViews!!) {
            if (dauView.getDiceMap().isEmpty()) {
                removeDaus.add(dauView)
            }
        }
        dauViews!!.removeAll(removeDaus)
        // Listeners are registered after all views exist, so callbacks can look up their piece and
        // dice views.
        tauler.controlador.fitxesListener = this
        tauler.controlador.setPotFerZoomListener(this)
    }

    fun isWaitingForMove(): Boolean {
        // Only shown with the sparkles option on, in the move phase, with no piece selected and no
        // movement animating.
        return OptionsFacade.isSparkles() && tauler.controlador.faseActual == Controlador.Fases.esperantMoure
                && movimentHighlighter.getPiece() == null && fitxaAnimator.movement == null
    }

    fun getCasellaBounds(casella: Casella): FloatPoint {
        return casellaViewMap[casella]!!.computePosition(1, 1, false)
    }

    /**
     * Takes the bounding box of the active point and every highlighted destination and shrinks it
     * by 0.6 of a piece width on each side. The scale is width or height divided by (min − max).
     * Example: a single point with a piece width of 100 gives 1000/120 ≈ 8.3, clamped to 2. A box
     * wider than 1.2 piece widths gives a negative ratio, clamped to `MIN_ZOOM`.
     */
    fun panToFit(activeX: Float, activeY: Float) {
        var minX = activeX
        var maxX = activeX
        var minY = activeY
        var maxY = activeY
        for (casellaPoint in movimentHighlighter.getDestinationPoints(true)) {
            minX = min(casellaPoint.x, minX)
            maxX = max(casellaPoint.x, maxX)
            minY = min(casellaPoint.y, minY)
            maxY = max(casellaPoint.y, maxY)
        }
        val localMarginX = boardView.widthPictureFitxa * 0.6f
        minX += localMarginX
        maxX -= localMarginX
        minY += localMarginX
        maxY -= localMarginX
        val widthPicture = boardView.widthPictureTauler
        val heightPicture = boardView.heightPictureTauler
        val widthF = widthPicture.toFloat()
        val heightF = heightPicture.toFloat()
        val scale = clampScale(min(widthF / (minX - maxX), heightF / (minY - maxY)))
        println("panning initial $activeX,$activeY")
        var x = activeX
        var y = activeY
        // Step one unit at a time; the step past the board edge is the last one
        while (x - x / widthF * widthF / scale > maxX) {
            val previousX = x
            x += -1.0f
            if (!(previousX > 0.0f)) {
                break
            }
        }
        while ((1.0f - x / widthF) * widthF / scale + x < minX) {
            val previousX = x
            x += 1.0f
            if (!(previousX < widthF)) {
                break
            }
        }
        while (y - y / heightF * heightF / scale > maxY) {
            val previousY = y
            y += -1.0f
            if (!(previousY > 0.0f)) {
                break
            }
        }
        while ((1.0f - y / heightF) * heightF / scale + y < minY) {
            val previousY = y
            y += 1.0f
            if (!(previousY < heightF)) {
                break
            }
        }
        println("panning final $x,$y")
        // `viewOffset` becomes the current screen position of the chosen focus, so the zoom keeps
        // that point still on screen.
        viewOffset.set(toScreenX(x), toScreenY(y))
        focusPoint.set(x, y)
        zoomTo(scale, true)
        if (!boardView.isZoomed) {
            boardView.animateTo(currentScale, focusPoint, true)
        }
    }

    /**
     * `disableSnap` true clamps the offsets and resizes `BoardLayer`. False stores the offsets as
     * given, for intermediate animation frames.
     */
    private fun setViewState(currentScale: Float, offsetX: Float, offsetY: Float, disableSnap: Boolean) {
        this.currentScale = currentScale
        scale = currentScale * targetScale
        if (disableSnap) {
            updateOffsetX(offsetX)
            updateOffsetY(offsetY)
        } else {
            this.offsetX = offsetX
            this.offsetY = offsetY
        }
        requestRepaint()
        if (disableSnap) {
            BoardLayer.Companion.updateSizes(this)
        }
    }

    fun requestRepaint() {
        this.needsRepaint = true
        // When no loop is pending, a repaint is posted with no delay. A loop already running picks
        // up `needsRepaint` on its next tick.
        if (!repaintScheduled) {
            animationQueue.onEnd(repaintAction)
            animationQueue.onTick(repaintAction, Companion.ANIMATION_DELAY_NO_ANIMATION)
        }
    }

    fun isHumanTurn(): Boolean {
        return tauler.controlador.jugadorActual !is JugadorVirtual
    }

    /**
     * A board narrower than the width left beside the tab margin is centred, so min equals max.
     * Example: width 1000, tab 100, `marginLeft` 0, board 600 gives 100 + (900 − 600)/2 = 250. A
     * wider board may slide between right-aligned and aligned at the tab margin.
     */
    private fun clampX(boardX: Float, adjustedZoom: Float): Float {
        val boardWidth = boardView.widthPictureTauler * adjustedZoom
        var maxX: Float
        var minX: Float
        when {
            boardWidth < boardView.width - boardView.marginPestanya -> {
                minX = boardView.marginPestanya - boardView.marginLeft + (boardView.width - boardView.marginPestanya - (boardView.widthPictureTauler * adjustedZoom)) / 2
                maxX = minX
            }
            else -> {
                minX = boardView.width - boardView.marginLeft - boardWidth
                maxX = (boardView.marginPestanya - boardView.marginLeft).toFloat()
            }
        }
        maxX = maxX.coerceAtLeast(minX)
        return boardX.coerceIn(minX, maxX)
    }

    private fun clampY(boardY: Float, adjustedZoom: Float): Float {
        val boardHeight = boardView.heightPictureTauler * adjustedZoom
        val maxY: Float
        val minY: Float
        when {
            // Without a tab margin there is no centring: the range is always from the
            // bottom-aligned offset to 0, and the final clamp collapses it to `minY` when the
            // board is shorter than the view.
            boardView.marginPestanya == 0 -> {
                minY = boardView.height - boardView.marginTop - boardHeight
                maxY = 0f
            }
            boardHeight < boardView.height -> {
                minY = -boardView.marginTop + (boardView.height - boardHeight) / 2
                maxY = minY
            }
            else -> {
                minY = boardView.height - boardView.marginTop - boardHeight
                maxY = -boardView.marginTop.toFloat()
            }
        }
        return clamp(boardY, minY, maxY.coerceAtLeast(minY))
    }

    /**
     * `toScreenX` and `fromScreenX` are inverses, and both are the identity when the view is not
     * zoomed. Example: scale 2, `offsetX` −100, `marginLeft` 20 maps board 50 to screen 20, and
     * screen 20 back to 50.
     */
    private fun toScreenX(boardX: Float): Float {
        if (!boardView.isZoomed) {
            return boardX
        }
        return boardX * scale + offsetX + boardView.marginLeft
    }

    private fun toScreenY(boardY: Float): Float {
        if (!boardView.isZoomed) {
            return boardY
        }
        return boardY * scale + offsetY + boardView.marginTop
    }

    fun fromScreenX(screenX: Float): Float {
        if (!boardView.isZoomed) {
            return screenX
        }
        return (-offsetX - boardView.marginLeft + screenX) / scale
    }

    fun fromScreenY(screenY: Float): Float {
        if (!boardView.isZoomed) {
            return screenY
        }
        return (-offsetY - boardView.marginTop + screenY) / scale
    }

    /**
     * These properties are initialized in declaration order, after the init block and after the
     * helper objects constructed above.
     */
    private var lastDeathTime = 0L

    private val boardState: BoardGame = board.data

    /**
     * Without cached positions this is empty, and `buildFitxaViews` then creates no dice managers.
     */
    private val casellaPositions: Map<Int, FloatPoint> = board.cachedCasellas ?: hashMapOf()

    private val dauValues: Map<Int, List<Int>> = board.jugadorCasellas

    val highlightedFitxes: MutableList<PieceView> = ArrayList()

    val movingFitxes: MutableList<Fitxa> = ArrayList()

    fun updateHighlightedFitxes() {
        highlightedFitxes.clear()
        // The list is rebuilt from the current player's possible moves and passed to the view. The
        // existing comment below covers which piece is picked, searching the origin cell's pieces
        // from the end of its list.
        for (moviment in tauler.controlador.jugadorActual?.lazyMovimentsPossibles() ?: emptyList()) {
            if (moviment.teDesti()) {
                // Only the topmost own piece of each origin cell gets highlighted
                for (fitxa in moviment.fitxaAMoure!!.casella!!.fitxes.reversed()) {
                    if (fitxa.jugador?.torn == moviment.fitxaAMoure?.jugador?.torn && fitxaViewMap[fitxa] != null) {
                        highlightedFitxes.add(fitxaViewMap[fitxa]!!)
                        break
                    }
                }
            }
        }
        boardView.setPieces(highlightedFitxes)
        updatePauseTime()
    }

    private fun clamp(value: Float, minimum: Float, maximum: Float): Float {
        return value.coerceAtLeast(minimum).coerceAtMost(maximum)
    }

    fun updatePauseTime() {
        // Zero stands for "not waiting on a human"; it is also reset when a circuit move starts.
        pauseStartTime = when {
            isHumanTurn() -> SystemUtils.currentTimeMillis()
            else -> 0L
        }
        requestRepaint()
    }

    /**
     * Zoom is limited to 1×–2×. The repaint loop ticks every 25 ms, and capture sounds are spaced
     * 300 ms apart.
     */
    companion object {
        private const val MAX_ZOOM: Float = 2.0f
        private const val MIN_ZOOM: Float = 1.0f
        private const val ANIMATION_DELAY_NO_ANIMATION: Long = 0L
        private const val ANIMATION_DELAY: Long = 25L
        private const val DEATH_DELAY = 300L
    }

    fun getDistanceToNearestFitxa(fitxa: Fitxa): Float {
        val fitxaView = fitxaViewMap[fitxa]!!
        val position = fitxaView.computeTarget()
        // Pieces on the same cell are excluded from the search.
        return findNearestDistance(fitxaView, position.x, position.y, false)
    }

    override fun onDauRodantCanviat(rodantCanviat: Boolean, canviat: Dau) {
        // Throws if called before `buildFitxaViews`. Only the first manager holding the changed
        // die is updated, and it is told whether the current player is human.
        for (dauView in dauViews!!) {
            if (dauView.getDiceMap().values.contains(canviat)) {
                dauView.rollDaus(rodantCanviat, tauler.controlador.jugadorActual !is JugadorVirtual)
                break
            }
        }
    }
}
