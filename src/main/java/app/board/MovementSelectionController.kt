/*
 * Handles piece selection and move execution on boards where pieces are picked up and moved by
 * touch. Each touch goes to a BoardTouchHandler for drags and swipes, while a TouchHandler tracks
 * the tapped piece and the pending move. After a clean release, a tap is consumed 300 later unless
 * another touch clears the active2 flag first. Selecting a piece sets the movement highlighter's
 * piece, and the nearest-square lookups then use that highlighter's move list and destination
 * points. Executing a move waits for the zoom to return to 1, then submits the move to the
 * controller and clears all selection state.
 */
package app.board

import android.view.MotionEvent
import app.bridge.CalcListener
import app.bridge.HandlerFacade
import app.result.MathUtils
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual

class MovementSelectionController(taulerView: BoardView, tw: BoardViewController) : BoardLayer(taulerView, tw) {
    private object MovementSchedulerProvider : () -> CalcListener {
        override fun invoke() = HandlerFacade.createHandler()
    }
    /**
     * A lazily created handler shared by every delayed callback in this class.
     */
    private val scheduler by lazy(MovementSchedulerProvider)

    private val pieceSelector = TouchHandler(this)
    private val moveHandler = BoardTouchHandler(this)

    private fun distanceTo(point: FloatPoint, x: Float, y: Float)=  MathUtils.distance(point.x, point.y, x, y)

    private fun onPieceSelected(pieceView: PieceView) {
        // While zooming, this retries every 100 until zooming ends, and only then shows the
        // tutorial for the piece.
        if (viewController.zooming) {
            scheduler.onTick({ onPieceSelected(pieceView) }, 100)
        } else {
            if (pieceView.piece != null) {
                val tutorialListener = viewController.tauler.controlador.tutorialListener
                if (tutorialListener != null) tutorialListener.show(pieceView)
            }
        }
    }


    fun cancelSelection(deselect: Boolean) {
        pieceSelector.reset()
        // With deselect set to false, the highlighter keeps its piece and only the tap tracker is
        // reset.
        if (deselect)
            selectPiece(null)
        viewController.updateHighlightedFitxes()
    }


    override fun isMovable() = true
    /**
     * Every touch clears this flag, and only a qualifying release sets it again, so a later touch
     * cancels the delayed consumeTap of an earlier release.
     */
    var active2 = true
    override fun getCurrentMovement(): Moviment? = null


    // executa el moviment indicat, esperant que el zoom torni a 1 si cal
    fun showMovement(moviment: Moviment?) {
        // Both a move and a highlighted piece are required; otherwise nothing happens.
        if (moviment == null || viewController.movimentHighlighter.piece == null) return
        val afterZoom = {
            viewController.tauler.controlador.movimentIndicat(moviment)
            isActive = false
            cancelMove()
        }
        // When zoomed, the move runs 255 after the zoom reset starts, so it is applied at normal
        // scale; at zoom 1 it runs at once.
        if (boardView.zoomActual != 1f) {
            scheduler.onTick(afterZoom, 255)
            boardView.setZoom(1f, true)
        } else afterZoom.invoke()
    }

    /**
     * cerca la casella mes propera al punt donat dels possibles moviments d'aquesta fitxa
     */
    fun findNearestCasella(x: Float, y: Float): Casella? {
        // TODO prova amb canvas
        val llista = viewController.movimentHighlighter.movimentList ?: return null
        // A linear scan over the drawable destination squares: ties keep the earlier square, and
        // an empty list returns null.
        var best: Casella? = null
        var bestDist = Float.MAX_VALUE
        for (c in llista.casellesPerPintarDesti()) {
            val target = viewController.movimentHighlighter.getDestinationPoint(c)
            val dist = distanceTo(target, x, y)
            if (dist < bestDist) {
                bestDist = dist
                best = c
            }
        }
        return best
    }

