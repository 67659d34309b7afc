package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Jugador

interface IjugadorAcabatListener {

    /**
     * Quan un jugador ha acabat, pot ser el final del joc o no.
     * @param jug El jugador que ha acabat
     */
    fun unJugadorHaAcabat(jug: Jugador)
    /**
     * Called once the whole game is over, which can come after several unJugadorHaAcabat calls.
     */
    fun partidaAcabada()

}
