package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.ControladorLudo

open class CasellaLudo : Casella() {

    /**
     * given a senryu, returns all the pieces belonging to that senryu in this same casella
     */
    private fun allPiecesOfTurn(torn :Int) : List<Fitxa> {
        return fitxes.filter {
            if (it.jugador?.torn == torn) {
                return@filter true
            }
            return@filter false
        }
    }

    private val controladorLudo: ControladorLudo get() {
        return tauler!!.controlador  as ControladorLudo
    }

    /**
     * Returns the shared turn only when two or more pieces sit here and every one has the same
     * non-null turn; otherwise null, which means no blockade stands here.
     */
    private fun moreThanOnePieceAndAllTheSame() : Int? {
        if (fitxes.size>=2) {
            val torn = fitxes.first().jugador?.torn
            if (fitxes.map { it.jugador?.torn ?: -1 }.all { torn != null && it == torn }) {
                return torn
            }
        }
        return null
    }

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, aquestaEsCasellaOrigen)
        if (aquestaEsCasellaOrigen && controladorLudo.blockadesCanMove()) {
            if (numero%2==0) {//Move blocade and add to movement. We need to look if at least another exists in this square
                val allPiecesInThisSquareSameSenryuThanFitxa = allPiecesOfTurn(fit.jugador?.torn?:-1)
                if (allPiecesInThisSquareSameSenryuThanFitxa.size>1) {
                    //First, we need a movement to move half, and then we need another one to finish of the whole blockade
                    val mHalf = MovimentFitxaList() //It has to have the fitxa and will calculate the moviments really, it's the first and we don't have one for real
                    // Asks the base class for a path of half the roll, with no squares behind it,
                    // so the whole blockade moves together; a roll of 4 moves two pieces 2 squares
                    // each.
                    super.addMoviments(mHalf, ArrayList<Casella>(), numero / 2, fit, true)
                    val firstmovement = mHalf.firstOrNull()
                    if (firstmovement!=null && firstmovement.teDesti()) {
                        var letsMoveTheResteOfBlockade: Moviment = firstmovement
                        (allPiecesInThisSquareSameSenryuThanFitxa-fit).forEach {
                            val newMovement = Moviment(it, firstmovement.casellesRecorregut!!)
                            letsMoveTheResteOfBlockade.seguentMoviment = newMovement
                            letsMoveTheResteOfBlockade = newMovement
                        }
                        //We cant use this Total Blockade moviment on other piece movements
                        llistaMoviments.movesCanBeClonedToOtherPiecesOnSameSquare = false
                        llistaMoviments.add(firstmovement)
                    }
                }
            }
        }
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        for (fit in fitxes) {
            if (fit.jugador!==jugador) { //Guarda mes d'un jugador
                if (!casellaOrigen) {
                    return PuntuacioCasella.matant
                }
            }
        }
        var num=0
        fitxes.forEach { fitxa ->
            if (fitxa.jugador === jugador) {
                ++num
            }
        }
        // At the origin the player's own piece is counted, so two are needed to form a barrier; at
        // a destination one already here plus the arriving piece is enough.
        if (controladorLudo.twoInSquare.allowProtection() && (casellaOrigen && num >= 2 || !casellaOrigen && num >= 1)) {
            return PuntuacioCasella.normalBarrera
        }
        return PuntuacioCasella.normal
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        //Com que s'anul.la tots els moviments, mes d'una fitxa o cap pot morir una fitxa.
        for (i in fitxes.size-1 downTo 0) {
            val fitxAguantada = fitxes[i]
            if (podenMatar(fitxAguantada)) {
                if (fitxAguantada.jugador !== fitxa!!.jugador) {
                    //La posem a l'inici
                    tauler!!.getCasellaMortes(fitxAguantada.jugador!!.torn).addFitxa(fitxAguantada)
                    //Premia
                    fitxa!!.jugador!!.setPremiRepetirTirada(true, GameMessage.msg_you_award_ludo_eat, GameMessage.msg_he_award_ludo_eat)
                }
            }
        }
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return !controladorLudo.twoInSquare.allowProtection() || moreThanOnePieceAndAllTheSame()==null
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        // A first die of 6 lets the piece pass any square, even a barricade.
        if (controladorLudo.jugadorActual?.daus?.firstOrNull()?.numeroTirat==6) return true
        return (fitxes.contains(fitxa) || !controladorLudo.twoInSquare.allowBarricades() ||
                moreThanOnePieceAndAllTheSame()==null)
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        //No es important el color si no hi ha guardes
        return (!controladorLudo.twoInSquare.allowProtection() ||
                moreThanOnePieceAndAllTheSame()?.let { it == fitxa.jugador?.torn }?:true)
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

}
