/*
 * An Oca trap square (inn, well or prison) that holds pieces for some turns. jugadorsDormint maps
 * each held player's turn index to the turns left. onFitxaAdded sets an entry, onJugadorCanviat
 * counts it down as that player's turn ends, and potMartxar blocks leaving while the entry exists.
 * The square registers as a listener in inicialitzar, so that call must happen before turns
 * change. The counts are saved and restored as text through getDadesGuardables and
 * addDadesGuardades.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.ControladorOca
import cat.minkusoft.jocstauler.model.controlador.IjugadorActualCanviatListener

class CasellaOcaTrampa internal constructor(private val tipusTrampa: TipusTrampa) :
    CasellaOcaNormal(), IjugadorActualCanviatListener, IcasellaAmbDades {
    private var jugadorsDormint: HashMap<Int, Int>? = HashMap<Int, Int>(1)
    /**
     * The well and the prison hold one player at a time, so a new arrival frees whoever was there.
     */
    private fun nomesUn(): Boolean {
        return when (tipusTrampa) {
            TipusTrampa.Hostal -> false
            TipusTrampa.Pou, TipusTrampa.Preso -> true
        }
    }

    /**
     * The inn holds for one turn, while the well and prison read their counts from ControladorOca;
     * zero or less means no count-down, see tornsIndefinit.
     */
    private fun tornsParat(): Int {
        return when (tipusTrampa) {
            TipusTrampa.Hostal -> 1
            TipusTrampa.Pou -> (tauler!!.controlador as ControladorOca).tornsParatPou
            TipusTrampa.Preso -> (tauler!!.controlador as ControladorOca).tornsParatPreso
        }
    }

    /**
     * Text that does not parse, or a negative value, leaves the map unchanged.
     */
    override fun addDadesGuardades(fitxa: Fitxa, string: String) {
        var v = -1
        try {
            v = string.toInt()
        } catch (e: NumberFormatException) {
        }
        if (v >= 0) jugadorsDormint!![fitxa.jugador!!.torn] = v
    }

    /**
     * -1 marks a player who is not held, and addDadesGuardades ignores it on reload.
     */
    override fun getDadesGuardables(fitxa: Fitxa): String {
        return if (jugadorsDormint!!.containsKey(fitxa.jugador!!.torn)) {
            jugadorsDormint!![fitxa.jugador!!.torn].toString()
        } else {
            "-1"
        }
    }

    override fun inicialitzar() {
        tauler!!.controlador.addJugadorActualCanviatListener(this)
    }

    override fun onFitxaAdded(fitxa: Fitxa) {
        if (nomesUn()) jugadorsDormint!!.clear()
        // Cancels any repeat throw the player had pending.
        fitxa.jugador!!.setPremiRepetirTirada(false)
        jugadorsDormint!![fitxa.jugador!!.torn] = tornsParat()
    }

    override fun onJugadorCanviat(
        controlador: Controlador,
        jugadorAnterior: Jugador?,
        jugadorNou: Jugador?
    ) {
        // With a positive count, each end of the held player's turn lowers it, for example 2→1→0,
        // and the next end removes the entry. Otherwise the piece stays until another arrival
        // clears it or reiniciarDades runs.
        if (tornsParat() > 0) {
            if (jugadorAnterior != null) {
                if (jugadorsDormint!!.keys.contains(jugadorAnterior.torn)) {
                    val nextV = jugadorsDormint!![jugadorAnterior.torn]!! - 1

                    if (nextV >= 0) jugadorsDormint!![jugadorAnterior.torn] = nextV else jugadorsDormint!!.remove(
                        jugadorAnterior.torn
                    )
                }
            }
        }
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return !jugadorsDormint!!.keys.contains(fitxa.jugador!!.torn)
    }

    override fun reiniciarDades() {
        if (jugadorsDormint != null) jugadorsDormint!!.clear()
    }

    fun tornsIndefinit(): Boolean {
        return tornsParat() <= 0
    }

    enum class TipusTrampa {
        Hostal, Pou, Preso
    }
}
