/*
 * Sets up a race game with five pieces per player and a single die, with neutral barricade pieces
 * on marked caselles. At the start every piece goes to its player's getCasellaMortes casella and
 * the barricades are built and placed; then each casella is walked from the first player's side so
 * that its distances get worked out. The barricades list is built once and reused. If
 * fitxesNeutres is read first, it builds the list without placing it. The score joins the barriers
 * on the leading piece's shortest path with the sorted piece distances. getTipusJugador and
 * nouComputeMovementDelegate map between player types and MinimaxPlayer settings.
 */
package cat.minkusoft.jocstauler.model.controlador

import ai.AbstractPlayer
import ai.MinimaxPlayer
import app.board.BoardLayer
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.CasellaBarricade
import cat.minkusoft.jocstauler.model.CasellaBarricadeBifurcacio
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.FitxaNeutra
import cat.minkusoft.jocstauler.model.ICasellaSortida
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.MovimentFitxaList
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase

class ControladorBarricade : Controlador() {
    /**
     * One neutral piece per casella that starts with a barricade, in board order; null until
     * crearBarreres first runs.
     */
    private var barricades: MutableList<FitxaNeutra>? = null

    override fun colocaFitxesInici() {
        for (jugador in tauler.jugadorsCollection) {
            for (fitxa in jugador.fitxes)
                tauler.getCasellaMortes(jugador.torn).addFitxa(fitxa)
        }

        crearBarreres(true)

        // Only the first player's side is used here, and the values returned by these calls are
        // discarded.
        val jugador0 = tauler.jugadorsCollection.first()
        for (casella in tauler.caselles) {
            // calcula les distàncies de cada casella
            casella.getAnterior(jugador0)
            // Exit caselles (ICasellaSortida) are skipped for quantesFalten.
            if (casella !is ICasellaSortida)
                casella.quantesFalten(jugador0)
            //per les bifuracions també se li indica la distancia pels dos camins
            if (casella is CasellaBarricadeBifurcacio)
                casella.getAnterior2(jugador0)
        }
    }

    /**
     * Returns early if the list exists and no placing is asked for. Otherwise it gathers the
     * marked CasellaBarricade in board order, makes one FitxaNeutra per casella on the first call
     * and, when placing, puts piece i on casella i. With three marked caselles, piece 0 goes to
     * the first one every time, so the same objects keep the same homes on each new game.
     */
    private fun crearBarreres(crearFitxesNeutres: Boolean) {

        if (barricades != null && !crearFitxesNeutres) return

        val caselles = ArrayList<Casella>()
        for (c in tauler.caselles)
            if (c is CasellaBarricade)
                if (c.isTeBarricadeAlInici)
                    caselles.add(c)   //s'han d'agafar en el mateix ordre sempre


        if (barricades == null) {
            this.barricades = ArrayList()
            for (i in caselles.indices) {
                val fitxa = FitxaNeutra ()
                barricades!!.add(fitxa)
            }
        }

        if (crearFitxesNeutres) {  //posar barreres a les caselles creades
            for (i in caselles.indices) {
                val c = caselles[i]
                c.addFitxa(this.barricades!![i])
            }
        }// else: ja estaven creades les fitxes barrera

    }

    override fun newInstance(): ControladorBarricade {
        return ControladorBarricade()
    }

    override fun logicaDespresDeDau(): Boolean {
        return true
    }

    /**
     * Weight is 1 only when a move is marked on the touch controller and casella is its
     * destination, and 0.5 in every other case.
     */
    override fun factorFitxesDestins(casella: Casella, movimentFitxaList: MovimentFitxaList, touchController: BoardLayer): Float {
        if (touchController.teMovimentMarcat() && touchController.movimentMarcat() != null) {
            val moviment = touchController.movimentMarcat()
            if (casella === moviment?.casellaDesti)
                return 1f
        }
        return 0.5f
    }

