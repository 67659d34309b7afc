/*
 * After the normal landing handling, the landing player earns another die roll.
 */
package cat.minkusoft.jocstauler.model

class CasellaEscalaDau : CasellaOcaNormal() {

  override fun onFitxaAdded(fitxa: Fitxa) {
    super.onFitxaAdded(fitxa)
    fitxa.jugador?.isPremiRepetirTirada = true
  }

}
