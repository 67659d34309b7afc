/*
 * Holding square for captured draughts pieces: any piece may pass or stay, none can march from it,
 * and every piece added is reported to the controller through unaFitxaHaMort. It keeps dead pieces
 * for every turn, is not an exit for any turn, and does not store position.
 */
package cat.minkusoft.jocstauler.model

class CasellaDamesMortes : Casella(), ICasellaSortida {

  override fun podenMatar(fitxa: Fitxa): Boolean {
    return false
  }

  override fun potMartxar(fitxa: Fitxa): Boolean {
    return false
  }

  override fun potPassar(fitxa: Fitxa): Boolean {
    return true
  }

  override fun potQuedarse(fitxa: Fitxa): Boolean {
    return true
  }

  override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
    return PuntuacioCasella.preso
  }


  override fun onFitxaAdding(fitxa: Fitxa) {
    // comunicar a la controladora que hi ha una fitxa morta
    tauler!!.controlador.unaFitxaHaMort(fitxa)
  }

  override fun esSortida(torn: Int): Boolean {
    return false
  }

  override fun guardaMortes(torn: Int): Boolean {
    return true
  }

  override fun guardaPosicio(): Boolean {
    return false
  }
}
