/*
 * The Oca start square. A piece placed here is reported to the controller as dead before it is
 * added, and the square keeps dead pieces and counts as the start for every turn.
 */
package cat.minkusoft.jocstauler.model

class CasellaOcaSortida : CasellaOcaNormal(), ICasellaSortida {
    override fun onFitxaAdding(fitxa: Fitxa) {
        tauler!!.controlador.unaFitxaHaMort(fitxa)
    }

    override fun guardaMortes(torn: Int): Boolean {
        return true
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun esSortida(torn: Int): Boolean {
        return true
    }
}
