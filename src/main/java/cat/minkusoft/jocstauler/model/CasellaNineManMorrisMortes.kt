/*
 * Holds captured pieces. It keeps captures for every turn and is never an exit. It needs no move
 * analysis, and pieces can only stay there.
 */
package cat.minkusoft.jocstauler.model

class CasellaNineManMorrisMortes :Casella(), ICasellaSortida  {
    override fun guardaPosicio() = false
    override fun guardaMortes(torn: Int) = true
    override fun esSortida(torn: Int) = false

    override fun calAnalitzarMoviments() = false
    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean) = PuntuacioCasella.preso

    override fun potPassar(fitxa: Fitxa) = false
    override fun podenMatar(fitxa: Fitxa) = false
    override fun potMartxar(fitxa: Fitxa) = false
    override fun potQuedarse(fitxa: Fitxa) = true
}
