/*
 * Single callback fired when an undo happens.
 */
package cat.minkusoft.jocstaulercore.model.controlador

interface IUndoListener {
    fun onUndo()
}
