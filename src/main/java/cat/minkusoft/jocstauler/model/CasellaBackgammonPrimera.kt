/*
 * A backgammon point that is also the start cell for one turn. Its owner moves on normally, any
 * other player goes next to their own end cell, and a null player throws.
 */
package cat.minkusoft.jocstauler.model

class CasellaBackgammonPrimera(internal var torn: Int) : CasellaBackgammon(), ICasellaSortida {


    override fun getSeguent(jugador: Jugador?): Casella? {
        return if (jugador != null && jugador.torn == torn) super.getSeguent(jugador)
        else tauler!!.getCasellaFi(jugador!!.torn)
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
