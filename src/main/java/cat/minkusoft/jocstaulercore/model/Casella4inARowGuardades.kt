/*
 * Casella4inARowGuardades is the off-board supply cell from which pieces enter the columns. Pieces
 * can never stay on it or pass through it, and it reports itself as an exit for every turn.
 * Counting one step from it fans out to the top cell of every column. Its controller is fetched
 * from tauler on first use and cached, as in Casella4inARow.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Controlador4inARow

class Casella4inARowGuardades : Casella(), ICasellaSortida {
  /**
   * Cached controller; the board and a Controlador4inARow must exist before contaUn is called.
   */
  private var controlador: Controlador4inARow? = null
  private fun controladorLazy(): Controlador4inARow {
    if (controlador==null) controlador = tauler!!.controlador as Controlador4inARow
    return controlador!!
  }

  /**
   * Worked example: with cols = 7 this returns seven cells for indices 0 to 6. With zero columns
   * it returns an empty array.
   */
  override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
    // One origin per column, taken from the controller's top cell of each column.
    return (0 until controladorLazy().cols).map { controladorLazy().superior(it) }.toTypedArray()
  }

  override fun esSortida(torn: Int): Boolean {
    return true
  }

  override fun guardaMortes(torn: Int): Boolean {
    return true
  }

  override fun guardaPosicio(): Boolean {
    return false
  }

  override fun podenMatar(fitxa: Fitxa): Boolean {
    return false
  }

  override fun potMartxar(fitxa: Fitxa): Boolean {
    return true
  }

  override fun potPassar(fitxa: Fitxa): Boolean {
    return false
  }

  override fun potQuedarse(fitxa: Fitxa): Boolean {
    return false
  }

  override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
    return PuntuacioCasella.normal
  }

}
