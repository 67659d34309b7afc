package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorLudo
import e.a.a.c.t0.n as Strings

/**
 * Casella del recorregut del Ludo.
 *
 * Quan 2 o mes fitxes d'un mateix jugador estan a una casella poden fer de barrera:
 * si es permet la protecció no es poden menjar, i si es permeten barricades no es pot passar per ella.
 */
open class CasellaLudo : Casella() {

    override fun addMoviments(
            llistaMoviments: MovimentFitxaList,
            deQuinesVinc: List<Casella>,
            numero: Int,
            fit: Fitxa,
            aquestaEsCasellaOrigen: Boolean) {
        super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, aquestaEsCasellaOrigen)

        // Only when moving from this square with an even roll: the roll is halved so every piece
        // of this turn on the square advances together, e.g. a 6 moves each piece 3.
        if (aquestaEsCasellaOrigen && controladorLudo.blockadesCanMove() && numero % 2 == 0) { //6. si es pot moure en equip es permet la normativa anterior a pasar la tirada entre 2 fitxes i desde una casella barrera
            val fitxesDelTorn = allPiecesOfTurn(fit.jugador?.torn ?: -1)
            if (fitxesDelTorn.size > 1) {
                val movimentsMeitat = MovimentFitxaList()
                //fem moviment de meitat de tirada, de 2 en 2 blockade
                super.addMoviments(movimentsMeitat, ArrayList(), numero / 2, fit, true)
                // Only the last generated half-roll move is used, and only if it reaches a
                // destination.
                val moviment = movimentsMeitat.lastOrNull()?.takeIf { mov -> mov.teDesti() }

                if (moviment != null) {
                    // Chains each other piece of the turn onto the same path through
                    // seguentMoviment, so the whole group moves as one.
                    var movimentAnterior: Moviment = moviment
                    (fitxesDelTorn - fit).forEach { fi ->
                        Moviment(fi, moviment.casellesRecorregut!!).also { mo ->
                            movimentAnterior.seguentMoviment = mo
                            movimentAnterior = mo
                        }
                    }
                    // The chained group move must not be copied onto the other pieces on this
                    // square, since they are already part of it.
                    llistaMoviments.movesCanBeClonedToOtherPiecesOnSameSquare = false
                    llistaMoviments.add(moviment)
                }
            }
        }
    }

    //es considera barrera si es permet la protecció i hi ha prou fitxes del mateix jugador

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        var puntuacio = PuntuacioCasella.normal
        var contSameColor = 0
        for (fitxa in fitxes) {
            if (fitxa.jugador === jugador)
                contSameColor++
            else {
                // On the origin square a foreign piece does not count as a capture target.
                if (!casellaOrigen) //si hi ha una fitxa d'un altre jugador es menja
                    return PuntuacioCasella.matant
            }
        }
        // As origin, a barrier needs two own pieces; as destination one already there is enough,
        // because the moving piece makes two.
        if (controladorLudo.twoInSquare.allowProtection() && (casellaOrigen && contSameColor >= 2 || !casellaOrigen && contSameColor >= 1))
            puntuacio = PuntuacioCasella.normalBarrera
        return puntuacio
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        // Iterates backwards because captured pieces leave fitxes while the loop runs.
        for (i in fitxes.indices.reversed()) {
            val f = fitxes[i]
            if (podenMatar(f)) {
                if (f.jugador !== fitxa.jugador) {
                    tauler!!.getCasellaMortes(f.jugador!!.torn).addFitxa(f)
                    fitxa.jugador!!.setPremiRepetirTirada(true, Strings.msg_you_award_ludo_eat, Strings.msg_he_award_ludo_eat)
                }
            }
        }
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        // A square holding two or more pieces of one player cannot be captured when protection is
        // enabled.
        return !(controladorLudo.twoInSquare.allowProtection() && moreThanOnePieceAndAllTheSame() != null) //una barrera protegida no es pot menjar
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        // A first die of 6 always passes; otherwise a barricade of one player blocks pieces not
        // already on this square.
        return controladorLudo.jugadorActual?.daus?.firstOrNull()?.numeroTirat == 6
                || !(!fitxes.contains(fitxa) && controladorLudo.twoInSquare.allowBarricades() && moreThanOnePieceAndAllTheSame() != null) //no es pot passar per una barrera si no s'ha tret un 6
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        // A piece may stop here unless another player's protected barrier occupies it.
        return !controladorLudo.twoInSquare.allowProtection() || moreThanOnePieceAndAllTheSame() == null || moreThanOnePieceAndAllTheSame() == fitxa.jugador?.torn
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }


    private val controladorLudo: ControladorLudo
        get() = tauler!!.controlador as ControladorLudo


    private fun moreThanOnePieceAndAllTheSame(): Int? {
        if (fitxes.size >= 2) {
            val color = fitxes[0].jugador?.torn
            // Returns null as soon as any piece has a different turn, with a missing player
            // counted as -1.
            if (fitxes.map { fi -> fi.jugador?.torn ?: -1 }.onEach { i -> if (i != color) return null }.isNotEmpty())
                return color
        }
        return null
    }

    private fun allPiecesOfTurn(color: Int): List<Fitxa> {
        return ArrayList<Fitxa>().apply {
            fitxes.forEach { fit ->
                if (fit.jugador?.torn == color) add(fit)
            }
        }
    }
}
