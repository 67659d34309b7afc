package cat.minkusoft.jocstauler.model

/**
 * Square that can be a goal for some player.
 */
interface ICasellaFi {
    /** Miro si és meta del jugador indicat. */
    fun esFi(torn: Int): Boolean
}
