/*
 * Turns touches on a column-drop board into a chosen move. While the finger is down or moving, the
 * touch x is matched to the nearest grid column, and the move of the first highlighted piece that
 * ends in that column is remembered. Lifting the finger submits that move to the controller and
 * clears the choice. The chosen column and move are kept in two fields that refreshSelection and
 * cancelMove reset together. This layer offers no draggable pieces, no pending move and no swipe
 * handling.
 */
package app.board

import android.view.MotionEvent
import cat.minkusoft.jocstauler.model.Casella4inARow
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.Controlador
import kotlin.math.abs

class Connect4SelectionController(taulerView: BoardView, tw: BoardViewController) : BoardLayer(taulerView, tw) {
    /**
     * The move whose destination lies in selectedColumn, or null when that column has no legal
     * move; it is submitted on ACTION_UP.
     */
    private var selectedMovement: Moviment? = null
    /**
     * The column last matched to the touch; each new match is compared against it, so the work is
     * skipped while the finger stays over the same column.
     */
    private var selectedColumn: Int? = null
    private fun findNearestColumn(x: Float, y: Float): Int? {
        // A point with either coordinate outside 0..700 gives null, which leaves no column and
        // therefore no move selected.
        if (y < 0 || x < 0 || x > 700 || y > 700) /* too out */return null
        // columna de la casella de la graella amb la x mes propera (the stores share the first column's x)
        val nearest = viewController.casellaViewMap.entries.filter { it.key is Casella4inARow }.minByOrNull { abs(it.value.x - x) }
        // The filter keeps only grid cells, so null comes back only when the map has no grid cells
        // at all.
        return (nearest?.key as? Casella4inARow)?.col
    }

    override fun autoSelect(fitxes: MutableList<PieceView?>) {
        // The first piece goes to the highlighter only when the controller allows automatic
        // selection, and the !! requires the list's first entry to be non-null.
        if (viewController.tauler.controlador.seleccionarFitxaAutomaticament() && fitxes.isNotEmpty())
            viewController.movimentHighlighter.piece = fitxes[0]!!.piece
    }


    override fun refreshSelection() {
        selectedMovement = null
        selectedColumn = null
    }


    override fun cancelMove() {
        refreshSelection()
        // Cancelling also returns the board zoom to 1.
        boardView.setZoom(1f, true)
    }


    override fun isMovable() = false
    override fun getPendingMove(): Moviment? = null

    override fun getCurrentMovement(): Moviment? = selectedMovement
    val delay: Int
        get() = if (viewController.tauler.controlador.faseActual == Controlador.Fases.haAcabat) 600 else 2000

    override fun hasSelection(): Boolean {
        return false
    }

    override fun onSwipe(startX: Float, startY: Float, endX: Float, endY: Float, velX: Float, velY: Float): Boolean {
        return false
    }

    override fun onTouchUp() {
    }

    override fun consumeTap(): Boolean {
        return false
    }

    override fun onTouch(e: Int, cx: Float, cy: Float): Boolean {
        if (e == MotionEvent.ACTION_UP) {
            // move
            if (selectedMovement != null) viewController.tauler.controlador
                .movimentIndicat(selectedMovement)
            // This runs on every release, with or without a move, so the next touch starts with no
            // column and forces a fresh lookup.
            cancelMove()
        } else if (e == MotionEvent.ACTION_DOWN || e == MotionEvent.ACTION_MOVE) {
            // cerca el moviment corresponent a la columna
            val foundNearestCol = findNearestColumn(cx, cy)
            // Example: dragging inside column 3 keeps returning 3, so this block runs only on the
            // first touch and when the finger crosses into another column; moving off the board
            // sets null and clears the move.
            if (selectedColumn != foundNearestCol) {
                selectedColumn = foundNearestCol
                val selected = viewController.highlightedFitxes.firstOrNull()
                // The move list searched next is read from the highlighter after its piece is set
                // to the first highlighted piece, or to null when nothing is highlighted.
                viewController.movimentHighlighter.piece = selected?.piece
                selectedMovement =
                    viewController.movimentHighlighter.movimentList?.find { (it.casellaDesti as? Casella4inARow)?.col == foundNearestCol }

                viewController.requestRepaint()
            }

            // Down and move events are consumed, and any other action falls through to false.
            return true
        }
        return false
    }
    override fun isInteractive(): Boolean {
            return true
        }
}
