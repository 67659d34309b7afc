/*
 * Starting square of the draughts board owned by turn torn. A piece that lands on the far row for
 * its own turn becomes a queen.
 */
package cat.minkusoft.jocstauler.model

class CasellaDamesSortida(fila: Int, columna: Int, internal var torn: Int) : CasellaDames(fila, columna), ICasellaSortida {

  /**
   * Turn 0 is at its far row on row 0, and turn 1 on the board's last row.
   */
  fun darrera(torn: Int): Boolean {
    return torn == 0 && this.fila == 0 || torn == 1 && this.fila == lazyGetControlador().midaGraella() - 1
  }

  override fun onFitxaAdded(fitxa: Fitxa) {
    if (this.darrera(fitxa.jugador!!.torn)) {
      fitxa.dades = CasellaDames.DADES_REINA
    }
  }

  override fun esSortida(torn: Int): Boolean {
    return torn == this.torn
  }

  override fun guardaMortes(torn: Int): Boolean {
    return false
  }

  override fun guardaPosicio(): Boolean {
    return false
  }
}
