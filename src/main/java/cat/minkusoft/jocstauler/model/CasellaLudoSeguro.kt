/*
 * Safe Ludo square where pieces can never be captured and scores are recast as safe variants.
 */
package cat.minkusoft.jocstauler.model

open class CasellaLudoSeguro : CasellaLudo() {

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        val senseSeguro = super.getPuntuacio(jugador, casellaOrigen)
        // Any other base score, matant included, becomes plain seguro.
        return if (senseSeguro === PuntuacioCasella.normalBarrera) {
            PuntuacioCasella.seguroBarrera
        } else PuntuacioCasella.seguro
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }
}
