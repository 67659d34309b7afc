/*
 * Ludo square where the player whose torn equals color turns onto casellaCami1, while everyone
 * else follows the inherited next square.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaLudoIniciCami(val color: Int) : CasellaLudo(), ICasellaInciCami {
    override var casellaCami1: CasellaCami? = null

    override fun getSeguent(jugador: Jugador?): Casella? {
        return if (jugador != null && jugador.torn == color)
            casellaCami1
        else
            super.getSeguent(jugador)
    }

}
