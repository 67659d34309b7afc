package cat.minkusoft.jocstaulercore.model

class CasellaIniciCami(val color: Int) : CasellaSeguro(), ICasellaInciCami {

    override var casellaCami1: CasellaCami? = null

    // el jugador del mateix color entra al seu camí
    override fun getSeguent(jugador: Jugador?): Casella? {
        // Only the player whose turn equals color turns off into its own path; everyone else, or a
        // null player, follows the shared track.
        return if (jugador == null || jugador.torn != color)
            super.getSeguent(jugador)
        else casellaCami1
    }
}
