package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Jugador

/**
 * Notified when the current player changes.
 */
interface IjugadorActualCanviatListener {
    /**
     * @param controlador el controlador que ha canviat el jugador actual
     * @param nouJugador el nou jugador actual
     * @param jugadorAnterior el jugador actual anterior, pot ésser null
     */
    fun onJugadorCanviat(controlador: Controlador, nouJugador: Jugador, jugadorAnterior: Jugador?)
}
