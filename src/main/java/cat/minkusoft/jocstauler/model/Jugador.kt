/*
 * Models one player: its pieces, an optional neutral piece, its dice, name, colour and turn
 * bonuses, and works out which moves it may make. Pressing the dice goes through potPremerDaus,
 * then either engegarDaus to roll or pararDaus to stop, depending on the controller's phase. Legal
 * moves and mandatory pieces are computed lazily and cached, and resetMoviments must be called
 * after any board change so they are recalculated. Clones for minimax or online play copy the
 * piece count, the neutral piece's index, casellesTotals and the board reference, but not piece
 * positions.
 */
package cat.minkusoft.jocstauler.model

import ai.VirtualPlayer
import ai.IdlePlayer
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.ControladorParxis
import cat.minkusoft.jocstauler.model.controlador.ControladorReversi
import cat.minkusoft.jocstauler.model.controlador.Dau
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
import app.boardgames.resources.GameMessage
import app.result.ColorUtils
import app.result.SystemUtils
import kotlin.random.Random

/**
 * Open so subclasses, including the IdlePlayer and VirtualPlayer clones built below, can override
 * reiniciar, afegeixMovimentAmbSumaDaus and tagradenElsDaus.
 */
open class Jugador
(
    //És el torn en el que juga (egi 0,1)
    val torn: Int,
    nom: String?,
    totalDaus: Int
) {

    /**
     * La fitxa neutra que controla aquest jugador
     */
    var fitxaNeutre: FitxaNeutra? = null
        private set

    // Null means not yet computed for the current state; lazyFitxesObligatories fills it and
    // resetMoviments sets it back to null.
    private var fitxesObligatories: MutableList<Fitxa>? = null

    /**
     * El missatge que indica perquè es obligatori moure alguna fitxa
     */
    var msgObligatori: GameMessage? = null
        private set

    var msgPremi: GameMessage? = null
        private set
    var msgRepetir: GameMessage? = null
        private set
    // Stays -1 unless changed elsewhere; here it is only copied into clones.
    private var casellesTotals = -1
    var tauler: Tauler? = null

    /**
     * Retorna la fitxa moguda l'última jugada
     * @return
     */
    var ultimaFitxaMoguda: Fitxa? = null

    // Count of turns spent without moving; tagradenElsDaus uses it to make rejecting a roll, and
    // so rolling again, more likely.
    private var tornsParat = 0

    // Dirty flag for movimentsCalculats; cleared on computation and set again by resetMoviments.
    private var calCalcularMoviments = true

    private val movimentsCalculats = ArrayList<Moviment>()
    // Maps a square to the first piece analysed on it, so other pieces on that square copy its
    // moves instead of recomputing them.
    private val casellesAnalitzades = HashMap<Casella, Fitxa>()

    /**
     * Les fitxes que ha de moure aquest jugador
     */
    val fitxes: MutableList<Fitxa> = ArrayList()

    /**
     * El color del jugador
     */
    var color: Int = 0
        set(value) {
            // Whatever colour is assigned is stored as its opaque form.
            field = ColorUtils.toOpaque(value)
        }

    var daus: MutableList<Dau>
        protected set

    /**
     * Nom del jugador
     */
    var nom: String?

    /**
     * El número de punts o moviuments que guanya el jugador al tirar els daus
     */
    private var _premiMoure = 0

    /**
     * Indica si el jugador propaussa menjar una fitxa contrària com a única jugada possible
     */
    private var _premiMenjarContraria = false

    private var premiRepetirTirada: Boolean = false

    /**
     * Indica si el jugador guanya una tirada extra al tirar els daus
     * @return
     */
    var isPremiRepetirTirada: Boolean
        get() = premiRepetirTirada
        set(value) {
            // Goes through setPremiRepetirTirada with no messages, so msgRepetir becomes null and
            // the controller is notified when the value is true.
            setPremiRepetirTirada(value)
        }
    var sisos: Int = 0

    init {
        // One Dau per totalDaus, each linked back to this player.
        daus = ArrayList(totalDaus)
        for (x in 0..totalDaus - 1) {
            daus.add(Dau(this))
        }
        // Default name is the turn plus one as text (turn 0 gives "1"); a given name replaces it
        // only if it has a non-space character.
        this.nom = (this.torn + 1).toString()
        if (nom != null && nom.replace(" ", "").length > 0) {
            this.nom = nom
        }
    }

    // Adds the piece's moves that have a destination to movimentsCalculats, or copies an earlier
    // piece's moves when it shares that piece's square.
    private fun analitzarMoviments(fitxa: Fitxa?) {
        if (fitxa == null) return

        //Si hi ha una casella amb més d'una fitxa només vuitudiar una vegada les seves caselles
        if (casellesAnalitzades.keys.contains(fitxa.casella)) {
            // The copied moves are not added to movimentsCalculats again; only the first piece's
            // moves are listed.
            val fitxaAux = casellesAnalitzades[fitxa.casella]!!
            fitxa.copiaMoviments(fitxaAux)
        } else {
            val moviments = fitxa.lazyMoviments()
            // The square is cached only when its moves may be shared with other pieces standing
            // there.
            if (moviments.movesCanBeClonedToOtherPiecesOnSameSquare) {
                casellesAnalitzades[fitxa.casella!!] = fitxa
            }

            for (m in moviments) {
                if (m.teDesti()) movimentsCalculats.add(m)
            }
        }
    }

    // Creates new pieces rather than copying them, so a clone has as many pieces as this player,
    // none placed yet; the neutral piece is matched by its index in each board controller's list.
    private fun clonarBase(jugador: Jugador, tauler: Tauler) {
        jugador.addFitxes(fitxes.size)
        fitxaNeutre?.apply {
            val indexFitxaNeutre = this@Jugador.tauler!!.controlador.fitxesNeutres!!.indexOf(this)
            jugador.fitxaNeutre = tauler.controlador.fitxesNeutres!![indexFitxaNeutre]
        }
        jugador.casellesTotals = casellesTotals
        jugador.tauler = tauler
    }

    // True for a single die, or when every die agrees on whether it is waiting to roll; a mix
    // blocks the press. An empty dice list also gives true.
    private fun potPremerDaus(): Boolean {
        if (daus.size == 1) return true
        var rodant: Boolean? = null
        for (d in daus) {
            if (rodant == null) rodant = d.isEsperantRodar()
            if (rodant != d.isEsperantRodar()) return false
        }
        return true
    }

    private fun potRodarDaus(): Boolean {
        // Rolling needs at least one die, the controller in the esperantDaus phase and the first
        // die waiting.
        return (daus.size > 0 && tauler!!.controlador.faseActual === Controlador.Fases.esperantDaus && daus[0].isEsperantRodar())
    }

    /**
     * Afegeix una fitxa al jugador
     */
    fun addFitxa(): Fitxa {
        val fitxa = Fitxa()
        fitxa.jugador = this
        fitxes.add(fitxes.size, fitxa)
        return fitxa
    }

    /**
     * Afegeix una fitxa neutre al jugador
     *
     * @param fit
     */
    fun addFitxaNeutra(fit: FitxaNeutra) {
        // A neutral piece belongs to at most one player, so it is detached from its previous owner
        // first.
        if (fit.jugador != null) {
            fit.jugador!!.removeFitxaNeutra()
        }
        fit.jugador = this
        fitxaNeutre = fit
    }

    /**
     * Crea i afegeix un nombre de fitxes
     *
     * @param i numero de fitxes a afegir
     */
    fun addFitxes(i: Int) {
        for (x in 0..i - 1) {
            addFitxa()
        }
    }

    internal fun clonarPerMiniMax(taulerPareClon: Tauler): Jugador {
        val clon = IdlePlayer(
            torn,
            nom!!,
            daus.size
        )
        clonarBase(clon, taulerPareClon)
        return clon
    }

    internal fun clonarPerOnline(taulerPareClon: Tauler): Jugador {
        val clon = VirtualPlayer(
            torn = torn,
            nom = nom!!,
            totalDaus = daus.size
        )
        clonarBase(clon, taulerPareClon)
        return clon
    }

    /**
     * Retorna si el jugador es capaç de poguer moure alguna fitxa sense saber els valors dels daus
     * @return true o false
     */
    fun comprovaPotMoureNoSabentDaus(): Boolean {
        // Parxis: a piece in the dead square that the exit square can accept is a move whatever
        // the dice show.
        if (this.tauler!!.controlador is ControladorParxis && !this.tauler!!.getCasellaMortes(torn).fitxes.isEmpty() && this.tauler!!.getCasellaSortida(torn) != null && this.tauler!!.getCasellaSortida(torn)!!.potQuedarse(
                this.tauler!!.getCasellaMortes(torn).fitxes[0]
            )
        ) return true

        // Reversi: tests only the first piece against every CasellaReversi, and does not fall
        // through to the dice loop.
        if (this.tauler!!.controlador is ControladorReversi) {
            val fitxa = fitxes[0]
            this.tauler!!.caselles.forEach {
                if (it is CasellaReversi && it.potQuedarsePerContaun(fitxa)) return true
            }
            return false
        }

        //Prova tots els valors possibles d'un dau
        for (fitxa in fitxes) {
            // Each face 1 to 6 is turned into one or more step counts by the controller before
            // testing the piece's moves.
            for (x in 1..6) {
                for (pasos in (tauler!!.controlador.getQuantMou(this, x))) {
                    if (fitxa.movimentsSegonsNumero(pasos).teDestins()) return true
                }
            }
        }
        return false
    }

    /**
     * Retorna si el jugador es capaç de moure alguna fitxa segons els valors dels dau
     * @return true o false
     */
    fun comprovaPotMoureSabentDaus(): Boolean {
        // Uses the moves for the dice as they are now, so it is meaningful only after they stop.
        for (f in fitxes) {
            if (f.lazyMoviments().teDestins()) {
                return true
            }
        }
        if (fitxaNeutre != null && fitxaNeutre!!.lazyMoviments().teDestins()) {
            return true
        }
        return false
    }

    fun engegarDaus() {
        if (potRodarDaus()) {
            var rodar = 0
            // Rolls all dice together, repeating while tagradenElsDaus rejects the result; the
            // tenth roll is kept whatever it is.
            do {
                rodar++
                for (d in daus) d.engegar()
            } while (!this.tagradenElsDaus() && rodar < 10)
            tauler!!.controlador.addMissatge(GameMessage.msg_dice_rolling, Controlador.TIPUS_MISSATGE.persona)
        }
    }

    fun getDausFalten(): Int {
        var total = 0
        for (d in daus) if (!d.isUtilitzat) total++
        return total
    }

    fun iniciEsperantDaus() {
        for (dau in daus) {
            // Each die receives the current time as the start of its waiting period.
            dau.iniciEsperant(SystemUtils.currentTimeMillis())
        }
    }

    // msgObligatori ends as the reason from the last mandatory piece found, and a reason for the
    // neutral piece overrides it.
    fun lazyFitxesObligatories(): List<Fitxa> {
        if (fitxesObligatories == null) {
            var msgNeutre: GameMessage? = null
            msgObligatori = null
            fitxesObligatories = ArrayList()
            for (f in fitxes) {
                val historial = f.casella?.teMotiuObligatoriMoureFitxa(f, daus)
                if (historial != null) {
                    fitxesObligatories!!.add(f)
                    msgObligatori = historial
                }
            }
            if (fitxaNeutre != null && fitxaNeutre!!.casella != null) {
                msgNeutre = fitxaNeutre!!.casella!!.teMotiuObligatoriMoureFitxa(fitxaNeutre!!, daus)
            }
            if (fitxaNeutre != null && msgNeutre != null) {
                fitxesObligatories!!.add(fitxaNeutre!!)
                msgObligatori = msgNeutre
            }
        }
        return fitxesObligatories!!
    }

    fun lazyMovimentsPossibles(): List<Moviment> {
        if (calCalcularMoviments) {
            // The flag is cleared before computing, and the list and square cache are emptied so
            // no stale moves remain.
            calCalcularMoviments = false
            movimentsCalculats.clear()
            casellesAnalitzades.clear()
            // Capture bonus: the only moves are removals of the next player's pieces whose squares
            // need analysing, from their square to that player's dead square.
            if (premiMenjarContraria) {
                if (tauler != null) {
                    val jugadorContrari = tauler!!.getSeguentJugador(this)
                    if (jugadorContrari != null && tauler != null) {
                        val caselaMortes = tauler!!.getCasellaMortes(jugadorContrari.torn)
                        if (caselaMortes != null) {
                            val mortes = jugadorContrari.fitxes.filter {
                                val casella = it.casella
                                casella?.calAnalitzarMoviments() == true
                            }
                            for (f in mortes) {
                                // A piece that cannot be taken still gets a move carrying
                                // msg_cant_remove_mill; each move is also forced onto its piece.
                                val mtemp: Moviment = if (f.casella?.podenMatar(f) == true) {
                                    Moviment(f, arrayListOf(f.casella!!, caselaMortes)).also {
                                        it.isJustACapture = true
                                    }
                                } else {
                                    Moviment(f, GameMessage.msg_cant_remove_mill)
                                }
                                movimentsCalculats.add(mtemp)
                                f.forceMoves(mtemp)
                            }
                        }
                    }
                }
            } else {
                for (f in fitxes) {
                    if (f.casella!!.calAnalitzarMoviments()) {
                        analitzarMoviments(f)
                    }
                }
                analitzarMoviments(fitxaNeutre)
                // Outside editing mode the controller's revisarMoviments receives the full list
                // for this player.
                if (!tauler!!.controlador.editing) {
                    tauler!!.controlador.revisarMoviments(movimentsCalculats, this)
                }
            }
        }
        return movimentsCalculats
    }

    // Returns a new list holding every possible move, so callers can change it without touching
    // the cache.
    fun millorsMovimentsImmediat(puntsMax: Int): List<Moviment> {
        val ret = ArrayList<Moviment>()
        ret.addAll(this.lazyMovimentsPossibles())
        return ret
    }

    /**
     * Retorna si el jugador en el seu torn només podrà moures
     * una fitxa d'una casella determinada (Typo de dama,parxis etc)
     *
     * @return la casella nomes
     */
    fun nomesPotMoureUnaCasella(): Casella? {
        // Null both when there are no moves and when moves start from two different squares; e.g.
        // two moves from square A return A.
        var notNull: Casella? = null

        val moviments = this.lazyMovimentsPossibles()
        for (m in moviments) {
            if (notNull == null) notNull = m.fitxaAMoure!!.casella
            else if (notNull != m.fitxaAMoure!!.casella) return null
        }

        return notNull
    }

    /**
     * Atura els daus
     */
    fun pararDaus() {
        // The controller is told before the dice stop and again after all have stopped.
        tauler!!.controlador.beforeDauTirats()
        for (dau in this.daus) {
            dau.parar()
        }
        tauler!!.controlador.dauTirat()
    }

    fun premerDaus() {
        // A press rolls when rolling is allowed and otherwise stops the dice.
        if (potPremerDaus()) {
            if (potRodarDaus()) this.engegarDaus()
            else this.pararDaus()
        }
    }

    // Clears bonuses, counters and dice, takes every piece off its square with its data cleared,
    // and marks moves for recomputation.
    internal open fun reiniciar() {
        setPremiMoure(0)
        this.isPremiRepetirTirada = false
        this.premiMenjarContraria = false
        sisos = 0
        this.tornsParat = 0

        ultimaFitxaMoguda = null
        for (d in this.daus) d.reiniciar()
        for (f in fitxes) {
            f.dades = null
            if (f.casella != null) {
                f.casella!!.removeFitxa(f)
            }
            f.casella = null
        }
        this.resetMoviments()
    }

    /**
     * Treu la fitxa neutra al jugador
     */
    fun removeFitxaNeutra() {
        if (fitxaNeutre != null) {
            fitxaNeutre!!.jugador = null
            fitxaNeutre = null
        }
    }

    fun resetMoviments() {
        calCalcularMoviments = true
        fitxesObligatories = null
        for (f in fitxes) f.resetMoviments()
        fitxaNeutre?.resetMoviments()
    }

    fun setPremiMenjarContraria(b: Boolean, historialPropi: GameMessage? = null, historialMaquina: GameMessage? = null) {
        _premiMenjarContraria = b
        // The message goes into msgRepetir, the field setPremiRepetirTirada also writes; the
        // machine text is used for a JugadorVirtual.
        msgRepetir = if (this is JugadorVirtual) historialMaquina else historialPropi
    }

    fun setPremiMoure(pm: Int, historialPropi: GameMessage? = null, historialMaquina: GameMessage? = null) {
        _premiMoure = pm
        // The machine message is chosen for a JugadorVirtual, the player's own message otherwise.
        msgPremi = if (this is JugadorVirtual) historialMaquina else historialPropi
    }

    fun setPremiRepetirTirada(b: Boolean, historialPropi: GameMessage? = null, historialMaquina: GameMessage? = null) {
        this.premiRepetirTirada = b
        msgRepetir = if (this is JugadorVirtual) historialMaquina else historialPropi
        if (b) {
            // The controller is notified only when the bonus is granted, not when it is cleared.
            tauler?.controlador?.onPremiRepetir(torn)
        }
    }

    fun addTornsParat() {
        tornsParat++
    }

    open fun afegeixMovimentAmbSumaDaus(): Boolean {
        // Default true; subclasses may override it.
        return true
    }

    /**
     * Els punts o moviuments que guanya/perd el jugador dependent de la tirada dels daus.
     * @return Els punts guanyats o perduts
     */
    var premiMoure: Int
        get() = _premiMoure
        set(value) {
            setPremiMoure(value)
        }

    /**
     * Indica si el jugador propaussa menjar una fitxa contrària com a única jugada possible
     * @return true o false
     */
    var premiMenjarContraria: Boolean
        get() = _premiMenjarContraria
        set(value) {
            setPremiMenjarContraria(value)
        }

    open fun tagradenElsDaus(): Boolean {
        //Si pot moure agrada tirar els daus
        if (comprovaPotMoureSabentDaus())
            return true

        //Si té premi de repetir tirada també li agraden
        if (this.isPremiRepetirTirada)
            return true
        // Stuck 0 turns always accepts; 2 turns accepts when a draw from 1 to 4 is at least 2,
        // chance 3/4; over 4 turns, e.g. 5, accepts only when a draw from -5 to 4 equals 4, chance
        // 1/10.
        var trobar = tornsParat
        val torn = if (trobar > 4) {
            val torn =
                Random.nextInt(trobar + 5) - trobar
            trobar = 4
            torn
        } else {
            1 + Random.nextInt(
                4
            )
        }

        return trobar <= torn
    }

    fun totesVives(): Boolean {
        for (f in fitxes) {
            // Any piece on a CasellaPreso means not all pieces are alive.
            if (f.casella is CasellaPreso) return false
        }
        return true
    }

    fun totsDausUtilitzats(): Boolean {
        // While the controller is editing this is false, so the dice never count as all used.
        if (tauler != null && tauler!!.controlador != null && tauler!!.controlador.editing) return false
        for (d in daus) {
            if (!d.isUtilitzat) return false
        }
        return true
    }

    fun resetTornsParat() {
        tornsParat = 0
    }
}
