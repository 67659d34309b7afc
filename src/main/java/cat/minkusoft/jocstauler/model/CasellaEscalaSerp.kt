/*
 * After the normal landing handling, a piece is sent on to desti and the jump is reported to the
 * controller; with no desti set, it behaves as a plain square.
 */
package cat.minkusoft.jocstauler.model

class CasellaEscalaSerp : CasellaOcaNormal() {

  internal var desti: Casella? = null

  override fun onFitxaAdded(fitxa: Fitxa) {
    super.onFitxaAdded(fitxa)
    if (desti != null) {
      desti!!.addFitxa(fitxa)
      tauler!!.controlador.unaFitxaHaFetUnSalt(fitxa, this)
    }
  }

  fun setDesti(desti: Casella) {
    this.desti = desti
  }

}
