/*
 * Models one player: its pieces, an optional neutral piece, its dice and the reward flags set by
 * the rules controller reached through tauler. Legal moves are built lazily by
 * lazyMovimentsPossibles and cached until resetMoviments raises calCalcularMoviments again, so the
 * cache must be reset after anything on the board changes. A dice press goes through premerDaus,
 * which either starts a roll or stops the dice between two controller callbacks. A roll is
 * repeated while tagradenElsDaus rejects it. Clones for minimax or online play get the same piece
 * count, the matching neutral piece and casellesTotals on another board.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Controlador
import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis
import cat.minkusoft.jocstaulercore.model.controlador.ControladorReversi
import cat.minkusoft.jocstaulercore.model.controlador.Dau
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual

import e.a.a.a.JugadorMinimax
import e.a.a.a.JugadorOnline
import e.a.a.c.t0.Missatge
import e.a.a.e.Colors
import e.a.a.e.Temps

import kotlin.random.Random

/**
 * torn is used as a zero-based turn index, so the default name is torn + 1 as text; totalDaus sets
 * how many dice are created.
 */
open class Jugador(val torn:Int, nom:String?, totalDaus:Int) {
    private var _premiMenjarContraria: Boolean = false

    var premiMenjarContraria: Boolean
        get() = _premiMenjarContraria
        set(premi) {
            // Routes through setPremiMenjarContraria with both messages null, so the message field
            // that setter writes becomes null as well.
            setPremiMenjarContraria(premi)
        }

    private var _premiMoure = 0

    var premiMoure: Int
        get() = _premiMoure
        set(value) {
            // Routes through setPremiMoure with no messages, which also sets msgPremi to null.
            setPremiMoure(value)
        }

    private var premiRepetirTirada = false

    var isPremiRepetirTirada: Boolean
        get() = premiRepetirTirada
        set(repetir) {
            // Routes through setPremiRepetirTirada, so msgRepetir becomes null and a true value
            // also notifies the controller.
            setPremiRepetirTirada(repetir)
        }

    var color = 0
    set(value){
        // The stored value is always the result of Colors.normalitza, never the raw argument.
        field = Colors.normalitza(value)
    }
    var fitxaNeutre: FitxaNeutra? = null
        private set

    /**
     * Null means not computed yet; lazyFitxesObligatories fills it and resetMoviments sets it back
     * to null.
     */
    private var fitxesObligatories: MutableList<Fitxa>? = null

    var msgObligatori: Missatge? = null
        private set

    var msgPremi: Missatge? = null
        private set

    var msgRepetir: Missatge? = null
        private set

    var sisos = 0

    var tauler: Tauler? = null

    /**
     * Counts turns in which the player could not move; tagradenElsDaus uses it to decide whether
     * an unplayable roll is accepted.
     */
    private var tornsParat = 0

    var ultimaFitxaMoguda: Fitxa? = null

    /**
     * Starts at -1 and is copied unchanged into clones by clonarBase.
     */
    private var casellesTotals = -1

     /**
      * Result cache of lazyMovimentsPossibles, valid only while calCalcularMoviments is false.
      */
     private val movimentsCalculats = ArrayList<Moviment>()

     private var calCalcularMoviments = true

     /**
      * Maps a square to the first analysed piece on it whose moves can be shared, so later pieces
      * on that square copy them.
      */
     private val casellesAnalitzades = HashMap<Casella, Fitxa>()

    val fitxes = mutableListOf<Fitxa>()

    var daus: MutableList<Dau> = ArrayList(totalDaus)
        protected set

    var nom: String? = (torn + 1).toString()

    init {
        repeat(totalDaus){this.daus.add(Dau(this))}
        // Only spaces are trimmed, so a name made solely of spaces keeps the default.
        if (nom != null && nom.trim(' ').isNotEmpty()) {
            this.nom = nom
        }
    }


    /**
     * A null piece is ignored. A piece on an already analysed square copies that square's moves
     * and adds nothing to movimentsCalculats; otherwise its own moves are computed and each move
     * with a destination is added.
     */
    private fun analitzarMoviments(fitxa: Fitxa?){
        fitxa?: return
        if (casellesAnalitzades.keys.contains(fitxa.casella)) {
                fitxa.copiaMoviments(casellesAnalitzades[fitxa.casella]!!)
        } else {
            val moviments = fitxa.lazyMoviments()
            // The square is registered only when its moves may be cloned; otherwise every piece on
            // it is analysed on its own.
            val calPosarAlDiccionari = moviments.getMovesCanBeClonedToOtherPiecesOnSameSquare()
            if (calPosarAlDiccionari) {
                casellesAnalitzades[fitxa.casella!!] = fitxa
            }
            for (m in moviments){
                if (m.teDesti())  //No afegim moviments buits
                    movimentsCalculats.add(m)
            }
        }



    }


