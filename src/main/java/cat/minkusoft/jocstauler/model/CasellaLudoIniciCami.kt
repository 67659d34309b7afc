/*
 * Start-of-path square: the player whose turn equals its color branches onto casellaCami1, while
 * every other player, or a null one, keeps the ordinary next square.
 */
package cat.minkusoft.jocstauler.model

class CasellaLudoIniciCami(private val color:Int) : CasellaLudo(), ICasellaInciCami {

    override var casellaCami1: CasellaCami? = null

    fun getColor(): Int {
        return color
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        return if (jugador==null || jugador.torn !== getColor()) {
            super.getSeguent(jugador)
        } else casellaCami1
    }

}
