/*
 * Notified with the previous and new player, either of which may be null, when the current player
 * changes.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Jugador

interface IjugadorActualCanviatListener {
    fun onJugadorCanviat(controlador: Controlador, jugadorAnterior: Jugador?, jugadorNou: Jugador?)
}