    /**
     * The clone gets fresh pieces, the same number but not their positions. The neutral piece is
     * found by its index in the parent's neutral list and mapped to the piece at that index on the
     * clone's board.
     */
    private fun clonarBase(clon:Jugador, taulerPareClon:Tauler){
        clon.addFitxes(fitxes.size)
        if (fitxaNeutre != null){
            val indexFitxaNeutra = tauler!!.controlador.getFitxesNeutres()!!.indexOf(fitxaNeutre!!)
            clon.fitxaNeutre = taulerPareClon.controlador.getFitxesNeutres()!![indexFitxaNeutra]
        }
        clon.casellesTotals = casellesTotals
        clon.tauler = taulerPareClon
    }

    internal fun clonarPerMiniMax(taulerPareClon:Tauler):Jugador{
        val clon = JugadorMinimax(torn, nom!!, daus.size)
        clonarBase(clon,taulerPareClon)
        return clon
    }




    internal fun clonarPerOnline(taulerPareClon:Tauler):Jugador{
            val clon = JugadorOnline(torn, nom, daus.size)
            clonarBase(clon,taulerPareClon)
            return clon
    }

    /**
     * With one die the press is always allowed; with more, every die must agree on
     * isEsperantRodar, so one rolling and one waiting makes this false.
     */
    private fun potPremerDaus(): Boolean {
        if (daus.size == 1) {
            return true
        }

        var esperantRodar: Boolean? = null

        for (d in daus) {
            if (esperantRodar == null) {
                esperantRodar = d.isEsperantRodar
            }

            if (esperantRodar != d.isEsperantRodar) {
                return false
            }
        }

        return true
    }


    /**
     * Rolling needs at least one die, the controller in phase esperantDaus, and the first die
     * waiting.
     */
    private fun potRodarDaus(): Boolean {
        return daus.size > 0 && tauler!!.controlador.faseActual === Controlador.Fases.esperantDaus && daus[0].isEsperantRodar
    }

    fun addFitxa():Fitxa{
        val f = Fitxa()
        f.jugador = this
        fitxes.add(fitxes.size, f)
        return f
    }


    fun addFitxaNeutra(fit: FitxaNeutra) {
        // A neutral piece has only one owner, so the previous owner's link is cleared first.
        if (fit.jugador != null) {
            fit.jugador!!.removeFitxaNeutra()
        }
        fit.jugador = this
        this.fitxaNeutre = fit
    }

    fun addFitxes(total: Int) {
        repeat(total){
            addFitxa()
        }
    }

    fun addTornsParat(){
        tornsParat++
    }

