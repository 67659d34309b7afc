package cat.minkusoft.jocstaulercore.model

/**
 * Casella segura: no es pot menjar la fitxa que estigui en aquesta casella
 */
open class CasellaLudoSeguro : CasellaLudo() {
    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        var puntuacio = super.getPuntuacio(jugador, casellaOrigen)
        // Any result other than a barrier, including a capture, becomes seguro, because nothing
        // can be captured here.
        puntuacio = if (puntuacio == PuntuacioCasella.normalBarrera)
            PuntuacioCasella.seguroBarrera
        else
            PuntuacioCasella.seguro
        return puntuacio
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }
}
