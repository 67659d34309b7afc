package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Controlador
import cat.minkusoft.jocstaulercore.model.controlador.Dau

import engine.shared.core.ui.res.ImageRes
import engine.shared.core.ui.res.StringRes
import engine.shared.core.platform.DisplayUtils
import engine.shared.core.platform.audio.EffectPlayer
import engine.shared.core.geometry.Point
import engine.shared.core.geometry.animation.Interpolator
import engine.shared.core.geometry.animation.EffectInterpolator

/**
 * A board cell that pieces sit on; subclasses decide through potMartxar, potPassar and potQuedarse
 * whether a piece may leave, pass or stop here.
 */
abstract class Casella {

    var anterior : Casella? = null
    open var seguent : Casella? = null
    private var _id : Int = -1

    internal var tauler: Tauler? = null
        set(t) {
            field = t
            inicialitzar()
        }

    /**
     * Fitxes que hi ha al damunt de la casella.
     */
    var fitxes: MutableList<Fitxa> = mutableListOf()
        protected set


    open fun afegirPuntPrincipalAlDestiPair(): Boolean {
        return false
    }

    private val quantesFalten : MutableMap<Int,Int>  = HashMap()
    fun addFitxa(fitxa:Fitxa){
        addFitxa(fitxa,jugant)
    }


    /**
     * Afegeix a la llista els moviments possibles de la fitxa des d'aquesta casella.
     *
     * En aquesta casella, podem tenir l'opció de moure-la, deixar-la, o passar-la
     * @param llistaMoviments llista on s'afegeixen els moviments resultants
     * @param numero quants moviments li queden
     * @param fit fitxa
     */
    fun addMoviments(llistaMoviments: MovimentFitxaList, numero: Int, fit: Fitxa) {
        addMoviments(llistaMoviments, mutableListOf(), numero, fit, true)
    }

    /**
     * Walks one cell per step until numero reaches 0, sharing the path list down the first branch
     * and copying it for later branches.
     */
    internal open fun addMoviments( llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        val fOrig = fit

        if (aquestaEsCasellaOrigen && !potMartxar(fOrig)) {
            llistaMoviments.add(
                Moviment(
                    fOrig,
                    StringRes.msg_cant_leave
                )
            )
        } else if (numero == 0) {
            if (potQuedarse(fOrig)) {
                deQuinesVinc.add(this)
                llistaMoviments.add(Moviment(fOrig, deQuinesVinc))
            } else {
                llistaMoviments.informCantStay(this)
                llistaMoviments.add(Moviment(fOrig, StringRes.msg_cant_stay))
            }
        } else if (aquestaEsCasellaOrigen || potPassar(fOrig)) {
            //Caselles a les quals es pot avançar des d'aquí
            val altresCaselles = this.contaUn(deQuinesVinc, fOrig)

            //Ara continuo movent mentre segueix acabant en una casella on es pugui martxar
            deQuinesVinc.add(this)
            // Path length after adding this cell; later branches copy only this prefix, so cells
            // the first branch appended further on are left out.
            val clone = deQuinesVinc.size
            var serClonado = false
            for (segueent in altresCaselles) {
                //si no és la primera vegada faig servir una còpia del camí
                val casellas = if(serClonado) {
                    val inpl: MutableList<Casella> = mutableListOf()
                    for (i in 0 until clone) {
                        inpl.add(deQuinesVinc[i])
                    }
                    inpl
                }
                else {
                    serClonado = true
                    deQuinesVinc
                }

                // The next cell is never treated as the origin, so potPassar and potQuedarse apply
                // to it.
                segueent.addMoviments(llistaMoviments, casellas, numero - 1, fOrig, false)
            }
        } else {
            //informem que hi ha un bloqueig en aquesta casella
            llistaMoviments.informBlocade(fOrig, this)
        }
    }

    abstract fun potMartxar(fitxa:Fitxa) : Boolean

    abstract fun potPassar(fitxa: Fitxa) : Boolean

