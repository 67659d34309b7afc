/*
 * Safe square at the start of a path for the player whose turn equals color. For that player its
 * next square is casellaCami1, and every other player follows the base square's next.
 */
package cat.minkusoft.jocstauler.model

class CasellaIniciCami(val color: Int) : CasellaSeguro(), ICasellaInciCami {

    private var _casellaCami1: CasellaCami? = null
    override var casellaCami1: CasellaCami?
        get() = _casellaCami1
        set(casellaCami1: CasellaCami?) = run { _casellaCami1 = casellaCami1 }

    override fun getSeguent(jugador: cat.minkusoft.jocstauler.model.Jugador?): cat.minkusoft.jocstauler.model.Casella? {
        return if (jugador != null && jugador.torn == color) {
            casellaCami1
        }
        else
        {
            super.getSeguent(jugador)
        }
    }

}
