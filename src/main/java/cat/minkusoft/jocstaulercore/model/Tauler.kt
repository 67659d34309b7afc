/*
 * Holds a game board: its cells, its players keyed by turn number, and the controller that runs
 * the rules. Cells and players are linked back to the board whenever they are assigned, and
 * per-turn lookups for special cells are cached until the cell list changes. Turn order is walked
 * by counting turn numbers from 0 to tornMaxim and wrapping, skipping gaps and, where asked,
 * players the controller reports as finished. Clones for online play and MiniMax get fresh cells
 * and cloned players but skip the setup done by setJugadorsMap.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Controlador
import e.a.a.c.a
import e.a.a.e.k.k

class Tauler (
        controlador: Controlador,
        var id:String,
        pCaselles:List<Casella>,
        var nom:String
) {

    var controlador = controlador

    /**
     * Runs before the property initializers declared below it, so while setTauler and the cell
     * linking run, caselles, jugadors and the caches are still unassigned.
     */
    init {
        controlador.setTauler(this)
        assignToCaselles(pCaselles)
    }

    var caselles = pCaselles
        /**
         * Every new list is re-linked to this board; the mortes, sortides and finals caches are
         * cleared so they are rebuilt from the new list.
         */
        internal set(value) {
            field = value
            assignToCaselles(value)
            mortes.clear()
            sortides.clear()
            finals.clear()
        }

    private fun assignToCaselles(value: List<Casella>) {
        for (casella in value)
            casella.tauler = this
    }

    /**
     * The four values are passed in order into the primary constructor, as controller, id, cells
     * and name.
     */
    constructor(lt : a) : this(lt.i(), lt.l(), lt.g(), lt.o())


    private var jugadors = LinkedHashMap<Int, Jugador>()
    var idGooglePlayGameServices: String? = null
        get() = field ?: ""
    var idBdd : Long = -1L


    //memoria per guardar mortes, sortides i finals que s'utilitzen sovint. Cada key és un torn
    private val mortes = hashMapOf<Int, Casella>()
    private val sortides = hashMapOf<Int, ArrayList<Casella>>()
    private val finals = hashMapOf<Int, Casella>()

    /**
     * The clone takes its cells from k.b.a(id).g(), not from this board's list, and copies
     * tornMaxim because its players are set directly, bypassing setJugadorsMap, which is where
     * tornMaxim is computed.
     */
    private fun clonarBase(controladorPareClon: Controlador): Tauler {
        val ret = Tauler(controladorPareClon, id, k.b.a(id).g(), nom)
        ret.tornMaxim = tornMaxim
        return ret
    }

    //Treure fitxes de tots els jugadors
    fun clearFitxes() {
        for (jug in getJugadorsCollection())
            for (fitxa in jug.fitxes)
                // Pieces with no cell are skipped.
                fitxa.casella?.removeFitxa(fitxa)
    }

    fun clonarPerOnline(controladorPareClon: Controlador) : Tauler {
        val ret = clonarBase(controladorPareClon)
        //generar jugadors
        val mapJug = LinkedHashMap<Int, Jugador>(jugadors.size)
        for (jug in jugadors.values)
            // Keys are each player's turn, whatever key the player had here.
            mapJug.put(jug.torn, jug.clonarPerOnline(ret))
        ret.jugadors = mapJug
        return ret
    }

    fun clonarPerMiniMax(controladorPareClon: Controlador) : Tauler {
        val ret = clonarBase(controladorPareClon)
        //generar jugadors
        val mapJug = LinkedHashMap<Int, Jugador>(jugadors.size)
        for (jug in jugadors.values)
            mapJug.put(jug.torn, jug.clonarPerMiniMax(ret))
        ret.jugadors = mapJug
        return ret
    }

    //retorna el jugador previ, depenent de la seva posició a dins el llistat
    fun getAnteriorJugadorNoAcabat(jug : Jugador?): Jugador? {
        // Counts turns down, wrapping from -1 to tornMaxim. Finished players are skipped until the
        // walk returns to jug's own turn, so jug comes back when every other player is finished.
        // Example: players 0, 1, 2, jug at 0, player 2 finished: 2 is skipped, then 1 is returned.
        if (jug == null) return  null
        var torn = jug.torn
        var jugAnt: Jugador?
        do {
            torn--
            if (torn < 0) torn = tornMaxim
            jugAnt = getJugador(torn)
            //saltem els jugadors que han acabat, excepte si ja hem fet tota la volta
            if (torn != jug.torn && jugAnt != null && controlador.haAcabat(jugAnt)) jugAnt = null
        } while (jugAnt == null)
        return jugAnt
    }

    fun getCasellaFi(torn:Int) : Casella {
        // A found cell is cached per turn; if no cell is an ICasellaFi ending this turn, nothing
        // is cached and the !! below throws.
        if (!finals.containsKey(torn)) {
            for (casella in caselles)
                if (casella is ICasellaFi && casella.esFi(torn)) {
                    finals.put(torn, casella)
                    break
                }
        }
        return finals[torn]!!
    }

    fun getCasellaMortes(torn:Int?) : Casella {
        //agafem la casella de mortes i la guardem
        if (!mortes.containsKey(torn)) {
            for (casella in caselles)
                if (casella is ICasellaSortida && casella.guardaMortes(torn!!)) {
                    mortes.put(torn, casella)
                    break
                }
        }
        return mortes[torn]!!
    }

    //si hi ha vàries sortides només agafarem la primera
    fun getCasellaSortida(torn:Int) : Casella? {
        val llistat = getCasellesSortida(torn)
        // Returns the first cell in board order, or null when the turn has no start cell.
        return if (llistat.isEmpty()) null else llistat[0]
    }

    fun getCasellesSortida(torn:Int) : ArrayList<Casella> {
        // Empty results are cached too. The cached list itself is returned, so changes made by
        // callers persist until caselles is reset.
        if (!sortides.containsKey(torn)) {
            val llistat = arrayListOf<Casella>()
            for (casella in caselles) {
                if (casella is ICasellaSortida && casella.esSortida(torn))
                    llistat.add(casella)
            }
            sortides.put(torn, llistat)
        }
        return sortides[torn]!!
    }

    fun getJugador(torn:Int) : Jugador? {
        var ret = jugadors.get(torn)
        // Falls back to a linear scan for maps whose keys differ from the players' own turn
        // numbers.
        if (ret==null)
            for (jugador in jugadors.values)
                if (jugador.torn == torn) {
                    ret = jugador
                    break
                }
        return ret
    }

    fun getJugadorsCollection() : MutableCollection<Jugador> {
        // This is the live values view of the map, so removing from it removes players from the
        // board.
        return jugadors.values
    }

    fun getJugadorsHaAcabat() : List<Jugador> {
        val ret = arrayListOf<Jugador>()
        for (jugador in jugadors.values)
            if (controlador.haAcabat(jugador))
                ret.add(jugador)
        return ret
    }

    fun getJugadorsNoHaAcabat() : List<Jugador> {
        val ret = arrayListOf<Jugador>()
        for (jugador in jugadors.values)
            if (!controlador.haAcabat(jugador))
                ret.add(jugador)
            else if (controlador.quanGuanyaUnAcaba()) {
                //tenim només un guanyador, no cal seguir processar
                ret.clear()
                break
            }
        return ret
    }

    fun getJugadorsToList() : List<Jugador> {
        return jugadors.values.toList()
    }

    fun getJugadorsTorns() : MutableSet<Int> = jugadors.keys

    fun getSeguentDelMateixTipus(casOrigen: Casella?, torn: Int): Casella? {
        if (casOrigen ==null) return null
        //Anem saltant cap el següent fins trobar una casella de la mateixa classe
        var cas = casOrigen
        do {
            // Returns null at the end of the chain for this turn. The cell found has the origin's
            // runtime class and is cast to CasellaOcaOca, so the origin must be of that class.
            if (cas.getSeguent(torn) == null)
                return null
            cas = cas.getSeguent(torn)!!
        } while (cas::class != casOrigen::class)
        return cas as CasellaOcaOca
    }

    fun getSeguentJugador(jug: Jugador?): Jugador {
        var ret: Jugador?
        var torn = jug?.torn ?: -1
        do {
            torn++; if (torn > tornMaxim) torn = 0
            ret = getJugador(torn)
        } while (ret == null)
        return ret
    }

    fun getSeguentJugadorNoAcabat(jug: Jugador?): Jugador? {
        var ret: Jugador?
        var torn = jug?.torn ?: -1
        // passem marks the single wrap allowed. Example: tornMaxim 3, jug 2, players 3 and 0
        // finished: turn 3 is skipped, 4 wraps to 0, which is skipped, and 1 is returned. A second
        // pass past tornMaxim returns null.
        var passem = false
        while (true) {
            torn++
            if (torn > tornMaxim) {
                if (passem) return null
                else {
                    torn = 0; passem = true
                }
            }
            ret = getJugador(torn)
            if (ret != null && !controlador.haAcabat(ret))
                break
        }
        return ret
    }

    private var casellesMaximes = 0
    fun lazyCasellesMaximesUnaFitxa(): Int {
        // Zero means not yet computed, so a real result of 0 is recomputed on every call. The
        // count is taken from the first player's death cell, and an empty player map throws.
        if (casellesMaximes == 0) {
            val jugador = jugadors.values.first()
            casellesMaximes = getCasellaMortes(jugador.torn).quantesFalten(jugador)
        }
        return casellesMaximes
    }

    fun reiniciarPartida() {
        // The order matters: phase and controller data are reset first, then players and cells,
        // and only then are pieces placed, statistics created and play started.
        controlador.changeFase(Controlador.Fases.inici)
        if (controlador is IControladorAmbDades) {
            (controlador as IControladorAmbDades).resetDades()
        }
        for (jugador in jugadors.values)
            jugador.reiniciar()
        //reiniciem característiques que poden haver canviat en cada casella (per exemple, pous)
        for (cas in caselles)
            if (cas is IcasellaAmbDades)
                (cas as IcasellaAmbDades).reiniciarDades()
        controlador.colocaFitxesInici()
        controlador.crearEstadistiquesPartida()
        controlador.comencarContinuar()
    }

    /**
     * Only ever raised by setJugadorsMap, never lowered when the players are replaced.
     */
    private var tornMaxim = 0
    fun setJugadorsList(jugadors: List<Jugador>) {
        val jugTmp = LinkedHashMap<Int, Jugador>()
        // Players keep the list order; if two share a turn, the later one wins.
        jugTmp.putAll(jugadors.map { Pair(it.torn,it) })
        setJugadorsMap(jugTmp)
    }

    fun setJugadorsMap(jugadors: LinkedHashMap<Int, Jugador>) {
        this.jugadors = jugadors
        var fitxesJaColocades = false
        for (jugador in jugadors.values) {
            //si el jugador no té fitxes, n'hi afegim
            if (jugador.fitxes.isEmpty())
                jugador.addFitxes(controlador.numFitxesJugador())
            jugador.tauler = this
            // Tracks the highest turn number for the wrapping turn walks above.
            if (jugador.torn > tornMaxim) tornMaxim = jugador.torn

            //si algun jugador ja té fitxes col·locades, no les tornem a col·locar
            if (!fitxesJaColocades && !jugador.fitxes.isEmpty() && jugador.fitxes[0].casella!=null) fitxesJaColocades = true
        }
        // Starting placement runs only when no player's first piece is already on a cell.
        if (!fitxesJaColocades)
            controlador.colocaFitxesInici()
    }
}
