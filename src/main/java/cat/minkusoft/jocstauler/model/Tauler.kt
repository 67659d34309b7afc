/*
 * Models a game board that ties together a list of cells, players keyed by turn number and a
 * controller that it registers itself with. Special cells per turn (deaths, exits, finals) are
 * looked up by scanning the cells once and then served from per-turn caches. Players must be
 * installed through setJugadorsMap or setJugadorsList before any turn navigation, since that step
 * sets tornMaxim, links each player back to the board and places initial pieces. Turn navigation
 * walks turn numbers cyclically from 0 to tornMaxim, skipping gaps and, in some methods, finished
 * players. Clones rebuild cells through LectorFacade by id and clone each player into the new
 * board.
 */
package cat.minkusoft.jocstauler.model

import app.boards.BoardBase
import app.bridge.LectorFacade
import cat.minkusoft.jocstauler.model.controlador.Controlador

class Tauler(controlador: Controlador, id: String, pCaselles: List<Casella>, nom: String) {
    var controlador : Controlador = controlador
    var id : String = id
    var idBdd : Long = -1
    var caselles : List<Casella> = pCaselles
        /**
         * Rebinds every new cell to this board, just as the constructor does for the initial list.
         */
        internal set(value) {
            field = value
            assignToCaselles(value)
        }
    val jugadorsCollection : Collection<Jugador>
        get() {return jugadors.values}

    var nom: String = nom

    //region Caches
    //region Caches: Jugadors quan es carregan casellas.
    private var jugadors = LinkedHashMap<Int, Jugador>()
    /** Es calcula nomes la primera vegada que es demana, amb lazyCasellesMaximesUnaFitxa **/
    private var casellesMaximes: Int = 0
    /**
     * Death cell per turn, filled on the first getCasellaMortes call for that turn.
     */
    private val mortes = HashMap<Int, Casella>()
    /**
     * Exit cells per turn, filled on the first lookup; an empty list is cached too.
     */
    private val sortides = HashMap<Int, ArrayList<Casella>>()
    private val finals = HashMap<Int, Casella>()
    //endregion

    private var tornMaxim = 0
    /**
     * Reads as an empty string while no identifier has been set.
     */
    var idGooglePlayGameServices : String? = null
                get() {return field ?: ""}

    //region Construccio i clonacions
    init {
        // The controller receives this board before the cells are linked, so the controller can
        // reach the board from this point on.
        controlador.tauler = this
        assignToCaselles(pCaselles)
    }

    constructor(lt: BoardBase) : this(
        lt.controlador,
        lt.idTauler,
        lt.casellas,
        lt.getNom()
    )

    private fun assignToCaselles(caselles: List<Casella>) {
        caselles.forEach { c -> c.tauler = this }
    }

    /**
     * Builds the clone from cells that LectorFacade returns for the same id and copies tornMaxim.
     * Players and caches start empty; callers fill in the players.
     */
    private fun clonarBase(controladorPareClon: Controlador ) : Tauler {
        val cl = LectorFacade.getLectorFromId(id, false)!!
        val ret = Tauler(controladorPareClon, id, cl.casellas, nom)
        ret.tornMaxim = tornMaxim
        return ret
    }

    fun clonarPerMiniMax(controladorPareClon: Controlador): Tauler {
        val ret = clonarBase(controladorPareClon)
        // The cloned players are assigned directly rather than through setJugadorsMap, so no
        // pieces are added or placed here; each key is the original player's turn.
        val jugadorsOrdenats : LinkedHashMap<Int, Jugador> = LinkedHashMap(jugadors.size)
        jugadors.values.forEach {
            it.clonarPerMiniMax(ret).let { jOrdenat -> jugadorsOrdenats[it.torn] = jOrdenat }
        }
        ret.jugadors = jugadorsOrdenats
        return ret
    }

    fun clonarPerOnline(controladorPareClon: Controlador): Tauler {
        val ret = clonarBase(controladorPareClon)
        val jugadorsOrdenats : LinkedHashMap<Int, Jugador> = LinkedHashMap(jugadors.size)
        jugadors.values.forEach {
            it.clonarPerOnline(ret).let { jOrdenat -> jugadorsOrdenats[it.torn] = jOrdenat }
        }
        ret.jugadors = jugadorsOrdenats
        return ret
    }
    //endregion

