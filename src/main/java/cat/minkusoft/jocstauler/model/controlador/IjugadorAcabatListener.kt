/*
 * Notified when a player finishes, with the winner, and when the game ends.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Jugador

interface IjugadorAcabatListener {
    fun unJugadorHaAcabat(jugador: Jugador, guanyador: Jugador)
    fun partidaAcabada()
}
