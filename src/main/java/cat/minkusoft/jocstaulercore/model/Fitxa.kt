/*
 * Computes and caches the moves a piece can make. lazyMoviments builds the list only when the
 * cache needs rebuilding, and resetMoviments, copiaMoviments and forceMoves replace the cache. The
 * source of move distances depends on the state: edit mode, a movement bonus (premiMoure), no
 * dice, or the player's unused dice. addMoviments either records a must-move-another-piece message
 * or lets the cell add the destinations. With dice-sum moves turned on, checkMultiDiceMoves
 * replays moves on a cloned controller to chain follow-up moves, and traduirMoviment maps them
 * between boards by index.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Controlador
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual
import e.a.a.c.t0.n

open class Fitxa{

    var casella: Casella? = null
    var jugador: Jugador? = null
    var dades: String? = null

    /**
     * Built once, from the controller of the board the piece is on at first use, and reused for
     * every later simulation. casella and its tauler must be non-null at that moment.
     */
    private val controladorClon : Controlador by lazy {
       casella!!.tauler!!.controlador.clonarPerMinimax()
    }

    /**
     * Tells whether the cache was built with dice-sum chains, so that lazyMoviments rebuilds it
     * when those chains switch from off to on.
     */
    private var previousMultiDice = false

    //Esta pensat que no canvii durant la partida, el torn
    private val indexFitxa: Int by lazy { jugador!!.fitxes.indexOf(this) }


    private val movimentsCalculats = MovimentFitxaList()

    fun potMoures() = lazyMoviments().isNotEmpty()

    fun resetMoviments() {
        previousMultiDice = false
        movimentsCalculats.clear()
    }

    fun lazyMoviments() : MovimentFitxaList{

        // True only if the player adds dice-sum moves, holds more than one die, and the controller
        // is in esperantMoure. Any null along the chain makes it false.
        val afegirLiniaDoble = (jugador?.afegeixMovimentAmbSumaDaus() ?: false)
                && (jugador?.daus?.size ?: 0) > 1
                && casella?.tauler?.controlador?.faseActual == Controlador.Fases.esperantMoure

        // Since && binds tighter than ||, this rebuilds when the cache is empty and teMotiu() is
        // false, or when dice-sum mode is on but was off at the last build.
        if(movimentsCalculats.isEmpty() &&  !movimentsCalculats.teMotiu() || afegirLiniaDoble && afegirLiniaDoble != previousMultiDice){

            resetMoviments()
            // In edit mode there is one move from the current cell to every board cell, including
            // the current one. The method returns early without updating previousMultiDice.
            if(casella?.tauler?.controlador?.editing == true){
                casella!!.tauler!!.caselles.forEach {
                    movimentsCalculats.add(Moviment(this, arrayListOf(casella!!, it)))
                }
                return movimentsCalculats
            }

            previousMultiDice = afegirLiniaDoble


            // A neutral piece with no player gets an empty list. Any other piece with a null
            // jugador fails on the next line.
            if(jugador == null && this is FitxaNeutra) return movimentsCalculats

            // A nonzero bonus takes distances from getQuantMou with die value 0 and skips zero
            // distances.
            if(jugador!!.premiMoure != 0){

                jugador!!.tauler!!.controlador.getQuantMou(jugador!!,0).forEach {
                    if(it!=0){
                        addMoviments(movimentsCalculats,true,it)
                    }
                }
            }else{
                // With no dice, the piece is offered a single step of 1.
                if(jugador!!.daus.isEmpty()){
                    addMoviments(movimentsCalculats, true,1)
                }else{
                    // Each distance is computed once, even when dice repeat. With dice 3 and 3,
                    // distance 3 is added once and tagged with the first die.
                    val numerosProvats = ArrayList<Int>()
                    jugador!!.daus.filter { !it.isUtilitzat }.forEach {
                        jugador!!.tauler!!.controlador.getQuantMou(jugador!!,it.numeroTirat).forEach {
                            i -> if(i != 0 && !numerosProvats.contains(i)){
                                numerosProvats.add(i)
                                val mim = MovimentFitxaList()
                                addMoviments(mim, true, i)
                                // Here it is the die, because the inner lambda names its parameter
                                // i.
                                mim.dau = it

                                if(afegirLiniaDoble) {
                                    checkMultiDiceMoves(mim)
                                }

                                movimentsCalculats.addAll(mim)
                            }
                        }
                    }
                }
            }
        }
        return movimentsCalculats
    }



    /**
     * Builds a fresh list that bypasses the cache and ignores mandatory pieces.
     */
    fun movimentsSegonsNumero(numero : Int ): MovimentFitxaList {
        val mim = MovimentFitxaList()
        addMoviments(mim, false, numero)
        return mim
    }

    /**
     * A distance of 0 adds a move with a null message. If other pieces are mandatory and this one
     * is not, the piece gets only a message move and no destinations.
     */
    private fun addMoviments(llistaMoviments: MovimentFitxaList?, mirarObligatories: Boolean, numero: Int) {
        if (llistaMoviments == null) throw RuntimeException("No es pot omplir una llista null")
        if(numero == 0){
            llistaMoviments.add(Moviment(this,  null as n?))
        }else{
            if (mirarObligatories && jugador!!.lazyFitxesObligatories().isNotEmpty() && !jugador!!.lazyFitxesObligatories().contains(this)) {
                llistaMoviments.add(Moviment(this, jugador?.msgObligatori ?: n.msg_must_other))
            } else {
                casella!!.addMoviments(llistaMoviments, numero, this)
            }
        }
    }

    /**
     * Resets the clone from the live game data on every call and forces esperantMoure. Each loop
     * pass applies the current move on the clone and reads the clone piece's first next move. The
     * loop stops when that move has no destination or die, or when the phase changes. Otherwise it
     * appends a chained move to the cache.
     */
    private fun checkMultiDiceMoves(movList: MovimentFitxaList){
        if(movList.teDestins()) {
            val dades = casella?.tauler?.controlador?.dades() ?: return
            dades.restablirTauler(controladorClon)
            controladorClon.setFaseActualRaw(Controlador.Fases.esperantMoure)
            var actualMoviment: Moviment = movList.first()

            val clonTauler = controladorClon.tauler
            val cloneJugador = clonTauler.getJugador(jugador!!.torn)!!
            var trobatPolla = traduirMoviment(movList.first(), casella!!.tauler!!, clonTauler)
            triple1@ while (controladorClon.faseActual == Controlador.Fases.esperantMoure
                && cloneJugador.fitxes[indexFitxa].lazyMoviments()
                    .teDestins()
            ) {
                controladorClon.movimentFinalitzat(trobatPolla)
                val seguent =
                    cloneJugador.fitxes[indexFitxa].lazyMoviments().firstOrNull()
                seguent ?: continue@triple1
                if (!seguent.teDesti() || seguent.dau == null
                    || controladorClon.faseActual != Controlador.Fases.esperantMoure
                ) break@triple1
                val addedMoviment = Moviment(this, actualMoviment).apply {
                    seguentRecursiu = traduirMoviment(seguent, controladorClon.tauler, casella!!.tauler!!)
                    //És únic si cap moviment possible té un origen o un destí diferent
                    seguentUnic = cloneJugador.lazyMovimentsPossibles().none { move ->
                        move.fitxaAMoure?.casella?.id != seguent.fitxaAMoure?.casella?.id ||
                                move.casellaDesti != seguent.casellaDesti
                    }
                }

                // If the cache does not accept the move, the previous link is marked as having a
                // repeated follow-up.
                if (!movimentsCalculats.add(addedMoviment)) {
                    actualMoviment.seguentRepetit = true
                }

                actualMoviment = addedMoviment
                trobatPolla = seguent
            }
        }
    }

    /**
     * Maps path cells by position in the board's cell list, for example index 5 to index 5. The
     * piece is found by owner torn and indexFitxa, and the die by its index in the dice list. Both
     * boards must share the same order.
     */
    private fun traduirMoviment(moviment : Moviment, taulerOriginal : Tauler, taulerDesti : Tauler) : Moviment{
        val casellesAVisitar = ArrayList<Casella>()
        (moviment.casellesRecorregut as Iterable<Casella>).forEach {
            casellesAVisitar.add(taulerDesti.caselles[taulerOriginal.caselles.indexOf(it)])
        }

        val jugadorOriginal = moviment.fitxaAMoure!!.jugador!!
        val jugadorClon = taulerDesti.getJugador(jugadorOriginal.torn)!!

        val fitxaClon = jugadorClon.fitxes[moviment.fitxaAMoure!!.indexFitxa]
        return Moviment(fitxaClon, casellesAVisitar).apply{
            this.isUtilitzantTotsDaus =  moviment.isUtilitzantTotsDaus
            moviment.dau?.let { this.dau = jugadorClon.daus[jugadorOriginal.daus.indexOf(it)] }
        }
    }

    /**
     * Copia els moviments d'una fitxa que esta a la mateixa casella que aquesta fitxa.
     */
    fun copiaMoviments(fitxaMateixaCasella : Fitxa){
        // For a JugadorVirtual, the cache stays empty after this.
        movimentsCalculats.clear()
        previousMultiDice = false
        //Amb el jugador virtual no es copien els moviments
        if(jugador !is JugadorVirtual){
            fitxaMateixaCasella.lazyMoviments().forEach {
                movimentsCalculats.add(Moviment(this,it))
            }
        }
    }

    fun equivalent(fitxa : Fitxa) : Boolean {
        // False when either piece lacks a player or cell, or when the owners' torn differ.
        // Otherwise the cells decide.
        return if(fitxa.jugador == null || jugador == null || fitxa.jugador!!.torn != jugador!!.torn || casella == null || fitxa.casella == null){
            false
        }else{
            casella!!.equivalent(fitxa.casella!!)
        }
    }

    fun forceMoves(moviment: Moviment) {
        // The cache becomes non-empty, so lazyMoviments keeps returning this single move unless
        // dice-sum mode switches on.
        resetMoviments()
        movimentsCalculats.add(moviment)


    }
}
