/*
 * Represents one square of an 8x8 Reversi board, placed by fila and columna, with 0 and 7 as the
 * outer edges. At construction it sorts itself into a ring position, and getPuntuacio turns that
 * position into a score. When a piece is added, onFitxaAdded asks ControladorReversi for the
 * enclosed opposing pieces in every direction. It moves each of them into the board's
 * CasellaReversiGuardades store and puts a piece of the other side back in its place.
 * potQuedarsePerContaun decides legal placements for that store's contaUn, and
 * esPodraRecuperaraLaSeguent inspects edge squares along their edge.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorReversi

import engine.core.lib.display.DisplayUtils
import engine.core.lib.geom.Point
import engine.core.lib.geom.anim.MovementInterpolator
import engine.core.lib.geom.anim.UnitInterpolator

class CasellaReversi(val fila: Int, val columna: Int) : Casella() {
    enum class PosicioCasellaReversi {
        Cantonada, Costat, PreCantonada, PreCostat, CantonadaInterior, CostatInterior, Centrals
    }

    var posicio: PosicioCasellaReversi? = null
        private set
    /**
     * This is the edge the square lies on; it is set only for Costat squares, stays null
     * otherwise, and feeds hashCode.
     */
    private var costat: ControladorReversi.Costat? = null

    init {
        // posicio must be known first, because calcularCostat is only meaningful for a Costat
        // square.
        calcularPosicio()
        if (posicio == PosicioCasellaReversi.Costat ) {
            calcularCostat()
        }
    }

    private fun calcularCostat() {
        // Columns win over rows, so (fila 3, columna 0) is Esquerra; a square off every edge would
        // fall through to Inferior, hence the Costat guard in init.
        costat = if (columna == 0) ControladorReversi.Costat.Esquerra else if (columna == 7) ControladorReversi.Costat.Dret else if (fila == 0) ControladorReversi.Costat.Superior else ControladorReversi.Costat.Inferior
    }

    private fun calcularPosicio() {
        // Rings from the outside in: row or column 0/7 gives Cantonada when both are edges and
        // Costat otherwise; 1/6 gives PreCantonada or PreCostat; 2/5 gives CantonadaInterior or
        // CostatInterior; anything else is Centrals. E.g. (1,6) is PreCantonada, (1,3) is
        // PreCostat and (4,3) is Centrals.
        posicio = if (columna == 0 || columna == 7 || fila == 0 || fila == 7) if ((columna == 0 || columna == 7) && (fila == 0 || fila == 7)) PosicioCasellaReversi.Cantonada else PosicioCasellaReversi.Costat else if (columna == 1 || columna == 6 || fila == 1 || fila == 6) if ((columna == 1 || columna == 6) && (fila == 1 || fila == 6)) PosicioCasellaReversi.PreCantonada else PosicioCasellaReversi.PreCostat else if (columna == 2 || columna == 5 || fila == 2 || fila == 5) if ((columna == 2 || columna == 5) && (fila == 2 || fila == 5)) PosicioCasellaReversi.CantonadaInterior else PosicioCasellaReversi.CostatInterior else PosicioCasellaReversi.Centrals
    }

    override fun createMovementInterpolator(pIni: Point, pFi: Point, casellaAnterior: Casella?, last: Boolean, fitxa: Fitxa?): MovementInterpolator {
        return UnitInterpolator(DisplayUtils.getUnitPixelSize())
    }

    /**
     * Equality uses row and column only; hashCode also mixes in posicio and costat, but those are
     * derived from row and column, so equal squares still hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return if (other is CasellaReversi) {
            val q = other
            q.columna == columna && q.fila == fila
        } else false
    }

    /**
     * For an edge square it walks both ways along the edge past pieces of tornJugador. A walk that
     * ends on an empty square records that square; one that ends on a piece of another turn counts
     * as opposing; one that runs off the board does neither. Corners give null, and squares off
     * the edge throw.
     */
    fun esPodraRecuperaraLaSeguent(tornJugador: Int): CasellaReversi? {
        if (posicio == PosicioCasellaReversi.Cantonada) {
            return null
        }
        if (posicio == PosicioCasellaReversi.Costat) {
            val taulerReversi = tauler!!.controlador as ControladorReversi
            var CasellaRecuperadaDeContrari: CasellaReversi? = null
            var midaContraries = 0
            // Left/right edges scan along their column, S/N, and top/bottom edges along their
            // row, E/O, as set in the controller's Direccio.
            val direccions = if (costat == ControladorReversi.Costat.Esquerra || costat == ControladorReversi.Costat.Dret) arrayOf(ControladorReversi.Direccio.S, ControladorReversi.Direccio.N) else arrayOf(ControladorReversi.Direccio.E, ControladorReversi.Direccio.O)
            for (d in direccions) {
                var q = taulerReversi.seguent(this, d)
                while (q != null) {
                    if (q.fitxa == null) {
                        CasellaRecuperadaDeContrari = q
                        break
                    } else {
                        val fitxaQ = q.fitxa
                        // A piece with no jugador counts as opposing too.
                        if (fitxaQ!!.jugador == null || fitxaQ.jugador!!.torn != tornJugador) {
                            midaContraries++
                            break
                        } else {
                            q = taulerReversi.seguent(q, d)
                        }
                    }
                }
            }
            // The recorded empty square is the one from the later direction that found one, and it
            // is null if no walk ended on an empty square.
            if (midaContraries > 0) {
                return CasellaRecuperadaDeContrari
            }
        } else {
            throw RuntimeException("not yet implemented")
        }
        return null
    }

    val fitxa: Fitxa?
        get() {
            // Only the first piece in fitxes is read, and an empty square gives null.
            return if (fitxes.isEmpty()) null else fitxes[0]
        }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        // Each position maps to its own score; Centrals and a null posicio score as normal.
        if (posicio != null) {
            when (posicio) {
                PosicioCasellaReversi.Cantonada -> return PuntuacioCasella.reversiCantonada
                PosicioCasellaReversi.Costat -> return PuntuacioCasella.reversiCostat
                PosicioCasellaReversi.CantonadaInterior -> return PuntuacioCasella.reversiCantonadaInterior
                PosicioCasellaReversi.CostatInterior -> return PuntuacioCasella.reversiCostatInterior
                PosicioCasellaReversi.PreCostat -> return PuntuacioCasella.reversiPreCostat
                PosicioCasellaReversi.PreCantonada -> return PuntuacioCasella.reversiPreCantonada
                PosicioCasellaReversi.Centrals -> return PuntuacioCasella.normal
            }
        }
        return PuntuacioCasella.normal
    }

    override fun hashCode(): Int {
        var result = fila
        result = 31 * result + columna
        result = 31 * result + (posicio?.hashCode() ?: 0)
        result = 31 * result + (costat?.hashCode() ?: 0)
        return result
    }

    override fun onFitxaAdded(fitxa: Fitxa) {
        // Captured pieces go to the square returned by getCasellaMortes(0), which the cast
        // requires to be the CasellaReversiGuardades store.
        val caselles = tauler!!.getCasellaMortes(0) as CasellaReversiGuardades
        val controlador = tauler!!.controlador as ControladorReversi
        for (dir in ControladorReversi.Direccio.values()) {
            // For each direction the controller returns the opposing pieces enclosed by the new
            // piece, or null when there are none.
            val fitxesEnvoltes = controlador.contrariesEnvoltades(this, dir, fitxa.jugador!!.torn)
            if (fitxesEnvoltes != null) {
//atacar
                for (fi in fitxesEnvoltes) {
                    val fc = fi.casella

                    // The enclosed piece leaves its square for the store, and a store piece of
                    // another turn takes its place, so the square changes side while the number of
                    // pieces on the board stays the same.
                    fc?.removeFitxa(fi)
                    fi.casella = caselles
                    caselles.fitxes.add(fi)

                    //recuperar contraria a la mida
                    val c = caselles.getFitxaContrariaA(fi.jugador!!)
                    // c!! throws if the store holds no piece whose turn differs from the captured
                    // one, so the store has to hold such pieces before play.
                    caselles.removeFitxa(c!!)
                    c.casella = fc
                    fc?.fitxes?.add(c)
                }
            }
        }
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    override fun calAnalitzarMoviments(): Boolean {
        return false
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    /**
     * Only an empty square qualifies, and only if the controller's potTirar accepts at least one
     * direction for the piece's turn; the first accepting direction ends the loop.
     */
    fun potQuedarsePerContaun(fitxa: Fitxa): Boolean {
        if (fitxes.size > 0)
            return false
        for (direccio in ControladorReversi.Direccio.values()) {
            val controladorReversi = tauler!!.controlador as ControladorReversi
            if (controladorReversi.potTirar(this, direccio, fitxa.jugador!!.torn))
                return true
        }
        return false
    }
}
