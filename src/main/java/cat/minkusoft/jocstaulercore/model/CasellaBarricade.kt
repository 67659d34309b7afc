/*
 * Models a barricade-track square where a neutral piece (FitxaNeutra) at index 0 acts as a
 * barrier. A barrier blocks passing, is sent to the dead-pieces square when landed on, and scores
 * differently from killing a rival. Movement is two-way: contaUn continues away from the square
 * just left. getAnterior falls back to finding a junction whose seguent2 points here. The seguent
 * setter writes the reverse anterior link, so links should be set through it.
 * quantesBarreresCamiMinim recurses over seguentsCapaFi to count barriers on the cheapest path.
 */
package cat.minkusoft.jocstaulercore.model

open class CasellaBarricade : Casella() {
    var isTeBarricadeAlInici = false
    open var isPotBarrera = true

    /**
     * An empty square counts as having no barrier.
     */
    private val teBarricade: Boolean
        get() {
            if (fitxes.isEmpty()) {
                return false
            }
            return fitxes[0] is FitxaNeutra
        }


    /**
     * With no history both directions are offered. Nulls at the ends of the track are dropped from
     * the result.
     */
    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella?> {
        val ultimaDeQuinesVinc = if (deQuinesVinc.isEmpty()) {null} else {deQuinesVinc[deQuinesVinc.size -1]}
        val casellas = if (ultimaDeQuinesVinc === getSeguent(fit.jugador)) {
            arrayOf(getAnterior(fit.jugador))
        } else if (ultimaDeQuinesVinc === getAnterior(fit.jugador)) {
            arrayOf(getSeguent(fit.jugador))
        } else {
            // A last square that is neither neighbour means the history does not fit this square,
            // so it throws instead of picking a direction.
            if (ultimaDeQuinesVinc != null) {
                throw(RuntimeException("s'ha intentat contar un amb una de quinavinc incorrecte ${this::class}"))
            }
            arrayOf(getSeguent(fit.jugador), getAnterior(fit.jugador))
        }

        return casellas.filterNotNull().toTypedArray()
    }

    override fun getAnterior(jugador: Jugador?): Casella? {
        // The superclass result is discarded, and the anterior field is read directly afterwards.
        super.getAnterior(jugador)
        //si no en té, la busca entre les bifurcacions que la tenen com a seguent2
        if (anterior == null) {
            tauler!!.caselles.firstOrNull {
                // A RuntimeException while reading seguent2 counts as no match. The junction found
                // is stored in anterior, so later calls skip the scan.
                it is CasellaBarricadeBifurcacio && (try { it.seguent2 } catch (e: RuntimeException) { null }) === this
            }?.let { anterior = it }
        }

        return anterior
    }


    /**
     * The origin square and empty squares score normal. Otherwise a neutral first piece scores
     * capturing a barrier, and any other piece scores killing a rival.
     */
    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        if (casellaOrigen || fitxes.isEmpty()) {
            return PuntuacioCasella.normal
        }

        if (fitxes.get(0) is FitxaNeutra) {
            return PuntuacioCasella.barricadeCapturarBarrera
        } else {
            return PuntuacioCasella.barricadeMatantContrincant
        }
    }


    override var seguent: Casella?
        get() = super.seguent
        set(value) {
            super.seguent = value
            // The new neighbour's anterior is set to this square. A null value only clears the
            // forward link.
            value?.anterior = this
        }

    /**
     * The occupant at index 0 is sent away: a neutral piece goes to getCasellaMortes(-1), and a
     * rival's piece to its owner's torn. A same-player occupant stays.
     */
    override fun onFitxaAdding(fitxa: Fitxa) {
        if (fitxes.isEmpty()) {return}
        val fitAux = fitxes[0]
        if (fitAux is FitxaNeutra) {
            tauler!!.getCasellaMortes(-1).addFitxa(fitAux)
        } else if (fitAux.jugador !== fitxa.jugador) {
            tauler!!.getCasellaMortes(fitAux.jugador!!.torn).addFitxa(fitAux)
        }


    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        if (fitxes.isEmpty()) {
            return true
        }
        return fitxes[0] !is FitxaNeutra
    }


    /**
     * A neutral piece may only stop on an empty square. No piece may stop on a square whose single
     * occupant has its own torn.
     */
    override fun potQuedarse(fitxa: Fitxa): Boolean {
        if (fitxa is FitxaNeutra && fitxes.isNotEmpty()) {
            return false
        }
        if (fitxes.size == 1 && fitxes[0] !is FitxaNeutra) {
            if ((fitxes[0] as Fitxa).jugador!!.torn == fitxa.jugador?.torn) {
                return false
            }
        }
        return true
    }


    /**
     * Depth -1 only moves further from 0 as it is decremented, so the cut-off never triggers and
     * recursion runs until a square answers without recursing.
     */
    fun quantesBarreresCamiMinim(torn: Int): Int {
        return this.quantesBarreresCamiMinim(torn, -1)
    }

    override fun quantesFalten(torn: Int): Int {
        // Only exit-type squares measure distance for the given torn. All others use torn 0.
        return if (this is ICasellaSortida) { super.quantesFalten(torn) } else { super.quantesFalten(0) }
    }

    open fun seguentsCapaFi(torn: Int): Array<CasellaBarricade?> {
        return arrayOf((seguent as? CasellaBarricade))
    }
    /**
     * The result is this square's barrier (0 or 1) plus the minimum over the successors. Example:
     * a barrier here with successors answering 2 and 1 gives 1 + 1 = 2.
     */
    open fun quantesBarreresCamiMinim(torn: Int, contarMesCaselles: Int): Int {
        val meva = if (teBarricade) {1} else {0}

        if (contarMesCaselles == 0) {
            return meva
        }

        var inferiors = Int.MAX_VALUE
        for (seguent in seguentsCapaFi(torn).filterNotNull()) {
            inferiors = Math.min(inferiors, seguent.quantesBarreresCamiMinim(torn, contarMesCaselles - 1))
        }
        return meva + inferiors
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }
}
