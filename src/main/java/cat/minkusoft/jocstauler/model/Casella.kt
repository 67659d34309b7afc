/*
 * Base board square that lists the moves a piece can make by walking the chain of following
 * squares from its origin. It carries the path taken so far, and it also places and removes pieces
 * through overridable hooks. Subclasses supply the stay, pass, leave and kill rules and the
 * scoring, and may override how the next squares are chosen. Assigning tauler runs inicialitzar.
 * The id, the predecessor and the remaining-distance counts are then computed lazily and cached.
 * Most lookups therefore need the board to be set first.
 */
package cat.minkusoft.jocstauler.model

import anim.MovementInterpolator
import anim.PathInterpolator
import app.board.FloatPoint
import app.boardgames.resources.GameMessage
import app.boardgames.resources.SquareType
import app.bridge.SoundFacade
import app.result.UiScale
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.Dau

/**
 * @param tauler  quan s'assigna el tauler es chama al metode inicialitzar.
 */
abstract class Casella {
    /**
     * Si es null es que no hi ha seguent
     */
    open var seguent: Casella? = null

    protected open fun inicialitzar() {
    }

    fun addMoviments(llistaMoviments: MovimentFitxaList, numero: Int, fit: Fitxa) {
        // Starts with an empty path and marks this square as the origin. The origin is checked
        // with potMartxar and skips the potPassar check.
        addMoviments(llistaMoviments, ArrayList(), numero, fit, true)
    }

    internal open fun addMoviments(
        llistaMoviments: MovimentFitxaList,
        deQuinesVinc: MutableList<Casella>,
        numero: Int,
        fit: Fitxa,
        aquestaEsCasellaOrigen: Boolean
    ) {
        var deQuinesVinc = deQuinesVinc
        // If a piece cannot leave, only one move is added, and it carries the message instead of a
        // path.
        if (aquestaEsCasellaOrigen && !potMartxar(fit)) {
            llistaMoviments.add(Moviment(fit, GameMessage.msg_cant_leave))
            return
        }
        // numero is the number of steps left, so this square is the landing candidate. For
        // example, with numero 2 the recorded path is origin, middle square, this square.
        if (numero == 0) {
            if (this.potQuedarse(fit)) {
                deQuinesVinc.add(this)
                llistaMoviments.add(Moviment(fit, deQuinesVinc))
            } else {
                llistaMoviments.informCantStay(this)
                llistaMoviments.add(Moviment(fit, GameMessage.msg_cant_stay))
            }
            return
        }

        //Si es pot passar per aquesta casella es continua per les seguents; sino es informa del bloqueig
        if (aquestaEsCasellaOrigen || potPassar(fit)) {
            // Computed before this square is added, so contaUn compares against the previously
            // visited square.
            val s: Array<Casella> = contaUn(deQuinesVinc, fit)
            deQuinesVinc.add(this)
            // The size is captured before recursing because the first branch appends to the shared
            // list. Later branches copy only the prefix up to and including this square, so
            // branches never see each other's squares.
            val numCaselles: Int = deQuinesVinc.size
            var primera = true
            for (seg in s) {
                var deQuinesVincPassatAseguents = deQuinesVinc
                if (!primera) {
                    deQuinesVincPassatAseguents = ArrayList<Casella>(numCaselles)
                    for (i in 0 until numCaselles) deQuinesVincPassatAseguents.add(deQuinesVinc[i])
                } else {
                    primera = false
                }
                seg.addMoviments(
                    llistaMoviments,
                    deQuinesVinc = deQuinesVincPassatAseguents,
                    numero - 1,
                    fit,
                    aquestaEsCasellaOrigen = false
                )
            }
        } else {
            llistaMoviments.informBlocade(fit, this)
        }
    }

