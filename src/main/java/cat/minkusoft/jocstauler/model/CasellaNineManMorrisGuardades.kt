/*
 * Holds the pieces not yet placed. It always counts as an exit and keeps neither positions nor
 * captures. From here a piece may reach any point that is not itself an ICasellaSortida. Pieces
 * may pass through it but not stay.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.ControladorNineManMorris

class CasellaNineManMorrisGuardades : Casella(), ICasellaSortida {

    private val casellesTauler by lazy { tauler!!.caselles.filterNot { e -> e is ICasellaSortida }.toTypedArray() }
    private val controlador by lazy { tauler?.controlador as ControladorNineManMorris }

    override fun guardaPosicio() = false
    override fun guardaMortes(torn: Int) = false

    override fun esSortida(torn: Int) = true

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa) = casellesTauler
    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean) = PuntuacioCasella.preso

    override fun podenMatar(fitxa: Fitxa) = false
    override fun potMartxar(fitxa: Fitxa) = true
    override fun potPassar(fitxa: Fitxa) = true
    override fun potQuedarse(fitxa: Fitxa) = false
}
