/*
 * A board square where paths branch: besides the inherited next and previous links it keeps a
 * second next link and looks up a second previous square by scanning the board. contaUn takes the
 * square the piece just left and returns the other neighbours, so a count can carry on in every
 * direction except straight back. seguentsCapaFi picks the one or two neighbours with the fewest
 * steps left, skipping prison squares, and caches that choice for the parent's barrier-counting
 * walk towards the end.
 */
package cat.minkusoft.jocstauler.model



open class CasellaBarricadeBifurcacio : CasellaBarricade() {

    /**
     * Setting this link also points the new square's anterior back here, so that square can find
     * its way back to this branch.
     */
    var seguent2: Casella? = null
        set(seguent) {
            field = seguent
            seguent?.anterior = this
        }
    /**
     * Found lazily by getAnterior2 and kept from then on; nothing here clears it.
     */
    private var anterior2: Casella? = null

    /**
     * Turns a turn number into a player through the board, and gives null when there is no board
     * or no player for that turn.
     */
    private fun getAnterior2(torn: Int): Casella? {
        val t = this.tauler
        if (t != null) {
            val jugador = t.getJugador(torn)
            if (jugador != null) return getAnterior2(jugador)
        }
        return null
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        var casella: Casella? = null
        if (!deQuinesVinc.isEmpty())
            casella = deQuinesVinc[deQuinesVinc.size - 1]
        var llista: Array<Casella?> = arrayOf()
        // A piece with no player is not in play, so it gets no moves at all.
        val jugadorq = fit.jugador ?: return arrayOf()// no està en joc

        // Each branch leaves out the square the piece came from; for example, coming from seguent2
        // gives the next square, the previous one and the second previous one. Null entries are
        // dropped at the end.
        if (casella === this.getSeguent(jugadorq)) {
            llista = arrayOf(seguent2, getAnterior(jugadorq), getAnterior2(jugadorq))

        } else if (casella === this.getAnterior(jugadorq)) {
            llista = arrayOf(getSeguent(jugadorq), seguent2, getAnterior2(jugadorq))
        } else if (casella === this.getAnterior2(jugadorq)) {
            llista = arrayOf(getSeguent(jugadorq), seguent2, getAnterior(jugadorq))
        } else if (casella === seguent2) {
            llista = arrayOf(getSeguent(jugadorq), getAnterior(jugadorq), getAnterior2(jugadorq))
        } else if (casella != null) {
            // The last square of the path must be one of the four neighbours; any other square
            // means the path is inconsistent.
            throw RuntimeException("s'ha intentat contar un amb una de quinavinc incorrecte")
        } else
            llista = arrayOf(getSeguent(jugadorq), seguent2, getAnterior(jugadorq), getAnterior2(jugadorq))

        return llista.filterNotNull().toTypedArray()
    }

    /**
     * getAnterior runs first so the inherited anterior is resolved before the scan skips it. The
     * result is the first other square whose next square for this player is this one.
     */
    fun getAnterior2(jugador: Jugador): Casella? {
        getAnterior(jugador)
        if (anterior2 == null) {
            for (cas in tauler!!.caselles) {
                if (cas !== anterior) {
                    var next: Casella? = null
                    try {
                        // Some squares throw here, for example a prison square asked for a player
                        // of another turn, so the error is swallowed and the scan goes on.
                        next = cas.getSeguent(jugador)
                    } catch (ignored: RuntimeException) {
                        // no volem que com agafi la primera ens falli per totes
                    }

                    if (next === this) {
                        anterior2 = cas
                        break
                    }
                }
            }
        }

        return anterior2
    }

    /**
     * Filled on the first call with that call's turn, and the same array is then returned for any
     * turn.
     */
    private var lazySeguentsCapaFi: Array<CasellaBarricade?>? = null
    override fun seguentsCapaFi(torn: Int): Array<CasellaBarricade?> {
        // caselles veïnes més properes al final (una, o dues si empaten); es calcula un sol cop
        if (lazySeguentsCapaFi == null) {
            var cas: CasellaBarricade? = null
            var esFestival: CasellaBarricade? = null
            var min = Integer.MAX_VALUE

            // A smaller count replaces the best square and clears the tie, while an equal count
            // records a tie. For example, counts 5, 3, 3, 7 give the first 3 as cas and the second
            // 3 as esFestival, and only two squares are ever kept.
            for (ca in arrayOf<Casella?>(getSeguent(torn), seguent2, getAnterior(torn), getAnterior2(torn)).filterNotNull()) {
                if (ca !is CasellaBarricadePreso) {
                    val falten = ca.quantesFalten(torn)
                    if (falten < min) {
                        cas = ca as CasellaBarricade
                        esFestival = null
                        min = falten
                    } else if (falten == min) {
                        esFestival = ca as CasellaBarricade
                    }//else no hi afegim mes
                }
            }
            lazySeguentsCapaFi = if (esFestival == null) {
                // At least one neighbour must be a non-prison square, or this throws.
                arrayOf<CasellaBarricade?>(cas!!)
            } else {
                arrayOf<CasellaBarricade?>(cas!!, esFestival)
            }

        }
        return lazySeguentsCapaFi!!
    }
}
