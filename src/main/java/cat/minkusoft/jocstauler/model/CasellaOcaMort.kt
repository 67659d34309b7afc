/*
 * An Oca square that moves every arriving piece to getCasellaMortes for its player's turn.
 */
package cat.minkusoft.jocstauler.model

class CasellaOcaMort : CasellaOcaNormal() {
    override fun onFitxaAdded(fitxa: Fitxa) {
        tauler!!.getCasellaMortes(fitxa.jugador!!.torn).addFitxa(fitxa)
    }
}
