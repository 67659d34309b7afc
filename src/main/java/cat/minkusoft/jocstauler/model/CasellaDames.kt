/*
 * Represents a draughts board square and works out every move for a piece standing on it.
 * addMoviments first builds capture chains: afegirCaptures recurses through the landing squares
 * that miraCaptures finds beyond opposing pieces. Plain sliding moves are added only if capture is
 * not mandatory or no capture was found. If nothing results, a blocked move is added. Neighbours
 * come from casellaSeguent, which asks the ControladorDames for them; lazyGetControlador fetches
 * that controller from the board and caches it. Rules such as backward capture, long moves and
 * mandatory capture are all read from that controller.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.ControladorDames

open class CasellaDames(val fila: Int, val columna: Int) : Casella() {
  /**
   * Diagonal directions tagged with the turn that moves forward along them. NE and NO lower the
   * row and belong to turn 0, while SO and SE raise it and belong to turn 1, as casellaSeguent
   * shows.
   */
  enum class Direccio constructor(torn: Int) {
    NE(0), NO(0), SO(1), SE(1);

    var torn: Int = torn
      internal set

    /**
     * miraCaptures uses the opposite direction to skip the diagonal the chain arrived along.
     */
    fun contraria(): Direccio {
      return when (this) {
        NE -> SO
        NO -> SE
        SO -> NE
        SE -> NO
      }
    }

    companion object {

      /**
       * When backward capture is allowed, every piece may capture in all four directions;
       * otherwise the same set as for a normal move is used.
       */
      internal fun direccions(fit: Fitxa, allowCaptureBackwards: Boolean): Array<Direccio> {
        return if (allowCaptureBackwards) values() else direccions(fit).toTypedArray()
      }

      /**
       * A queen (dades equal to DADES_REINA) gets all four directions, any other piece only the
       * two whose torn equals its player's turn; a piece without a player throws on the !! check.
       */
      internal fun direccions(fit: Fitxa): ArrayList<Direccio> {
        val ret = ArrayList<Direccio>(2)
        for (d in values()) {
          if (DADES_REINA == fit.dades || fit.jugador!!.torn == d.torn) {
            ret.add(d)
          }
        }
        return ret
      }
    }
  }

  /**
   * Null until lazyGetControlador first runs; the methods that use it with !! call
   * lazyGetControlador first.
   */
  private var controladorDames: ControladorDames? = null

  /**
   * Appends this square to the caller's path, then recurses into each empty, not yet visited
   * landing square. Branches after the first start from a copy cut back to tamanyInicial so they
   * don't see squares added by an earlier branch. When nomesMouUna is false, every branch works on
   * such a copy and first records a Moviment with it.
   */
  private fun afegirCaptures(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, fit: Fitxa,
                             esInicial: Boolean,
                             nomesMouUna: Boolean) {
    var cami: MutableList<Casella> = deQuinesVinc
    deQuinesVinc.add(this)
    // Path length including this square, used to cut copies back to the point where this call
    // began.
    val tamanyInicial = deQuinesVinc.size
    var ate = true
    for (capturada in miraCaptures(deQuinesVinc, fit)) {
      if (capturada.potQuedarse(fit) && !cami.contains(capturada)) {
        if (!nomesMouUna || !ate) {
          cami = ArrayList(cami.subList(0, tamanyInicial))
          if (!nomesMouUna) {
            llistaMoviments.add(Moviment(fit, cami))
          }
        }
        (capturada as CasellaDames).afegirCaptures(llistaMoviments, cami, fit, false, nomesMouUna)
        ate = false
      }
    }
    // No further capture was possible from here, so the path ending here is a finished chain; the
    // starting square itself never records a move this way.
    if (ate && !esInicial) {
      llistaMoviments.add(Moviment(fit, cami))
    }
  }

  /**
   * Finds the direction from the second-to-last to the last square of the path by walking each
   * diagonal from the former until the latter is reached. Example: from fila 5, columna 2 to fila
   * 3, columna 0, NE goes through (4,1) to (3,0) and is returned. Null for paths shorter than two
   * or squares not on one diagonal.
   */
  private fun direccio(deQuinesVinc: List<Casella>): Direccio? {
    val size = deQuinesVinc.size
    if (size >= 2) {
      val darrera = deQuinesVinc[size - 1] as CasellaDames
      val penultima = deQuinesVinc[size - 2] as CasellaDames
      for (dir in Direccio.values()) {
        var seg: CasellaDames? = penultima.casellaSeguent(dir)
        while (seg != null) {
          if (seg === darrera) {
            return dir
          }
          seg = seg.casellaSeguent(dir)
        }
      }
    }
    return null
  }

  /**
   * For each allowed direction, walks past empty squares to the first occupied one. If that square
   * holds an opponent's piece, the empty squares beyond it are collected as landing squares, and
   * the walk in that direction stops there.
   */
  private fun miraCaptures(deQuinesVinc: List<Casella>, fit: Fitxa): List<Casella> {
    val ret = ArrayList<Casella>()
    lazyGetControlador()
    for (d in Direccio.direccions(fit, controladorDames!!.isAllowCaptureBackwards)) {
      var mentres = ArrayList<CasellaDames>()
      if (direccio(deQuinesVinc) == d.contraria()) {
        continue  // no pot mirar per la mateixa casella per on ha entrat (hauria de ser un moviment, no una captura)
      }
      var canContinue = true
      var seg = casellaSeguent(d)
      while (canContinue && seg != null) {
        if (seg.fitxes.isNotEmpty()) {
          // Pieces already jumped earlier in this chain are stepped over instead of being captured
          // again.
          if (deQuinesVinc.size > 2 && CasellaDames.intermitges(deQuinesVinc).contains(seg)) {
            // si la casella és intermitja per fer dos salts, no pot torna a mirar (evita bucles)
            seg = seg.casellaSeguent(d)
            continue
          }
          val siguCapturable = seg.fitxes[0].jugador!!.torn != fit.jugador!!.torn
          // Null means not yet asked. The first empty square beyond the captured piece is always
          // taken, and later ones only if the controller answers true.
          var potQuedarseMesDeUnaDespresDeCapturar: Boolean? = null
          if (siguCapturable) {
            var frodoCanMove: CasellaDames? = seg.casellaSeguent(d)
            while (frodoCanMove != null && frodoCanMove.potQuedarse(fit)
                    && (potQuedarseMesDeUnaDespresDeCapturar == null || potQuedarseMesDeUnaDespresDeCapturar)) {
              mentres.add(frodoCanMove)
              frodoCanMove = frodoCanMove.casellaSeguent(d)
              if (potQuedarseMesDeUnaDespresDeCapturar == null) {
                potQuedarseMesDeUnaDespresDeCapturar = controladorDames!!.potMoureMesDeUnaDespresDeCapturar(fit)
              }
            }
          }
          canContinue = false // a partir del primer, no pot continuar per aquesta direcció (orthogonal / diagonal)
        }
        // A piece limited to one step only looks at the adjacent square, so the opponent must be
        // right next to it.
        if (controladorDames!!.nomesMouUna(fit)) {
          canContinue = false
        }
        seg = seg.casellaSeguent(d)
      }
      if (mentres.size > 1) // entre l'amic i el final, buida les que no tenen altres captures posteriors
      {
        // Under mandatory but not maximal capture, several landing squares are narrowed to those
        // from which a further capture follows, found by running miraCaptures on the path extended
        // by each square; if none qualify, all are kept.
        if (controladorDames!!.isMandatoryToCapture() && !controladorDames!!.isMandatoryToCaptureMax()) {
          val buides = ArrayList<CasellaDames>()
          for (cd in mentres) {
            val aux = ArrayList(deQuinesVinc)
            aux.add(cd)  // hi pot haver recursió infinita?
            val move = cd.miraCaptures(aux, fit)
            if (!move.isEmpty()) {
              buides.add(cd)
            }
          }
          if (!buides.isEmpty()) {
            mentres = buides
          }
        }
      }
      ret.addAll(mentres)
    }
    return ret
  }

  /**
   * Only valid for the origin square, since the whole chain is computed here recursively.
   */
  override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa,
                            aquestaEsCasellaOrigen: Boolean) {
    lazyGetControlador()
    if (!aquestaEsCasellaOrigen) {
      throw RuntimeException("Les dames ho calculen tot recursivament amb un mètode propi, no hauria de ser mai false")
    }
    // Captures are added first so that the emptiness check below can tell whether any exist.
    afegirCaptures(llistaMoviments, deQuinesVinc, fit, true, controladorDames!!.singleMovementMustCaptureAll())
    if (!controladorDames!!.isMandatoryToCapture() || llistaMoviments.isEmpty())
    // si la captura és obligatòria i hi ha captures, no pot afegir moviments normals
    {
      // Uses the movement directions without the backward flag, so a plain move by a non-queen
      // piece is forward only.
      for (d in Direccio.direccions(fit)) {
        var canContinue = true
        var seguent = casellaSeguent(d)
        // Slides along empty squares, each one giving a two-square move [this, destination]; an
        // occupied square ends the slide, and a one-step piece stops after the first square.
        while (canContinue && seguent != null) {
          if (seguent.potQuedarse(fit)) {
            val cami = ArrayList<Casella>(2)
            cami.add(this)
            cami.add(seguent)
            llistaMoviments.add(Moviment(fit, cami))
          } else {
            canContinue = false
          }
          if (controladorDames!!.nomesMouUna(fit)) {
            canContinue = false
          }
          seguent = seguent.casellaSeguent(d)
        }
      }
    }
    // A blocked move is added only when nothing was found and the list holds no reason yet.
    if (llistaMoviments.isEmpty() && !llistaMoviments.teMotiu()) {
      val moviment = Moviment(fit)
      moviment.movimentAnulat(GameMessage.msg_blocked)
      llistaMoviments.add(moviment)
    }
  }

  /**
   * The controller is asked for the square by column first, then row; a null result ends every
   * walk that calls this.
   */
  fun casellaSeguent(dir: Direccio): CasellaDames? {
    val ctrl = lazyGetControlador()
    return when (dir) {
      CasellaDames.Direccio.NE -> ctrl.getCasella(columna - 1, fila - 1)
      CasellaDames.Direccio.NO -> ctrl.getCasella(columna + 1, fila - 1)
      CasellaDames.Direccio.SO -> ctrl.getCasella(columna + 1, fila + 1)
      CasellaDames.Direccio.SE -> ctrl.getCasella(columna - 1, fila + 1)
    }
  }

  /**
   * Gives 1 when this square's first piece belongs to torn, otherwise 0.
   */
  override fun computeQuantesFalten(torn: Int): Int {
    return if (this.fitxes.isEmpty()) 0 else if (this.fitxes[0].jugador!!.torn == torn) 1 else 0
  }

  /**
   * The landing squares of the captures available from the given path.
   */
  override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
    return miraCaptures(deQuinesVinc, fit).toTypedArray()
  }

  override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
    return PuntuacioCasella.normal
  }

  /**
   * Returns the squares strictly between this square and desti on the diagonal that reaches it, or
   * null. Example: from (5,2) to (2,5) along NO gives (4,3) and (3,4). An adjacent desti also
   * gives null, because the match is checked only after a step past the first square.
   */
  fun intermitges(desti: Casella?): ArrayList<CasellaDames>? {
    val ret = ArrayList<CasellaDames>()
    if (desti == null) {
      return null
    }
    for (direccio in CasellaDames.Direccio.values()) {
      var seguent = casellaSeguent(direccio)
      ret.clear()
      while (seguent != null) {
        ret.add(seguent)
        seguent = seguent.casellaSeguent(direccio)
        if (seguent === desti) {
          return ret
        }
      }
    }
    return null
  }

  /**
   * Throws if the square has no board or if the board's controller is not a ControladorDames.
   */
  protected fun lazyGetControlador(): ControladorDames {
    if (controladorDames == null) {
      controladorDames = tauler!!.controlador as ControladorDames
    }
    return this.controladorDames!!
  }

  override fun potPassar(fitxa: Fitxa): Boolean {
    return this.fitxes.isEmpty()
  }

  override fun potQuedarse(fitxa: Fitxa): Boolean {
    return this.fitxes.isEmpty()
  }

  /**
   * Rows left before the far edge: turn 0 heads towards row 0, and turn 1 towards the last row.
   * For example, on a board of size 8, fila 2 and turn 1 give 5.
   */
  fun quantesFilesFalten(torn: Int): Int {
    return if (torn == 0) this.fila else lazyGetControlador().midaGraella() - 1 - this.fila
  }

  override fun podenMatar(fitxa: Fitxa): Boolean {
    return false
  }

  override fun potMartxar(fitxa: Fitxa): Boolean {
    return true
  }

  companion object {

    /**
     * Value stored in Fitxa.dades to mark a queen; CasellaDamesSortida sets it when a piece
     * reaches the far row.
     */
    const val DADES_REINA = "R"

    /**
     * Joins the squares jumped between each pair of consecutive path squares; the first square
     * (compared against null) and adjacent steps add nothing.
     */
    fun intermitges(destins: List<Casella>): ArrayList<Casella> {
      val intermitges = ArrayList<Casella>()
      var anterior: CasellaDames? = null
      for (cd in destins.filterIsInstance<CasellaDames>()) {
        val im = cd.intermitges(anterior)
        if (im != null) {
          intermitges.addAll(im)
        }
        anterior = cd
      }
      return intermitges
    }
  }
}
