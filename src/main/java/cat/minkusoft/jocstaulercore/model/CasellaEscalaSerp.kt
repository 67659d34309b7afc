/*
 * After the usual landing handling, moves the landing piece on to desti when it is set and reports
 * the jump to the controller.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaEscalaSerp : CasellaOcaNormal() {

    /**
     * While null, the square behaves like an ordinary one.
     */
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
