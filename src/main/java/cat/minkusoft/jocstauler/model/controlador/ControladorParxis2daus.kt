/*
 * Two-dice parchís controller that reads and writes its rule settings by string key and treats a
 * throw of two equal dice as earning a repeat throw. It decides whether a piece may leave home
 * according to tipusSortida, where 0 allows a single die showing 5, 1 allows both dice summing to
 * 5, and 2 allows either. It also weights destination cells by whether the move leading there
 * chains into another move.
 */
package cat.minkusoft.jocstauler.model.controlador

import app.board.BoardLayer
import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.MovimentFitxaList
import cat.minkusoft.jocstauler.model.standardrules.Parxis2DausStandardRules

class ControladorParxis2daus : ControladorParxis() {

    override fun newInstance() = ControladorParxis2daus()
    override val standardRules = Parxis2DausStandardRules.default()

    //region reglas
    private var tipusSortida = 2 // 0: un dau amb 5, 1: dos daus que sumen 5, 2: totes dues
    //endregion

    //region key methods
    override fun getBooleanRule(key: String): Boolean = when (key) {
        "op_fitxa_treta_2"     -> isFitxaTreta
        "op_obliga_matar_2"    -> isObligaMatar
        "op_cinc_obliga_2"     -> isObligatObrirQuanPot
        else -> throw RuntimeException("key not found: $key")
    }

    /**
     * Any key outside the three listed ones throws, so callers must pass only keys this variant
     * handles.
     */
    override fun setBooleanRule(key: String, value: Boolean) {
        when (key) {
            "op_fitxa_treta_2"     -> isFitxaTreta = value
            "op_obliga_matar_2"    -> isObligaMatar = value
            "op_cinc_obliga_2"     -> isObligatObrirQuanPot = value
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun getStringRule(key: String): String = when (key) {
        "op_3doubles_2"                   -> op3Sis.name
        "op_num_fitxes_parxis_2"          -> fitxesJugador.toString()
        "op_dues_en_casella_normal_2"     -> duesEnCasellaNormal.toString()
        "op_start_type_2"                 -> tipusSortida.toString()
        "op_arribada_fitxa_2"             -> (arribada ?: Arribades.nor).name
        else -> throw RuntimeException("key not found: $key")
    }

    /**
     * An unrecognised op_3doubles_2 value is swallowed and the previous setting stays, but the
     * numeric keys call toInt, which throws NumberFormatException on text that is not a number.
     */
    override fun setStringRule(key: String, value: String) {
        when (key) {
            "op_3doubles_2"                   -> try { op3Sis = Op3Sis.valueOf(value)} catch(e: Exception) { /*do nothing default value*/ }
            "op_num_fitxes_parxis_2" -> fitxesJugador = value.toInt()
            "op_dues_en_casella_normal_2"    -> duesEnCasellaNormal = value.toInt()
            "op_start_type_2"    -> tipusSortida = value.toInt()
            "op_arribada_fitxa_2"            -> estableixArribada(value)
            else -> throw RuntimeException("key not found: $key")
        }
    }
    //endregion

    //region overrides Controlador
    override fun repetirTirada(daus: List<Dau>) = daus[0].numeroTirat == daus[1].numeroTirat

    override fun setPremiRepetirTirada() {
        // Needs a current player to be set, otherwise the !! throws.
        jugadorActual!!.setPremiRepetirTirada(true, GameMessage.msg_you_2_equal, GameMessage.msg_he_2_equal)
    }

    override fun getQuantMou(jug: Jugador, numeroDau: Int): IntArray {
        // A nonzero premiMoure replaces the die value; for example, premiMoure 20 with a die of 3
        // yields [20].
        val premiMoure = jug.premiMoure
        return intArrayOf(if (premiMoure != 0) premiMoure else numeroDau)
    }

    /**
     * Lists the 21 unordered dice pairs, each combination once with the smaller value first.
     */
    override fun opcionsDau(): Array<IntArray> =
        arrayOf(
            intArrayOf(1, 1), intArrayOf(1, 2), intArrayOf(1, 3), intArrayOf(1, 4), intArrayOf(1, 5), intArrayOf(1, 6),
            intArrayOf(2, 2), intArrayOf(2, 3), intArrayOf(2, 4), intArrayOf(2, 5), intArrayOf(2, 6),
            intArrayOf(3, 3), intArrayOf(3, 4), intArrayOf(3, 5), intArrayOf(3, 6),
            intArrayOf(4, 4), intArrayOf(4, 5), intArrayOf(4, 6),
            intArrayOf(5, 5), intArrayOf(5, 6),
            intArrayOf(6, 6)
        )

    override fun msgMandatoryOpen() = GameMessage.msg_mandatory_open_barrier_doubles
    //endregion

    override fun potObrir(): Boolean {
        // The sum-of-5 check runs first, so with tipusSortida 1 only that rule can return true
        // here.
        if(comprobaSumen5()) return true
        if (tipusSortida == 0 || tipusSortida == 2)
            for (dau in jugadorActual!!.daus)
                // Used dice are skipped, so a 5 that has already been played does not allow
                // opening again.
                if (!dau.isUtilitzat && dau.numeroTirat == 5)
                    return true
        return false
    }

    /*
    * els dos daus per tirar sumen 5
     */
    private fun comprobaSumen5(): Boolean {
        // With tipusSortida 0 the sum rule never applies.
        if (tipusSortida != 1 && tipusSortida != 2)
            return false
        // Both dice must still be unplayed; for example, 2 and 3 give true before either is used
        // and false once one has been played.
        if(jugadorActual!!.getDausFalten() == 2 &&
            (jugadorActual!!.daus[0].numeroTirat + jugadorActual!!.daus[1].numeroTirat == 5))
            return true

        return false
    }

    override fun potObrir(numero: Int): Boolean {
        if ((tipusSortida == 0 || tipusSortida == 2) && numero == 5)
            return true

        // Even when numero is not 5, this still returns true if the two unplayed dice sum to 5.
        return comprobaSumen5()
    }

    fun sortintAmbDosDaus(): Boolean {
        return comprobaSumen5()
    }

    override fun factorFitxesDestins(casella: Casella, movimentFitxaList: MovimentFitxaList, touchController: BoardLayer): Float {
        val moveWithCasellaFinal = movimentFitxaList.getMoveWithCasellaFinal(casella)
        // Destinations reached by a move that continues into another move get full weight 1, and
        // all others get 0.6.
        if (moveWithCasellaFinal?.seguentMoviment != null) {
            return 1f
        }
        return 0.6f
    }
}
