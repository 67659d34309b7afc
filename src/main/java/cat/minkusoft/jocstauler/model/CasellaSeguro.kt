/*
 * A resting square where pieces can't be killed and at most two pieces fit. The score rises to
 * seguroBarrera when the square forms, or would form, a barrier of the player.
 */
package cat.minkusoft.jocstauler.model

// Casella de descans. Només pot guardar 2 fitxes.
open class CasellaSeguro : CasellaBarreres() {

    override fun podenMatar(fitxa: Fitxa) = false


    /**
     * As a destination, one piece of jugador already there is enough. As an origin, both pieces
     * must be his.
     */
    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella? {
        return if (!casellaOrigen && fitxes!!.size >= 1 && fitxes!![0].jugador === jugador) {
            PuntuacioCasella.seguroBarrera
        } else if (casellaOrigen && fitxes!!.size == 2 && fitxes!![0].jugador === jugador
            && fitxes!![0].jugador === fitxes!![1].jugador
        ) {
            PuntuacioCasella.seguroBarrera
        } else {
            PuntuacioCasella.seguro
        }
    }

    /**
     * A piece already there may always stay; any other piece fits only while fewer than 2 are
     * present.
     */
    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return fitxes!!.contains(fitxa) || fitxes!!.size < 2
    }
}
