/*
 * Ordinary square that, after the usual landing handling, gives the landing piece's player a
 * repeat roll when the piece has a player.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaEscalaDau : CasellaOcaNormal() {
    override fun onFitxaAdded(fitxa: Fitxa) {
        super.onFitxaAdded(fitxa)
        val jugador = fitxa.jugador
        jugador?.setPremiRepetirTirada(true)
    }
}