    //region Getters

    fun getAnteriorJugadorNoAcabat(jug : Jugador?): Jugador? {
        // Steps backwards with a wrap from -1 to tornMaxim and skips gaps and finished players.
        // The starting player's own turn is accepted even if that player has finished. Example:
        // tornMaxim 3 and jug at turn 0 checks 3, 2 and 1, then returns jug itself.
        if (jug == null) return null

        var ret: Jugador?
        var torn = jug.torn
        do {
            torn--
            if ( torn < 0 ) torn = tornMaxim
            ret = getJugador(torn)
            if (torn != jug.torn && ret != null) {
                if (controlador.haAcabat(ret)) ret = null
            }
        } while(ret == null)

        return ret
    }

    /** Casella arribar per a que el jugador hagi acabat [torn] **/
    fun getCasellaFi(torn: Int) : Casella {
        // When no cell matches, nothing is cached and the lookup below throws.
        if (!finals.containsKey(torn)) {
                caselles.find { it is ICasellaFi && it.esFi(torn) }?.let { finals[torn] = it }
        }
        return finals[torn]!!
    }

    /** Casella on es guarden les morts **/
    fun getCasellaMortes(torn: Int?) : Casella {
        // The turn is unwrapped only when a cell is an ICasellaSortida.
        if (!mortes.containsKey(torn)) {
            for (it in caselles) {
                if ((it is ICasellaSortida) && it.guardaMortes(torn!!)) {
                    mortes[torn] = it
                    break
                }
            }
        }
        return mortes[torn]!!
    }

    fun getCasellaSortida(torn: Int) : Casella? {
        val tmp = getCasellesSortida(torn)
        return if (tmp.isEmpty()) null else tmp[0]
    }

    /**
     * Returns the cached list itself, so changes made by a caller persist in the cache.
     */
    fun getCasellesSortida(torn: Int) : ArrayList<Casella> {
        if (!sortides.containsKey(torn)) {
            val sorts = arrayListOf<Casella>()
            caselles.forEach{
                if (it is ICasellaSortida && it.esSortida(torn)) {
                    sorts.add(it)
                }
            }
            sortides[torn] = sorts
        }
        return sortides[torn]!!
    }

    /**
     * Falls back to a scan by each player's own turn when no map key matches it.
     */
    fun getJugador(torn: Int) : Jugador? {
        var jugador: Jugador? = jugadors[torn]
        if (jugador == null) {
            jugadors.values.forEach { j ->  if (j.torn == torn) return j  }
        }
        return jugador
    }
    fun getJugadorsToList() : List<Jugador>{
        return jugadors.values.toList()
    }
    val jugadorsHaAcabat: List<Jugador> get() {
        val ret = arrayListOf<Jugador>()
        jugadors.values.forEach { if (controlador.haAcabat(it)) ret.add(it) }
        return ret
    }
    /**
     * As soon as a finished player is met and quanGuanyaUnAcaba holds, the list is emptied and
     * returned.
     */
    val jugadorsNoHaAcabat: MutableList<Jugador> get() {
        val ret = arrayListOf<Jugador>()
        for (it in jugadors.values) {
            if (controlador.haAcabat(it)) {
                //Si no mes al qui ha acabat primer guanya
                if (controlador.quanGuanyaUnAcaba()) {
                    ret.clear()
                    break
                }
            } else {
                ret.add(it)
            }
        }
        return ret
    }
    val jugadorsTorns : MutableSet<Int>
        get() = jugadors.keys

    /** Cerca la seguent casella de la mateixa classe que [casOrigen] pel recorregut de [torn]. Torna null, si no en te de seguent**/
    fun getSeguentDelMateixTipus(casOrigen: Casella?, torn: Int) : Casella? {
        //Cercar seguent tipus igual
        if (casOrigen == null) return null
        // Follows the successors of casOrigen along the route for that turn until it finds a cell
        // of the same runtime class.
        var novaCasella = casOrigen
        do {
            novaCasella = novaCasella!!.getSeguent(torn) ?: return null
        } while (novaCasella.javaClass != casOrigen.javaClass)

        // Returns the found cell, which has the same class as casOrigen.
        return novaCasella
    }