    protected open fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        // Takes the single successor, but if that is the square just left, it turns back to the
        // predecessor instead. With no player or no neighbour, the array is empty, and that branch
        // ends without adding a move.
        var seguent = if (fit.jugador != null) getSeguent(fit.jugador!!) else null
        if (deQuinesVinc.isNotEmpty() && seguent == deQuinesVinc.get(deQuinesVinc.size - 1)) {
            seguent = if (fit.jugador != null) getAnterior(fit.jugador!!) else null
        }
        return if (seguent != null) arrayOf<Casella>(seguent) else arrayOf<Casella>()
    }


    fun getSeguent(torn: Int): Casella? {
        return getSeguent(tauler?.getJugador(torn))
    }

    open fun getSeguent(jugador: Jugador?): Casella? {
        return seguent
    }

    open fun getAnterior(jugador: Jugador?): Casella? {
        // Found once by scanning every square on the board for one whose successor is this square.
        // Squares whose getSeguent throws a RuntimeException are skipped. The result is kept in
        // anterior and returned on later calls whatever jugador is passed. tauler must be set.
        if (anterior == null) {
            for (c in tauler!!.caselles) {
                var casellaSeguent: Casella? = null
                try {
                    casellaSeguent = c.getSeguent(jugador)
                } catch (e: RuntimeException) {
                }
                if (casellaSeguent === this) {
                    anterior = c
                    break
                }
            }
        }
        return anterior
    }

    fun getAnterior(torn: Int): Casella? {
        return getAnterior(tauler?.getJugador(torn))
    }

    abstract fun podenMatar(fitxa: Fitxa): Boolean

    abstract fun potQuedarse(fitxa: Fitxa): Boolean

    abstract fun potPassar(fitxa: Fitxa): Boolean

    //Pot matxar una ficha en llibertat
    abstract fun potMartxar(fitxa: Fitxa): Boolean

    /**
     * Follows getSeguent quants times. It returns null if the chain ends first.
     */
    fun contaRudimentari(quants: Int, jug: Jugador): Casella? {
        return if (quants == 0) {
            this
        } else {
            getSeguent(jug)?.contaRudimentari(quants - 1, jug)
        }
    }

    /**
     * Compares only board indices, so squares on different boards with the same index count as
     * equivalent. A square without a board, or with id -1, never matches.
     */
    fun equivalent(casella: Casella): Boolean {
        if (casella.tauler == null || tauler == null) {
            return false
        }
        if (id == -1) {
            return false
        }
        val same = casella.id == id
        return same
    }


    fun addFitxa(fitxa: Fitxa) {
        addFitxa(fitxa, jugant())
    }

    /**
     * The game counts as playing only when the board has a controller whose phase is not inici and
     * which is not paused.
     */
    private fun jugant(): Boolean {
        return tauler != null && tauler!!.controlador != null &&
            tauler?.controlador?.faseActual != Controlador.Fases.inici &&
            !tauler!!.controlador!!.isPausat
    }

    /**
     * When z is true, the piece is validated, onFitxaAdding and onFitxaAdded run, and the player's
     * last moved piece is recorded. When z is false, all of that is skipped and the piece is just
     * placed.
     */
    fun addFitxa(fitxa: Fitxa, z: Boolean) {
        if (z) {
            if (!potQuedarse(fitxa)) {
                throw RuntimeException(
                    "La fitxa no pot anar a parar a aquesta casella: - Jugant el ${tauler?.controlador?.jugadorActual?.nom}" +
                        "${tauler?.controlador?.jugadorActual?.let { "(tipus:${tauler?.controlador?.getTipusJugador(it)}" }} amb la fitxa " +
                        "${fitxa::class.simpleName} Casella desti: ${this::class.simpleName} " +
                        "${this.id}\n  Casella origen: ${fitxa.casella?.let { "${it::class.simpleName} ${it.id}" } ?: "null"}"
                )
            }
            onFitxaAdding(fitxa)
        }

        // Removing the piece from its old square first triggers that square's onFitxaRemoved,
        // before casella is switched.
        fitxa.casella?.removeFitxa(fitxa)
        fitxa.casella = this
        fitxes.add(fitxa)
        if (z) {
            fitxa.jugador?.let { it.ultimaFitxaMoguda = fitxa }
            onFitxaAdded(fitxa)
        }
    }

    fun removeFitxa(fitxa: Fitxa) {
        // The hook fires only if the piece was actually in this square.
        if (fitxes.remove(fitxa)) onFitxaRemoved(fitxa)
    }

    open fun onFitxaRemoved(fitxa: Fitxa) {}
    open fun onFitxaAdding(fitxa: Fitxa) {}
    open fun onFitxaAdded(fitxa: Fitxa) {}

    protected open fun computeQuantesFalten(torn: Int): Int {
        // Counts the squares from here to the end of the chain, inclusive. For A→B→C, where C has
        // no successor, C gives 1, B gives 2 and A gives 3.
        return 1 + (getSeguent(torn)?.quantesFalten(torn) ?: 0)
    }

    fun quantesFalten(jug: Jugador): Int {
        return quantesFalten(jug.torn)
    }

    open fun quantesFalten(torn: Int): Int {
        // Memoized per torn and never cleared, so later changes to the links are not reflected.
        if (!quantesFalten.containsKey(torn)) {
            quantesFalten[torn] = computeQuantesFalten(torn)
        }
        return quantesFalten[torn]!!
    }

    open fun afegirPuntPrincipalAlDestiPair(): Boolean {
        return false
    }

    open fun calAnalitzarMoviments(): Boolean {
        return true
    }

    /**
     * S'utilitza per a definir quin drawable es posa al desti.
     */
    open fun drawableResaltaDesti(movimentMultiple: Boolean): SquareType? {
        return null
    }

    abstract fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella?

    /**
     * Caselles que estan enllassades i que es poden seleccionar amb el resalt
     */
    open fun casellaSeleccioSecundaria(): Casella? {
        return null
    }

    open fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: List<Dau>): GameMessage? {
        return null
    }

    val id: Int
        get() {
            // Returns -1 without a board or square list. The index is cached once found, but if
            // indexOf returns -1 the lookup repeats on each access.
            if (tauler?.caselles == null) {
                return -1
            }
            if (_id == -1) {
                _id = tauler!!.caselles!!.indexOf(this)
            }

            return _id
        }

    open fun so(casellaAnterior: Casella?, last: Boolean, fitxa: Fitxa?): SoundFacade.SoundEffect? {
        // Defaults to the movement sound. The exit sound is used only on the last step, when this
        // square is an ICasellaFi that reports esFi for the piece owner's torn.
        var r = SoundFacade.SoundEffect.MOV_FITXA
        fitxa?.jugador?.let { jugador ->

            if (last) {
                val torn = jugador.torn
                if (this is ICasellaFi && (this as ICasellaFi).esFi(torn)) {
                    r = SoundFacade.SoundEffect.SORTIDA_FITXA
                }
            }
        }
        return r
    }

    open fun createMovementInterpolator(
        pIni: FloatPoint,
        pFi: FloatPoint,
        casellaAnterior: Casella?,
        last: Boolean,
        fitxa: Fitxa?
    ): MovementInterpolator {
        val g = PathInterpolator(UiScale.getDistanceS(), 0.3f)
        val sound = so(casellaAnterior, last, fitxa)
        // The sound cue is timed at the interpolator's duration, so it plays when the step
        // finishes.
        sound?.let {
            g.soundCues.add(
                Triple(
                    it,
                    g.duration.toLong(),
                    1f
                )
            )
        }
        return g
    }

    var tauler: Tauler? = null
        /**
         * Only internal code can set the board. Every assignment reruns inicialitzar, so
         * subclasses can set up knowing their board.
         */
        internal set(value) {
            field = value
            inicialitzar()
        }

    var anterior: Casella?

    private var _id: Int
    var fitxes: MutableList<Fitxa> = mutableListOf()
        protected set

    /**
     * Maps a torn to the cached remaining-square count for that turn.
     */
    private val quantesFalten = HashMap<Int, Int>()

    init {
        _id = -1
        anterior = null
    }
}