    override fun setBooleanRule(key: String, b: Boolean) {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun setStringRule(key: String, value: String) {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun getStringRule(key: String): String {
        throw RuntimeException("no prefs in backgammon")
    }

    override val fitxesNeutres: List<FitxaNeutra>?
        get() {
            // Builds the list without placing it, so it exists before colocaFitxesInici runs.
            if (barricades == null) crearBarreres(false)
            return barricades
        }

    override val standardRules: StandardRulesBase? = null

    override fun numFitxesJugador(): Int {
        return 5
    }

    override fun opcionsDau(): Array<IntArray> {
        // One die, values 1 to 6.
        return arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf(3), intArrayOf(4), intArrayOf(5), intArrayOf(6))
    }

    override fun dobleConfirmacioFitxaMarcadaAutomaticament(): Boolean {
        return true
    }

    override fun lazyCasellesMaximes(): Int {
        return tauler.lazyCasellesMaximesUnaFitxa()
    }

    /**
     * el número de caselles que li falten a la fitxa més avançada.
     *
     * @param jug
     */
    override fun quantesFalten(jug: Jugador): Int {
        //NOTE: per barreres cal retornar el camí mínim per arribar a la casa de sortida (no  els voltants)
        return jug.fitxes.fold(Int.MAX_VALUE) { acc, fit -> Math.min(acc, fit.casella!!.quantesFalten(jug)) }
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    /**
     * heurística ajustada pel torn i el tipus de jugador.
     *
     * @return un numero que sera minim pels moviments que beneficiin al jugador
     */

    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        // Returns 0 when torn has no player, or as soon as any piece has 0 left.
        val jugador = tauler.getJugador(torn)
        if (jugador == null) return 0f

        val falten = IntArray(jugador.fitxes.size)

        var res = 0f


        var minima: Fitxa? = null
        var pos = 0
        var minim = Integer.MAX_VALUE
        var fitxa: Fitxa
        for (a in jugador.fitxes) {
            fitxa = a

            val i = fitxa.casella!!.quantesFalten(jugador)
            falten[pos++] = i
            if (i == 0) //ha guanyat
                return 0f
            else if (i < minim) {
                minim = i
                minima = fitxa
            }
        }

        // Sorted in ascending order, so the piece closest to the goal takes the largest weight
        // below.
        falten.sort()


        // cada barrera del camí mínim de la fitxa més avançada pesa 5
        res = (minima!!.casella as CasellaBarricade).quantesBarreresCamiMinim(torn) * 5f
        if (!propi)
            // For the opponent's side, barriers counted with the extra argument 6 are added once,
            // on top of the weight of 5.
            res += (minima.casella as CasellaBarricade).quantesBarreresCamiMinim(torn, 6).toFloat()

        // suma de les distàncies ordenades, dividides per (i+1)^2
        for (i in falten.indices) {
            val id = i + 1

            // Distances 3, 8, 10 give 3/1 + 8/4 + 10/9 ≈ 6.11.
            res += (falten[i] / Math.pow(id.toDouble(), 2.0)).toFloat()
        }

        // A player holding a neutral piece (fitxaNeutre) gets 15 off.
        if (jugador.fitxaNeutre != null)
            res -= 15f

        // The player's own score is scaled by 1.5.
        return if (propi) 1.5f * res else res
    }

    /**
     * Only the exact MinimaxPlayer class is read: voltes 0 gives TYPE_AUTOMATIC, 1 gives TYPE_IA2
     * and 2 gives TYPE_IA3. Any other value or delegate gives TYPE_AUTOMATIC, so a TYPE_IA1 player
     * made with 0 reads back as automatic.
     */
    override fun getTipusJugador(delegate: AbstractPlayer): PlayerType {
        //Normalment se li passa una IA
        if (delegate.javaClass === MinimaxPlayer::class.java) {
            val voltes = (delegate as MinimaxPlayer).voltes
            when (voltes) {
                0 -> return PlayerType.TYPE_AUTOMATIC
                voltes4 -> return PlayerType.TYPE_IA2
                voltes5 -> return PlayerType.TYPE_IA3
            }
        }

        return PlayerType.TYPE_AUTOMATIC
    }

    /**
     * TYPE_ONLINE, TYPE_AUTOMATIC and TYPE_IA1 get voltes 0, TYPE_IA2 gets 1 and every other type
     * gets 2, each with its own float argument.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): AbstractPlayer {
        if (type == PlayerType.TYPE_ONLINE) {
            return MinimaxPlayer(type, 0, 0.5f, 0)
        } else if (type == PlayerType.TYPE_AUTOMATIC || type == PlayerType.TYPE_IA1)
            return MinimaxPlayer(type, 0, 0.4f, 0)
        else if (type == PlayerType.TYPE_IA2)
            return MinimaxPlayer(type, 1, 0.2f, 0)
        else
            return MinimaxPlayer(type, 2, 0.0f, 0)

    }

    override fun seleccionarFitxaAutomaticament(): Boolean {
        // True while the casella returned by getCasellaMortes(-1) holds at least one piece.
        return !tauler.getCasellaMortes(-1).fitxes.isEmpty()
    }

    override fun unaFitxaHaMort(morta: Fitxa) {
        super.unaFitxaHaMort(morta)
        // After the base handling, taking a FitxaNeutra is recorded with recordDouble for the
        // current torn, but only when statistics exist.
        if (morta is FitxaNeutra && this.estadistiquesPartida != null) this.estadistiquesPartida!!.recordDouble(jugadorActual!!.torn)
    }

    companion object {
        private const val voltes2 = 0
        private const val voltes4 = 1
        private const val voltes5 = 2
    }
}