    /**
     * A null player starts from turn -1, so turn 0 is tried first. Example: tornMaxim 2 with
     * players at turns 0 and 2, after turn 2 comes 0. This needs at least one player, because the
     * loop stops only on a found player.
     */
    fun getSeguentJugador(jug: Jugador?): Jugador {
        var ret: Jugador?
        var torn = jug?.torn ?: -1
        do {
            torn++
            if ( torn > tornMaxim ) torn = 0
            ret = getJugador(torn)
        } while(ret == null)
        return ret!!
    }
    /**
     * Only one wrap past tornMaxim is allowed, and a second wrap returns null. If only jug is
     * unfinished, the wrap reaches jug again and returns it.
     */
    fun getSeguentJugadorNoAcabat(jug: Jugador?): Jugador? {
        var ret: Jugador?
        var torn = jug?.torn ?: -1
        var vorejat = false
        do {
            torn++
            if ( torn > tornMaxim ) {
                if (vorejat) return null
                else {
                    vorejat = true
                    torn = 0
                }
            }
            ret = getJugador(torn)
            if (ret != null) {
                if (controlador.haAcabat(ret)) ret = null
            }
        } while(ret == null)

        return ret
    }

    /**
     * Zero means not yet computed, so a computed value of 0 is recalculated on every call. The
     * value comes from the first player's distance to its death cell.
     */
    fun lazyCasellesMaximesUnaFitxa(): Int {
        if (casellesMaximes == 0) {
            val j: Jugador = jugadors.values.first()
            casellesMaximes = getCasellaMortes(j.torn).quantesFalten(j)
        }
        return casellesMaximes
    }

    //endregion

    //region Posar fitxes inicials
    fun clearFitxes() {
        // Takes each piece off whatever cell holds it; pieces with no cell are skipped.
        jugadorsCollection.forEach{it.fitxes.forEach{ it.casella?.removeFitxa(it) } }
    }
    //endregion

    fun reiniciarPartida() {
        // Order matters: switch to the start phase, reset data for the controller, players and
        // cells, then place pieces, create statistics and start.
        controlador.changeFase(Controlador.Fases.inici)

        //Reiniciar dades. Jugadors, Caselles, Controlador
        (controlador as? IControladorAmbDades)?.resetDades()
        jugadors.values.forEach { it.reiniciar() }
        caselles.forEach { (it as? IcasellaAmbDades)?.reiniciarDades() }

        controlador.colocaFitxesInici()
        controlador.crearEstadistiquesPartida()
        controlador.comencarContinuar()
    }

    fun setJugadorsList(jugadors: List<Jugador>) {
        val jugadorsOrdenats : LinkedHashMap<Int, Jugador> = LinkedHashMap()
        // When two players share a turn, the later one in the list wins.
        jugadorsOrdenats.putAll(jugadors.map { Pair(it.torn, it) })
        setJugadorsMap(jugadorsOrdenats)
    }
    /**
     * tornMaxim only grows here, so removed high turns stay reachable as gaps.
     */
    fun setJugadorsMap(jugadors: LinkedHashMap<Int, Jugador>) {
        this.jugadors = jugadors
        var trobatFitxesPosades = false
        jugadors.values.forEach {
            if (it.fitxes.isEmpty()) it.addFitxes(controlador.numFitxesJugador())
            it.tauler = this
            if (it.torn > tornMaxim) tornMaxim = it.torn
            // Only each player's first piece is checked; if none sits on a cell, the controller
            // places the starting pieces.
            if (!trobatFitxesPosades && !it.fitxes.isEmpty() ) trobatFitxesPosades = it.fitxes[0].casella != null
        }

        if (!trobatFitxesPosades) controlador.colocaFitxesInici()
    }
}
