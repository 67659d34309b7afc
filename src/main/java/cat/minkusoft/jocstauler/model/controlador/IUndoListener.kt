/*
 * Single callback that is invoked when a move is undone.
 */
package cat.minkusoft.jocstauler.model.controlador

interface IUndoListener {
    fun onUndo()
}
