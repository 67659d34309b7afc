/*
 * CasellaBackgammonPrimera is the first point of one player's track. Its owner continues along the
 * normal backgammon direction, while for any other player the next cell is that player's end cell.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaBackgammonPrimera internal constructor(internal var torn: Int) : CasellaBackgammon(), ICasellaSortida {

    override fun getSeguent(jugador: Jugador?): Casella? {
        // A null jugador fails the first test and then throws at jugador!!.
        return if (jugador != null && jugador.torn == torn) super.getSeguent(jugador) else tauler!!.getCasellaFi(jugador!!.torn)
    }

    override fun esSortida(torn: Int): Boolean {
        return torn == this.torn
    }

    override fun guardaMortes(torn: Int): Boolean {
        return false
    }

    override fun guardaPosicio(): Boolean {
        return false
    }
}