    fun distanceToPunt(punt: NearestPoint, x: Float, y: Float): Float {
        // Updates punt to the given point before reading its distance, so the passed object is
        // changed.
        punt.update(x, y)
        return punt.distance
    }
    /**
     * seleccio de la fitxa (d'un jugador mes propera al punt pulsat).
     *
     * @param x
     * @param y
     */
    fun findNearestFitxa(x: Float, y: Float): PieceView? {
        // TODO prova amb canvas
        var nearest: PieceView? = null
        // The search starts from the touch radius, so pieces farther than the square root of
        // getTouchRadiusSq() are never chosen and null is returned.
        var bestDist = Math.sqrt(getTouchRadiusSq().toDouble())
        var list: List<Fitxa?>
        // In editing mode the candidates are every player's pieces plus the neutral pieces.
        if (viewController.tauler.controlador.editing) {
            list = ArrayList<Fitxa?>()
            for (j in viewController.tauler.jugadorsCollection) list.addAll(j.fitxes)
            val neutres = viewController.tauler.controlador.fitxesNeutres
            if (neutres != null) list.addAll(neutres)
        } else {
            // amb premi de menjar contraria es trien les fitxes del seguent jugador
            val jug = viewController.tauler.controlador.jugadorActual
            // The other branch uses !! on jugadorActual, so a current player is required outside
            // editing.
            if (jug?.premiMenjarContraria == true) list = viewController.tauler.getSeguentJugador(jug!!).fitxes
            else list = viewController.tauler.controlador.jugadorActual!!.fitxes
        }
        for (custom in list) {
            // Every candidate must have a view in fitxaViewMap, or the !! throws.
            val pieceView: PieceView = viewController.fitxaViewMap[custom]!!
            val pc = pieceView.computeTarget()

            // importa la fitxa on m'aturu no com faig el moviment
            val dist =
                Math.sqrt(
                    Math.pow((x - pc.x).toDouble(), 2.0) + Math.pow(
                        (y - pc.y).toDouble(), 2.0
                    )
                )
            // The strict < keeps the earliest of several equally distant pieces.
            if (dist < bestDist) {
                bestDist = dist
                nearest = pieceView
            }
        }
        return nearest
    }


    fun updateHover(x: Float, y: Float): Boolean {
        // Clears the drag selection before passing the release point to the piece selector, whose
        // result is returned.
        moveHandler.clearSelection()
        return pieceSelector.onRelease(x, y)
    }

    fun isInsideCasella(x: Float, y: Float, casella: Casella?): Boolean {
        // False when there is no square or no move list; otherwise true when the square's
        // destination point lies within getSelectRadius() of the point.
        return casella != null && viewController.movimentHighlighter.movimentList != null && isNearPosition(
            viewController.movimentHighlighter.getDestinationPoint(
                casella
            ), x, y
        )
    }
    fun isNearPosition(point: FloatPoint?, x: Float, y: Float): Boolean {
        if (point == null) return false
        val distance =
            MathUtils.distance(
                point.x,
                point.y,
                x,
                y
            )
        return (distance <= getSelectRadius())
    }

    fun selectPiece(pieceView: PieceView?) {
        if (pieceView == null)
            viewController.movimentHighlighter.piece = null
        else if (pieceView.piece !== viewController.movimentHighlighter.piece) {
            viewController.movimentHighlighter.piece = pieceView.piece
            if (pieceView.piece != null && viewController.tauler.controlador.tutorialListener != null)
                // The tutorial comes 50 later, and onPieceSelected keeps putting it off while
                // zooming.
                scheduler.onTick({ onPieceSelected(pieceView) }, 50)
        }
    }

    override fun getPendingMove(): Moviment? = pieceSelector.pendingMove

    override fun hasSelection(): Boolean {
        return pieceSelector.selection != null
    }

    override fun autoSelect(fitxes: MutableList<PieceView?>) {
        pieceSelector.autoSelect(fitxes)
    }


    override fun refreshSelection() {
        moveHandler.clearSelection()
        // Applies the selector's current selection to the highlighter again, or clears the
        // highlighter when there is none.
        selectPiece(pieceSelector.selection)
        viewController.updateHighlightedFitxes()
    }


    /**
     * cancela el moviment actual
     */
    override fun cancelMove() {
        pieceSelector.reset()
        moveHandler.clearSelection()
        moveHandler.cancelDrag()
        selectPiece(null)
        // net la fitxa seleccionada
        if (viewController.tauler.controlador.jugadorActual !is JugadorVirtual)
            viewController.updateHighlightedFitxes()
    }

    override fun onSwipe(startX: Float, startY: Float, endX: Float, endY: Float, velX: Float, velY: Float): Boolean {
        return moveHandler.onSwipe(startX, startY, endX, endY, velX, velY)
    }

    override fun onTouchUp() {
    }

    override fun consumeTap(): Boolean {
        return pieceSelector.consumeTap()
    }

    override fun onTouch(e: Int, cx: Float, cy: Float): Boolean {
        active2 = false
        // seleccionar la fitxa si s'ha només fet un mouse_up a prop i no s'ha mogut en el onScroll i no barreges amb onSwipe
        if (e == MotionEvent.ACTION_UP && !moveHandler.isMoved && viewController.canMoveFitxa()) {
            updateHover(cx, cy)
            active2 = true
            // If no new touch clears active2 within 300, the pending tap is consumed.
            scheduler.onTick({ if (active2) consumeTap() }, 300)
        }
        // Every event, including the release handled above, still goes to the move handler, and
        // its result is returned.
        return moveHandler.onTouch(e, cx, cy)
    }

    /**
     * The layer is interactive only while the move handler reports its selection as free.
     */
    override fun isInteractive() = moveHandler.isSelectionFree
}
