/*
 * Makes a barricade square a junction with two forward links (seguent, seguent2) and two backward
 * links (anterior, anterior2). The seguent2 setter writes the back-link the same way seguent does.
 * anterior2 is found lazily by scanning the board. contaUn offers every neighbour except the one
 * just left. seguentsCapaFi keeps the neighbours closest to the end by quantesFalten and caches
 * them.
 */
package cat.minkusoft.jocstaulercore.model

open class CasellaBarricadeBifurcacio : CasellaBarricade() {

    var seguent2: Casella? = null
        set(value) {
            field = value
            value?.anterior = this
        }

    private var anterior2: Casella? = null

    /**
     * Returns null when there is no board or no player for that torn.
     */
    private fun getAnterior2(torn: Int): Casella? {
        var jugador = tauler?.getJugador(torn)
        if (jugador != null) {
            return getAnterior2(jugador)
        }
        return null
    }

    /**
     * Matches the last visited square in this order: seguent, anterior, anterior2, seguent2. If
     * two links hold the same square, the first match wins. A piece without a player gets an empty
     * array.
     */
    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella?> {
        val ultimaDeQuinesVinc = if (deQuinesVinc.isEmpty()) { null } else { deQuinesVinc[deQuinesVinc.size -1] }

        var jugador = fit.jugador

        if (jugador != null) {
            val casellas = if (ultimaDeQuinesVinc === getSeguent(jugador)) {
                arrayOf(seguent2, getAnterior(jugador), getAnterior2(jugador))
            } else if (ultimaDeQuinesVinc === getAnterior(jugador)) {
                arrayOf(getSeguent(jugador), seguent2, getAnterior2(jugador))
            } else if (ultimaDeQuinesVinc === getAnterior2(jugador)) {
                arrayOf(getSeguent(jugador), seguent2, getAnterior(jugador))
            } else if (ultimaDeQuinesVinc === seguent2) {
                arrayOf(getSeguent(jugador), getAnterior(jugador), getAnterior2(jugador))
            } else {
                if (ultimaDeQuinesVinc != null) {
                    throw(RuntimeException("s'ha intentat contar un amb una de quinavinc incorrecte"))
                }
                arrayOf(getSeguent(jugador), seguent2, getAnterior(jugador), getAnterior2(jugador))
            }
            return casellas.filterNotNull().toTypedArray()
        } else {
            return Array(0) {null}
        }
    }

    private var lazySeguentsCapaFi: Array<CasellaBarricade?>? = null
    /**
     * The first call computes and stores the result. Later calls return the stored array whatever
     * torn they pass.
     */
    override fun seguentsCapaFi(torn: Int): Array<CasellaBarricade?> {
        //es calcula una sola vegada i es guarda
        if (this.lazySeguentsCapaFi == null) {
            var min = Int.MAX_VALUE
            var caselles: Array<CasellaBarricade?>? = null
            //s'agafen les caselles veïnes amb menys passos fins al final (una o dues si empaten)
            var casellasCandidates: Array<Casella?> = arrayOf(getSeguent(torn), seguent2, getAnterior(torn), getAnterior2(torn))
            casellasCandidates.filterNotNull().forEach {
                // Prison squares are never candidates. Every other candidate is cast to
                // CasellaBarricade, so a neighbour of another type throws.
                if (it !is CasellaBarricadePreso) {
                    var quantesBarreresHePlens = it.quantesFalten(torn)
                    if (quantesBarreresHePlens < min) {
                        min = quantesBarreresHePlens
                        caselles = arrayOf(it as CasellaBarricade)
                    } else if (quantesBarreresHePlens == min) {
                        // A tie keeps the current best and adds this one. Example: distances 3, 2,
                        // 2 end with the two squares at 2.
                        caselles = arrayOf(caselles!![0], it as CasellaBarricade)
                    }
                }
            }

            this.lazySeguentsCapaFi = caselles
        }

        return this.lazySeguentsCapaFi!!
    }

    /**
     * getAnterior runs first so that anterior is resolved before the scan excludes it. A
     * RuntimeException from a square's getSeguent counts as no match, and the square found is
     * stored in anterior2.
     */
    fun getAnterior2(jugador: Jugador): Casella? {
        getAnterior(jugador)

        if (anterior2 == null) {
            anterior2 = tauler!!.caselles.firstOrNull {
                val casella = it
                it !== anterior && (try { casella.getSeguent(jugador) } catch (e: RuntimeException) { null }) === this
            }
        }

        return anterior2
    }
}