    /**
     * Decides before the dice are known whether a move could exist. In Parxis, a piece waiting in
     * the dead square that the exit square accepts is enough. In Reversi, any CasellaReversi
     * accepting the first piece counts. Otherwise each piece is tried with every move amount the
     * controller derives from the values 1 to 6.
     */
    fun comprovaPotMoureNoSabentDaus():Boolean {
        val regles = tauler!!.controlador
        if (regles is ControladorParxis){
            if (tauler!!.getCasellaMortes(torn)!!.fitxes.isNotEmpty()){
                if (tauler!!.getCasellaSortida(torn)!=null) {
                    if (tauler!!.getCasellaSortida(torn)!!
                                    .potQuedarse(tauler!!.getCasellaMortes(torn)!!.fitxes[0])){
                        return true
                    }
                }
            }
        }

        if (tauler!!.controlador is ControladorReversi){
            // Requires at least one piece.
            val fitxa = fitxes[0]
            for (c in tauler!!.getCaselles()){
                if (c is CasellaReversi && c.potQuedarsePerContaun(fitxa)){
                    return true
                }
            }
            return false
        }

        for (f in fitxes){
            for (i in 1..6) {
                val moviments = tauler!!.controlador.getQuantMou(this, i)
                for (num in moviments) {
                    if (f.movimentsSegonsNumero(num).teDestins()){
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * Uses each piece's moves for the current dice, then the neutral piece's.
     */
    fun comprovaPotMoureSabentDaus():Boolean{
        for (fi in fitxes) {
            if (fi.lazyMoviments().teDestins()) {
                return true
            }
        }

        if (fitxaNeutre != null && fitxaNeutre!!.lazyMoviments().teDestins()) {
            return true
        }
        return false
    }

    fun engegarDaus() {
        if (!potRodarDaus()) return

        var tries = 0
        do {
            tries++
            for (d in daus) {
                d.engegar()
            }
        } while (!tagradenElsDaus() && tries < 10)
        tauler!!.controlador.addMissatge(
                Missatge.msg_dice_rolling,
                Controlador.TIPUS_MISSATGE.persona
        )
    }

    // Quants daus encara no s'han utilitzat
    fun getDausFalten(): Int {
        var result = 0
        for (d in daus) {
            if (!d.isUtilitzat) {
                result++
            }
        }
        return result
    }


    fun iniciEsperantDaus() {
        for (d in daus) {
            d.iniciEsperant(Temps.ara())
        }
    }





    /**
     * Builds the list once until resetMoviments. Each piece whose square gives a reason to move it
     * with the current dice is added. msgObligatori keeps the last reason found, and the neutral
     * piece, checked last, overrides the others.
     */
    fun lazyFitxesObligatories():List<Fitxa> {
        if (fitxesObligatories == null) {
            var mNeutre: Missatge? = null
            msgObligatori = null
            fitxesObligatories = ArrayList()
            for (f in fitxes) {
                val mFitxa = f.casella?.teMotiuObligatoriMoureFitxa(f, daus)
                if (mFitxa != null) {
                    fitxesObligatories!!.add(f)
                    msgObligatori = mFitxa
                }
            }
            if (fitxaNeutre?.casella != null) mNeutre = fitxaNeutre!!.casella!!.teMotiuObligatoriMoureFitxa(fitxaNeutre!!, daus)

            if (fitxaNeutre != null && mNeutre != null) {
                fitxesObligatories!!.add(fitxaNeutre!!)
                msgObligatori = mNeutre
            }
        }
        return fitxesObligatories!!
    }

    /**
     * On a reset cache, either lists the next player's pieces to capture under
     * premiMenjarContraria, or analyses own pieces and the neutral piece and, unless editing, lets
     * the controller filter. Returns the cached list itself.
     */
    fun lazyMovimentsPossibles(): List<Moviment> {
        if (calCalcularMoviments) {
            // The flag is cleared first, so an early return below caches an empty list until the
            // next reset.
            calCalcularMoviments = false

            movimentsCalculats.clear()
            casellesAnalitzades.clear()

            if (premiMenjarContraria) {
                //Quan hagi de matar fitxes de l'adversari.
                val adversaris = tauler?.getSeguentJugador(this)
                adversaris?:return movimentsCalculats
                val caselladeMorts = tauler?.getCasellaMortes(adversaris.torn)
                caselladeMorts?.let {
                    val fitxesAdversaries = ArrayList<Fitxa>()
                    for (f in adversaris.fitxes) {
                        if (f.casella?.calAnalitzarMoviments() == true) fitxesAdversaries.add(f)
                    }
                    for (f in fitxesAdversaries) {
                        val m : Moviment
                        // A capturable piece gets a capture-only path from its square to the
                        // opponent's dead square; any other piece gets a move carrying
                        // msg_cant_remove_mill. Both kinds are forced onto the piece.
                        if (f.casella?.podenMatar(f) == true) {
                            val moviments =  arrayListOf(f.casella!!, caselladeMorts)
                            m = Moviment(f, moviments)
                            m.setJustACapture(true)
                        } else {
                            m = Moviment(f, Missatge.msg_cant_remove_mill)
                        }
                        movimentsCalculats.add(m)
                        f.forceMoves(m)
                    }
                }

            } else {

                for (f in fitxes) {
                    // Every own piece must be on a square here.
                    if (f.casella!!.calAnalitzarMoviments()) analitzarMoviments(f)
                }
                analitzarMoviments(fitxaNeutre)
                if (!tauler!!.controlador.editing)
                tauler!!.controlador.revisarMoviments(movimentsCalculats, this)
            }
        }
        return movimentsCalculats
    }

    /**
     * Returns a new list holding every possible move, so callers can change it without touching
     * the cache.
     */
    fun millorsMovimentsImmediat(max: Int):List<Moviment> {
        val result = ArrayList<Moviment>()
        result.addAll(lazyMovimentsPossibles())
        return result
    }

    /**
     * Returns the one source square shared by all moves, compared by identity; null when there are
     * no moves or two moves start from different squares.
     */
    fun nomesPotMoureUnaCasella(): Casella? {
        var casella: Casella? = null
        for (m in lazyMovimentsPossibles()) {
            if (casella == null) {
                casella = m.fitxaAMoure!!.casella
            } else if (casella !== m.fitxaAMoure!!.casella) {
                return null
            }
        }
        return casella
    }

    fun pararDaus() {
        // The controller is told both before and after all dice are stopped.
        tauler!!.controlador.beforeDauTirats()
        for (d in daus) {
            d.parar()
        }
        tauler!!.controlador.dauTirat()
    }

    fun premerDaus() {
        // A press is ignored while the dice disagree; otherwise waiting dice start rolling and
        // rolling dice stop.
        if (!potPremerDaus()) return
        if (potRodarDaus()) {
            engegarDaus()
        } else {
            pararDaus()
        }
    }


    /**
     * Clears rewards, counters and dice, takes every piece off its square and drops its data, then
     * invalidates the move caches.
     */
    internal open fun reiniciar() {
        setPremiMoure(0)
        setPremiRepetirTirada(false)
        setPremiMenjarContraria(false)
        sisos = 0
        tornsParat = 0
        ultimaFitxaMoguda = null
        for (d in daus) {
            d.reiniciar()
        }
        for (f in fitxes) {
            f.dades = null
            if (f.casella != null) {
                f.casella!!.removeFitxa(f)
            }
            f.casella = null
        }
        resetMoviments()
    }

    fun removeFitxaNeutra() {
        if (fitxaNeutre != null) {
            fitxaNeutre!!.jugador = null
            fitxaNeutre = null
        }
    }

    /**
     * Next calls to lazyMovimentsPossibles and lazyFitxesObligatories will recompute.
     */
    fun resetMoviments() {
        calCalcularMoviments = true
        fitxesObligatories = null
        for (f in fitxes) {
            f.resetMoviments()
        }
        if (fitxaNeutre != null) {
            fitxaNeutre!!.resetMoviments()
        }
    }

    fun resetTornsParat() {
        tornsParat = 0
    }

    fun setPremiMenjarContraria(premi: Boolean, msgPremiPersona: Missatge? = null, msgPremiAuto: Missatge? = null) {
        _premiMenjarContraria = premi
        // JugadorVirtual players get the automatic message, others the personal one; this setter
        // stores it in msgRepetir.
        msgRepetir = if (this is JugadorVirtual) msgPremiAuto else msgPremiPersona
    }

    fun setPremiMoure(premi: Int, msgPremiPersona: Missatge? = null, msgPremiAuto:Missatge? = null) {
        _premiMoure = premi
        msgPremi = if (this is JugadorVirtual) msgPremiAuto else msgPremiPersona
    }

    fun setPremiRepetirTirada(repetir: Boolean, msgPremiPersona: Missatge? = null, msgPremiAuto: Missatge? = null) {
        premiRepetirTirada = repetir
        msgRepetir = if (this is JugadorVirtual) msgPremiAuto else msgPremiPersona
        // The controller is notified only when a repeat is granted, not when it is cleared.
        if (repetir){
            tauler?.controlador?.onPremiRepetir(torn)
        }
    }

    /**
     * A roll with a possible move, or with a pending repeat, is accepted. Otherwise with
     * tornsParat up to 4, r is 1 to 4 and the roll passes when r is at least tornsParat: 0 or 1
     * always passes, 3 passes half the time. Above 4, r ranges from -tornsParat to 4 and must
     * equal 4, e.g. 1 in 10 for tornsParat 5.
     */
    open fun tagradenElsDaus():Boolean{
        var nou: Boolean
        if (comprovaPotMoureSabentDaus() || premiRepetirTirada){
            nou = true
        } else {
            // Si no pot moure, la tirada s'accepta a l'atzar segons els torns que porta parat
            nou = false
            var min = 4
            val r: Int
            if (tornsParat > 4) {
                r = Random.nextInt(tornsParat + 4 + 1) - tornsParat
            } else {
                r = Random.nextInt(4) + 1
                min = tornsParat
            }
            if (min <= r) {
                nou = true
            }
        }
        return nou
    }

    fun totesVives():Boolean{
        for (f in fitxes) {
            // Any piece in a CasellaPreso means not all are alive.
            if (f.casella is CasellaPreso) return false
        }
        return true
    }

    /**
     * Observa si tots els daus a disposició del jugador han estat utilitzats
     */
    fun totsDausUtilitzats(): Boolean {
        //només hem de tenir en compte els daus quan estem jugant
        tauler?.controlador?.let{if (it.editing) return false }

        for (d in daus) {
            if (!d.isUtilitzat) {
                return false
            }
        }
        return true
    }

    open fun afegeixMovimentAmbSumaDaus():Boolean{
        // Base players always allow it; subclasses may override.
        return true
    }
}
