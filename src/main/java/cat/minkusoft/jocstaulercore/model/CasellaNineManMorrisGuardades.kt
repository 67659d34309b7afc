/*
 * Holds a player's pieces before placement: any board square that is not an exit square is a
 * target, and pieces may always leave but never stay. Board squares allow moves only once this
 * square is empty.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorNineManMorris

/**
 * Nine man morris square holding the seals not yet placed on the board.
 */
class CasellaNineManMorrisGuardades : Casella(), ICasellaSortida {

    /**
     * Placement may target any board square; whether the target is free is left to its
     * potQuedarse.
     */
    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa) = casellesTauler

    override fun podenMatar(fitxa: Fitxa) = false

    override fun potMartxar(fitxa: Fitxa) = true
    override fun potPassar(fitxa: Fitxa) = true
    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return false
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean) = PuntuacioCasella.preso

    override fun esSortida(torn: Int) = true

    override fun guardaMortes(torn: Int) = false

    override fun guardaPosicio() = false

    private val controlador : ControladorNineManMorris by lazy {
        tauler?.controlador as ControladorNineManMorris
    }

    /**
     * Built on first use, so tauler must be set by then; the filter drops this square and the
     * morgue.
     */
    private val casellesTauler by lazy {
        tauler!!.caselles.filter { it !is ICasellaSortida }.toTypedArray<Casella>()
    }

}
