/*
 * Safe square built on CasellaBarreres: it holds at most two pieces, no piece on it can be killed,
 * and it scores as a barrier when the player's own pieces form one.
 */
package cat.minkusoft.jocstaulercore.model

//barrera seguro
open class CasellaSeguro : CasellaBarreres() {

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        // As a target, the square scores as a barrier when its first piece is the player's; as the
        // origin, it needs exactly two pieces, both the player's.
        if (!casellaOrigen && !fitxes.isEmpty() && fitxes[0].jugador === jugador) {
            return PuntuacioCasella.seguroBarrera
        } else if (casellaOrigen && fitxes.size == 2
                && fitxes[0].jugador === jugador && fitxes[1].jugador === jugador) {
            return PuntuacioCasella.seguroBarrera
        } else
            return PuntuacioCasella.seguro
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        // A piece already here may stay; a new one fits only below two pieces.
        return fitxes.contains(fitxa)
                || fitxes.size < 2
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

}