    abstract fun potQuedarse(fitxa: Fitxa): Boolean

    abstract fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella

    /**
     * True only when a controller exists, the phase is past inici and the game is not paused; if
     * the board has no controller, the check stops before reading isPausat.
     */
    private val jugant : Boolean get() = tauler?.controlador!=null &&
            (tauler?.controlador?.faseActual != Controlador.Fases.inici) &&
            !tauler?.controlador?.isPausat!!

    /**
     * Counts this cell plus the cached count of the next cell, so a cell with no next cell gives
     * 1, and one step before it gives 2.
     */
    protected open fun computeQuantesFalten(torn: Int): Int {
        var falten = 0
        val seguent = getSeguent(torn)
        if (seguent != null) {
            falten += seguent.quantesFalten(torn)
        }
        return ++falten
    }

    /**
     * @return si la fitxa es pot matar en aquesta casella
     */
    abstract fun podenMatar(fitxa: Fitxa) : Boolean
    /**
     * Si la casella té algun motiu perquè la fitxa s'hagi de moure obligatòriament
     * @param fitxa fitxa a comprovar
     * @param numDau daus del jugador
     * @return motiu perquè s'ha de moure, o null si no n'hi ha cap
     */
    open fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: MutableList<Dau>) : StringRes? {
        return null
    }
    /**
     * Imatge per ressaltar aquesta casella com a destí.
     * @param movimentMultiple si el moviment és múltiple
     */
    open fun drawableResaltaDesti(movimentMultiple: Boolean): ImageRes? {
        return null
    }

    /**
     *
     * @return casella de selecció secundària, o null si no n'hi ha
     */
   open fun casellaSeleccioSecundaria(): Casella? {
        return null
    }

    /**
     * @return si cal recalcular les possibilitats de moviments
     */
   open fun calAnalitzarMoviments(): Boolean {
        return true
    }

    /**
     * Follows getSeguent quants times with no rule checks and returns null if the chain ends
     * early; quants 0 returns this cell.
     */
    fun contaRudimentari(quants: Int, jug: Jugador) : Casella? {
        return  when(quants) {
            0 -> this
            else -> (getSeguent(jug)?.contaRudimentari(quants -1 , jug))
        }
    }


    /**
     * Returns at most one cell; if the next cell is the one just visited, it steps back to the
     * previous cell instead, so a piece reverses rather than returning on its own track.
     */
    protected open fun contaUn(deQuinesVinc: MutableList<out Casella>, fit: Fitxa): Array<Casella> {

        //com fer un moviment
        var segueent = fit.jugador?.let { getSeguent(it) }

        //assegurem que no tornem enrere, si la casella seleccionat ja ve de la nostra no contem
        if (deQuinesVinc.isNotEmpty() &&segueent === deQuinesVinc[deQuinesVinc.size - 1]) {
            segueent = fit.jugador?.let { getAnterior(it) }
        }

        return if (segueent!=null)
            arrayOf(segueent)
        else arrayOf()
    }

    open fun createMovementInterpolator(
        pIni: Point,
        pFi: Point,
        casellaAnterior: Casella?,
        last: Boolean,
        fitxa: Fitxa?
    ): Interpolator {
        val movPart = EffectInterpolator(
            DisplayUtils.defaultEasing(),
            0.3f).apply {
            so(casellaAnterior, last, fitxa)?.let {
                effects.add(Triple(it, duration.toLong(), 1.0f))
            }
        }
        return movPart
    }

   open fun so(
        casellaAnterior: Casella?,
        last: Boolean,
        fitxa: Fitxa?
    ): EffectPlayer.Effect? {
       val torn = fitxa?.jugador?.torn
       if(last
           && torn != null
           && this is ICasellaFi
           && this.esFi(torn))
           return EffectPlayer.Effect.SORTIDA_FITXA
       else
           return EffectPlayer.Effect.MOV_FITXA

    }

    /**
     * Finds the previous cell lazily by scanning the board for the cell whose next is this one,
     * and caches it; cells whose getSeguent throws are skipped.
     */
    open fun getAnterior(jugador: Jugador?): Casella? {
        if (anterior == null) {
            tauler!!.caselles.forEach{
                val jugSeguent : Casella?
                try {
                    jugSeguent = it.getSeguent(jugador)
                } catch (e : RuntimeException){
                    return@forEach
                }
                if(jugSeguent === this) {
                    anterior = it
                    return anterior
                }
            }
        }
        return anterior
    }

    open fun getSeguent(jugador: Jugador?): Casella? {
        return seguent
    }
    /**
     * Cached per turn, and nothing in this class clears the cache, so the board layout is assumed
     * fixed once the first count is taken.
     */
    open fun quantesFalten(torn: Int): Int  {
        if(!quantesFalten.containsKey(torn)) {
            quantesFalten[torn] = computeQuantesFalten(torn)
        }
        return quantesFalten[torn]!!
    }

    /**
     * With jugant set, a cell that refuses the piece throws before any state changes; without it,
     * as during setup, the rule is skipped and no add hooks run.
     */
    fun addFitxa(fitxa: Fitxa, jugant: Boolean) {
        if (jugant) {
            if (potQuedarse(fitxa)) {
                onFitxaAdding(fitxa)
            } else {
                throw RuntimeException(
                    "La fitxa no pot anar a parar a aquesta casella: - " +
                            "Jugant el " + tauler?.controlador?.jugadorActual?.nom + (if (tauler?.controlador?.jugadorActual != null) {
                        "(tipus:" + tauler?.controlador?.getTipusJugador(tauler?.controlador?.jugadorActual!!)
                    } else {
                        null
                    })
                            + " amb la fitxa ${fitxa::class.simpleName}"
                            + " Casella desti: ${this::class.simpleName} $id\n " +
                            " Casella origen: ${if (fitxa.casella!=null){"${fitxa.casella!!::class.simpleName} ${fitxa.casella!!.id}" 
                            }else "null"}"
                )
            }
        }
        // Removing the piece from its old cell first keeps it in only one cell's list.
        if (fitxa.casella != null) {
            fitxa.casella!!.removeFitxa(fitxa)
        }
        fitxa.casella = this
        fitxes.add(fitxa)
        if (jugant) {
            fitxa.jugador?.ultimaFitxaMoguda = fitxa
            onFitxaAdded(fitxa)
        }
    }

    open fun onFitxaAdding(fitxa: Fitxa){}
    open fun onFitxaAdded(fitxa: Fitxa){}
    open fun onFitxaRemoved(fitxa: Fitxa){}


    protected open fun inicialitzar(){}

    fun getSeguent(torn: Int): Casella? {
        return getSeguent(tauler?.getJugador( torn))
    }

    fun getAnterior(torn: Int): Casella? {
        return getAnterior(tauler?.getJugador(torn))
    }


    /**
     * Index in the board's cell list, cached after the first lookup; it is -1 while the cell has
     * no board or is not in its list.
     */
    val id: Int
        get() {
            if (tauler?.caselles == null) return -1
            if (_id == -1) _id = tauler?.caselles!!.indexOf(this)

            return _id
        }

    fun removeFitxa(fitxa: Fitxa) {
        if (fitxes.remove(fitxa)) {
            onFitxaRemoved(fitxa)
        }
    }

    /**
     * Diu si la casella es la mateixa.
     * @param casella casella a comprovar.
     * @return true en cas que sigui el mateix.
     */
    fun equivalent(casella: Casella): Boolean {
        return if (casella.tauler != null && tauler != null) {
            // Two unplaced cells are never equivalent, even when they are the same object.
            id != -1 && casella.id == id
        } else false
    }

    /**
     * Nombre de dau minim per arribar a casella final
     * @param jug jugadora que vol mirar quants falten
     * @return nombre de dau minim per arribar a casella final
     */
    fun quantesFalten(jug: Jugador): Int {
        return quantesFalten(jug.torn)
    }
}
