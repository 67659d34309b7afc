/*
 * Implements a draughts square on a diagonal grid: it finds its neighbours through the board's
 * ControladorDames and builds a piece's legal moves from here. addMoviments first asks
 * afegirCaptures for capture chains. afegirCaptures recurses square by square and calls
 * miraCaptures to find the landing squares beyond each opponent piece. Plain diagonal moves are
 * added only when capture is optional or none was found. The controller is fetched from the board
 * on first use and cached, so lazyGetControlador must run before any controladorDames!! read. The
 * visited-square lists (deQuinesVinc) carry the chain so far, and intermitges recovers the squares
 * jumped over between them.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorDames

import e.a.a.c.t0.n

open class CasellaDames(val fila: Int, val columna: Int) : Casella() {
    /**
     * Each direction carries the torn of the side that may move that way without being a queen:
     * torn 0 goes NE/NO (row minus one) and torn 1 goes SO/SE (row plus one).
     */
    enum class Direccio(torn: Int) {NE(0), NO(0), SO(1), SE(1);

        var torn: Int = torn
            internal set

        companion object {
            /**
             * Returns all four directions for a queen (dades equal to DADES_REINA), otherwise only
             * the two whose torn matches the piece's player; the player must not be null.
             */
            internal fun direccions(fit: Fitxa): ArrayList<Direccio> {
                val direccions = java.util.ArrayList<Direccio>(2)
                for (direccio in values())
                    if ((DADES_REINA == fit.dades) || fit.jugador!!.torn == direccio.torn)
                        direccions.add(direccio)
                return direccions
            }

            /**
             * Capture directions are all four when backward capture is allowed, otherwise the same
             * set as plain moves.
             */
            internal fun direccions(fit: Fitxa, allowCaptureBackwards: Boolean): Array<Direccio> {
                return if (allowCaptureBackwards) values()
                else direccions(fit).toTypedArray()
            }
        }

        /**
         * The opposite diagonal; miraCaptures uses it to stop a chain from jumping straight back
         * along the line it arrived on.
         */
        fun contraria(): Direccio {
            return when (this) {
                NO -> SE
                NE -> SO
                SO -> NE
                SE -> NO
            }
        }

    }

    /**
     * Null until lazyGetControlador runs.
     */
    private var controladorDames: ControladorDames? = null

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa,
                              aquestaEsCasellaOrigen: Boolean) {
        // Fills the cache so the controladorDames!! reads below cannot hit null.
        lazyGetControlador()
        if (!aquestaEsCasellaOrigen) //Les dames ho calculen tot recursivament amb un mètode propi, no hauria de ser mai false
            throw RuntimeException("Les dames ho calculen tot recursivament amb un mètode propi, no hauria de ser mai false")
        // Captures come first; with singleMovementMustCaptureAll true, only complete chains are
        // listed, not each intermediate stop.
        afegirCaptures(llistaMoviments, deQuinesVinc, fit, true, controladorDames!!.singleMovementMustCaptureAll())
        // Plain moves are skipped only when capture is mandatory and at least one capture was
        // found.
        if (!controladorDames!!.isMandatoryToCapture || llistaMoviments.isEmpty()) {
            for (direccio in Direccio.direccions(fit)) {
                var casella: CasellaDames? = casellaSeguent(direccio)
                var stop = false
                // Walks the diagonal over empty squares and lists each one as a two-square move
                // [this, target]; the first occupied square ends the ray, and nomesMouUna limits
                // it to one step.
                while (!stop && casella != null) {
                    if (casella.potQuedarse(fit)) {
                        val deQuinesVinc = java.util.ArrayList<Casella>(2)
                        deQuinesVinc.add(this)
                        deQuinesVinc.add(casella)
                        llistaMoviments.add(Moviment(fit, deQuinesVinc))
                    } else
                        stop = true
                    if (controladorDames!!.nomesMouUna(fit))
                        stop = true
                    casella = casella.casellaSeguent(direccio)
                }
            }
        }
        // When there is no move and no reason recorded, a cancelled move with the blocked message
        // tells the caller that the piece cannot move.
        if (llistaMoviments.isEmpty() && !llistaMoviments.teMotiu()) {
            val moviment = Moviment(fit)
            moviment.movimentAnulat(n.msg_blocked)
            llistaMoviments.add(moviment)
        }
    }

    /**
     * @param deQuinesVinc      és el moviment que ens hem trobat fins ara
     * @param fit               és la fitxa que s'ha de moure
     * @param finsAlFinal       si és true només afegirà Els moviments que facilitin arribar al final de la cadena
     * @param movimentsInicials tracta l'inici del moviment de forma diferent al de cada salt
     */
    private fun afegirCaptures(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, fit: Fitxa,
                               movimentsInicials: Boolean, finsAlFinal: Boolean) {
        // nvm starts as the caller's own list, so the first branch extends the same path in place.
        // Later branches copy its first midaFins squares, because the earlier recursion has
        // already appended its own squares to that list. Example with finsAlFinal true, path [A]
        // after adding this, and landings B and C: B extends the list to [A,B]; for C the copy
        // gives [A], which then becomes [A,C].
        var nvm = deQuinesVinc//no poso deQuinesVinc.subList(0,midaFins) per evitar que es tregui el moviment inicial en el recurisve
        deQuinesVinc.add(this)
        val midaFins = deQuinesVinc.size
        var novaMarxa = true
        // Each empty landing square not already in nvm opens a branch; the check keeps a chain
        // from revisiting a square.
        for (casella in miraCaptures(deQuinesVinc, fit)) {
            if (casella.potQuedarse(fit)) {
                if (!nvm.contains(casella)) {
                    // With finsAlFinal false, every intermediate stop becomes its own move; with
                    // it true, the list is forked only from the second branch on.
                    if (!finsAlFinal || !novaMarxa) {
                        nvm = java.util.ArrayList<Casella>(nvm.subList(0, midaFins))
                        if (!finsAlFinal) {
                            val moviment = Moviment(fit, nvm)
                            llistaMoviments.add(moviment)
                        }
                    }
                    (casella as CasellaDames).afegirCaptures(llistaMoviments, nvm, fit, false, finsAlFinal)
                    // Marks that the chain went on, so this square is not recorded as an endpoint.
                    novaMarxa = false
                }
            }
        }
        // A square with no further capture ends a chain and is listed, except at the origin, where
        // no capture means no capture move at all.
        if (novaMarxa && !movimentsInicials) {
            val moviment = Moviment(fit, deQuinesVinc)
            llistaMoviments.add(moviment)
        }
    }

    /**
     * Landing squares of one capture step from here, in miraCaptures order.
     */
    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        val captures = miraCaptures(deQuinesVinc, fit)
        return captures.toTypedArray()
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.normal
    }

    /**
     * Finds the direction of the last step by walking each diagonal from the penultimate square
     * until it meets the last one; returns null with fewer than two squares or when no diagonal
     * reaches it.
     */
    private fun direccio(deQuinesVinc: List<Casella>): Direccio? {
        val midaMoviments = deQuinesVinc.size
        if (midaMoviments >= 2) {
            val penultima = deQuinesVinc[midaMoviments - 2] as CasellaDames
            val ultima = deQuinesVinc[midaMoviments - 1] as CasellaDames
            for (dir in Direccio.values()) {
                var c = penultima.casellaSeguent(dir)
                while (c != null) {
                    if (c === ultima)
                        return dir
                    c = c.casellaSeguent(dir)
                }
            }
        }
        return null
    }

    /**
     * @param deQuinesVinc el moviment que ja s'ha fet fins ara
     * @param fit          la fitxa que s'ha de moure
     * @return una llista de captures conservant quina ha de ser la primera
     */
    private fun miraCaptures(deQuinesVinc: List<Casella>, fit: Fitxa): List<Casella> {
        val captures = ArrayList<Casella>()

        /*Moviments com el de la reina / dama*/

        lazyGetControlador()
        // Captures look backwards only when the controller allows it; otherwise they use the
        // forward directions, or all four for a queen.
        val dirs = Direccio.direccions(fit, controladorDames!!.isAllowCaptureBackwards)
        //Per cada eix hi ha 2 rajos: en tots dos cal mirar si tenen fitxes intermitges per recalcular les posicions penjades
        for (dir in dirs) {
            var capturesEnAquestaDireccio = ArrayList<CasellaDames>()
            val direccioAnterior = direccio(deQuinesVinc)
            // A ray opposite to the last jump is skipped, so the chain cannot reverse along the
            // same line.
            val tornaEnrere = direccioAnterior === dir.contraria()
            if (!tornaEnrere) {
                var casella = casellaSeguent(dir)
                var stop = false
                while (!stop && casella != null) {
                    // Empty squares are passed over until the ray ends, unless nomesMouUna stops
                    // the ray after one square.
                    if (casella.fitxes.isNotEmpty()) {
                        // Pieces already jumped in this chain are stepped over as if empty; the
                        // continue also bypasses the nomesMouUna check for that square.
                        if (deQuinesVinc.size > 2 && intermitges(deQuinesVinc).contains(casella)) {
                            casella = casella.casellaSeguent(dir)
                            continue
                        }
                        //mirem si és del color de l'altre jugador
                        val fitxa = casella.fitxes[0]
                        // Only an opponent piece is captured, but the first occupied square ends
                        // the ray either way.
                        if (fitxa.jugador!!.torn != fit.jugador!!.torn)
                        {//Aquesta és la fitxa qe mengem
                            var etiqueta: CasellaDames? = casella.casellaSeguent(dir)
                            var queUnMes: Boolean? = null
                            // Collects the empty squares beyond the captured piece. queUnMes is
                            // null on the first pass, so one landing square is always allowed;
                            // after that, the controller decides whether more follow.
                            while (etiqueta != null && etiqueta.potQuedarse(fit) && (queUnMes == null || queUnMes)) {
                                capturesEnAquestaDireccio.add(etiqueta)
                                etiqueta = etiqueta.casellaSeguent(dir)

                                if (queUnMes == null)
                                    queUnMes = controladorDames!!.potMoureMesDeUnaDespresDeCapturar(fit)
                            }
                        }

                        stop = true
                    }
                    if (controladorDames!!.nomesMouUna(fit))
                        stop = true

                    casella = casella.casellaSeguent(dir)
                }
                // When a ray offers several landings and capture is mandatory but not for the
                // maximum, landings from which another capture follows are preferred; if none has
                // a follow-up, all are kept. Example: with landings X and Y, where only Y allows a
                // further capture, just Y remains.
                if (capturesEnAquestaDireccio.size > 1 && controladorDames!!.isMandatoryToCapture && !controladorDames!!.isMandatoryToCaptureMax) {
                    val primeresCaptures = ArrayList<CasellaDames>()
                    for (vd in capturesEnAquestaDireccio) {
                        val newList = java.util.ArrayList<Casella>(deQuinesVinc)
                        newList.add(vd)
                        if (vd.miraCaptures(newList, fit).isNotEmpty())
                            primeresCaptures.add(vd)
                    }
                    if (primeresCaptures.isNotEmpty())
                        capturesEnAquestaDireccio = primeresCaptures
                }
                captures.addAll(capturesEnAquestaDireccio)
            }
        }
        return captures
    }

    /**
     * The cast assumes tauler is set and that its controller is a ControladorDames.
     */
    protected fun lazyGetControlador(): ControladorDames {
        if (controladorDames == null) controladorDames = tauler!!.controlador as ControladorDames
        return controladorDames!!
    }

    /**
     * Returns the square one row and one column away, or whatever the controller returns past the
     * edge; NE and NO lower the row, while SO and SE raise it.
     */
    fun casellaSeguent(dir: Direccio): CasellaDames? {
        lazyGetControlador()
        return when (dir) {
            Direccio.NE -> controladorDames!!.getCasella(columna - 1, fila - 1)
            Direccio.SE -> controladorDames!!.getCasella(columna - 1, fila + 1)
            Direccio.SO -> controladorDames!!.getCasella(columna + 1, fila + 1)
            Direccio.NO -> controladorDames!!.getCasella(columna + 1, fila - 1)
        }
    }

    /**
     * @param torn torn del jugador que ha d'arribar a la darrera fila
     */
    fun quantesFilesFalten(torn: Int): Int {
        // Torn 0 heads to row 0 and torn 1 to the last row; for example, grid size 8 at row 2
        // gives 2 for torn 0 and 5 for torn 1.
        return if (torn == 0) fila else lazyGetControlador().midaGraella() - 1 - fila
    }

    /**
     * @param torn és el torn d'un jugador de dames
     * @return 1 només si hi ha una fitxa d'aquest jugador a la casella, 0 en qualsevol altre cas
     */
    override fun computeQuantesFalten(torn: Int): Int {
        return if (fitxes.isEmpty()) 0 else if (fitxes[0].jugador!!.torn == torn) 1 else 0
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true //les dames es poden acabar el moviment
    }

    /**
     * Stopping here needs an empty square.
     */
    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return fitxes.isEmpty()
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return fitxes.isEmpty()
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    /**
     * Returns the squares strictly between this and desti along a shared diagonal, for example [m]
     * when desti is two steps away through m. Returns null for a null desti, for one only a single
     * step away, or for one on no diagonal from here.
     */
    fun intermitges(desti: Casella?): ArrayList<CasellaDames>? {
        val intermitges = ArrayList<CasellaDames>()
        if (desti == null)
            return null
        for (dir in Direccio.values()) {
            var trobat = false
            var c: CasellaDames? = casellaSeguent(dir)
            // Cleared for each direction, so only the ray that reaches desti is returned.
            intermitges.clear()
            while (c != null) {
                intermitges.add(c)
                c = c.casellaSeguent(dir)
                if (c === desti) {
                    trobat = true
                    break
                }
            }
            if (trobat)
                return intermitges
        }
        return null
    }

    companion object {
        const val DADES_REINA = "R"
        /**
         * Joins the jumped-over squares between each consecutive pair in the path; the first
         * square has no predecessor, so it adds nothing.
         */
        fun intermitges(destins: List<Casella>): ArrayList<Casella> {
            val intermitges = ArrayList<Casella>()
            var ca: CasellaDames? = null
            for (d in destins)
                if (d is CasellaDames) {
                    val it = d.intermitges(ca)
                    if (it != null)
                        intermitges.addAll(it)
                    ca = d
                }
            return intermitges
        }

    }
}
