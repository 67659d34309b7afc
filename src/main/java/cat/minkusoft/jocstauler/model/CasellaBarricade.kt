package cat.minkusoft.jocstauler.model



/**
 * A square on a barricade board where the first piece present decides behaviour: a FitxaNeutra
 * there is a barrier that blocks passing and is captured on landing.
 */
open class CasellaBarricade : Casella() {
    var isTeBarricadeAlInici = false

    private fun teBarricade(): Boolean {
        return if (this.fitxes.isEmpty()) {
            false
        } else this.fitxes[0] is FitxaNeutra
    }

    open var isPotBarrera: Boolean = true

    /**
     * bloqueja el pas si a la casella hi ha una barrera neutra
     */
    override fun potPassar(fitxa: Fitxa): Boolean {
        return if (fitxes.isEmpty()) {
            true
        } else fitxes[0] !is FitxaNeutra
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        if (fitxa is FitxaNeutra && fitxes.size > 0)
        // ja hi ha una fitxa!!
            return false
        if (fitxes.size == 1 && fitxes[0] !is FitxaNeutra) {
            val jugaq = fitxa.jugador
            // Landing on a rival captures it; a piece with no player is treated as a rival, so it
            // may always stay.
            return if (jugaq == null || fitxes[0].jugador!!.torn != jugaq.torn)
            // hi ha una fitxa d'un altre jugador
                true
            else
            // no es pot quedar a sobre d'una fitxa pròpia
                false
        }
        return true
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun getAnterior(jugador: Jugador?): Casella? {
        // Called for its side effect of filling anterior; if the chain gives none, the square is
        // assumed to hang off a fork's second branch.
        super.getAnterior(jugador)
        if (anterior == null) {
            // busquem la bifurcació que té aquesta casella com a seguent2
            for (cas in tauler!!.caselles) {
                if (cas is CasellaBarricadeBifurcacio) {
                    var next2: Casella? = null
                    // Reading seguent2 on one square may throw; skipping it keeps the search going
                    // over the remaining forks.
                    try {
                        // no volem que com agafi la primera ens falli per totes
                        next2 = cas.seguent2
                    } catch (ignored: RuntimeException) {
                    }

                    if (next2 === this) {
                        anterior = cas
                        break
                    }
                }
            }
        }
        return anterior
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        var casella: Casella? = null
        if (!deQuinesVinc.isEmpty())
            casella = deQuinesVinc[deQuinesVinc.size - 1]
        val llista: Array<Casella?>
        // Counting one step continues away from where the piece came from; with no history both
        // directions are offered, and a history square that is neither neighbour is a broken path.
        if (casella === getSeguent(fit.jugador)) {
            llista = arrayOf(getAnterior(fit.jugador))
        } else if (casella === getAnterior(fit.jugador))
            llista = arrayOf(getSeguent(fit.jugador))
        else if (casella == null) {
            llista = arrayOf(getSeguent(fit.jugador), getAnterior(fit.jugador))
        } else {
            throw RuntimeException("s'ha intentat contar un amb una de quinavinc incorrecte " + this::class)
        }

        return llista.filterNotNull().toTypedArray()
    }

    override var seguent: Casella?
        get() = super.seguent
        set(seguent) {
            super.seguent = seguent
            // Linking forward also links back, so every square set as next gets this one as its
            // previous.
            seguent?.anterior = this
        }

    open fun seguentsCapaFi(torn: Int): Array<CasellaBarricade?> {

        val cas = seguent

        val llista = arrayOfNulls<CasellaBarricade>(1)
        llista[0] = if (cas is CasellaBarricade) cas else null

        return llista
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return if (!casellaOrigen && !fitxes.isEmpty()) {
            if (fitxes[0] is FitxaNeutra) {
                // mirem si es un barricade neutre o de l'altre jugador
                PuntuacioCasella.barricadeCapturarBarrera
            } else
                PuntuacioCasella.barricadeMatantContrincant
        } else PuntuacioCasella.normal

    }

    /**
     * Runs before the new piece is added: a barrier goes to the shared dead pile (-1), a rival to
     * its own player's pile, and an own piece is left where it is.
     */
    override fun onFitxaAdding(fitxa: Fitxa) {
        if (fitxes.isEmpty())
            return
        val ocupant = fitxes[0]
        if (ocupant is FitxaNeutra) {
            // la barrera neutra capturada va a les mortes generals
            tauler!!.getCasellaMortes(-1).addFitxa(ocupant)
        } else if (ocupant.jugador !== fitxa.jugador) {
            // la fitxa rival va a les mortes del seu jugador
            tauler!!.getCasellaMortes(ocupant.jugador!!.torn).addFitxa(ocupant)
        }
    }

    /**
     * les caselles que no són de sortida es compten com a comunes a tots els jugadors (torn 0)
     * @param torn el torn del jugador
     */
    override fun quantesFalten(torn: Int): Int {
        return if (this is ICasellaSortida) super.quantesFalten(torn) else super.quantesFalten(0)
    }

    /**
     * barreres mínimes fins al final sense limitar el nombre de caselles a comptar
     */
    fun quantesBarreresCamiMinim(torn: Int): Int {
        return quantesBarreresCamiMinim(torn, -1)
    }

    /**
     * Minimum barriers from here to the end, counting at most contarMesCaselles further squares;
     * -1 never reaches 0, so it counts to the end. Example: a barrier here and a best next path
     * with 2 gives 3.
     */
    open fun quantesBarreresCamiMinim(torn: Int, contarMesCaselles: Int): Int {
        // 1 si aquesta casella té barrera
        val numBarreres = if (teBarricade()) 1 else 0
        if (contarMesCaselles == 0) {
            // no comptem més caselles
            return numBarreres
        }
        // With no next square, min stays Integer.MAX_VALUE and adding a barrier here would
        // overflow.
        var min = Integer.MAX_VALUE

        for (cas in seguentsCapaFi(torn).filterNotNull()) {
            min = Math.min(min, cas.quantesBarreresCamiMinim(torn, contarMesCaselles - 1))
        }

        return min + numBarreres
    }


}
