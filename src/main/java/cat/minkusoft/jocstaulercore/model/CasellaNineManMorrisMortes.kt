package cat.minkusoft.jocstaulercore.model

/**
 * Morgue of nine man morris games square.
 * There marked out seals are put away.
 */
class CasellaNineManMorrisMortes : Casella(), ICasellaSortida {

    /**
     * Seals here are out of play, so no moves are analysed and nothing leaves or passes through,
     * only stays.
     */
    override fun calAnalitzarMoviments() = false
    override fun podenMatar(fitxa: Fitxa) = false

    override fun potMartxar(fitxa: Fitxa) = false
    override fun potPassar(fitxa: Fitxa) = false
    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean) = PuntuacioCasella.preso

    override fun esSortida(torn: Int) = false

    override fun guardaMortes(torn: Int) = true

    override fun guardaPosicio() = false

}
