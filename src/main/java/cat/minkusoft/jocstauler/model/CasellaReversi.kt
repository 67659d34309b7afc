/*
 * A square of the 8x8 Reversi board, keyed by row and column, which at construction classifies
 * itself into a ring (corner, edge, pre-corner, pre-edge, inner corner, inner edge, centre) that
 * getPuntuacio turns into a score. When a piece lands, onFitxaAdded asks the ControladorReversi
 * for the surrounded opposing pieces in each direction and flips them by exchange: each one goes
 * into the pot square returned by getCasellaMortes(0), and a pot piece of another player takes its
 * place. The pot calls potQuedarsePerContaun to list legal placements.
 */
package cat.minkusoft.jocstauler.model

import anim.DistanceInterpolator
import anim.MovementInterpolator
import cat.minkusoft.jocstauler.model.controlador.ControladorReversi
import app.board.FloatPoint
import app.result.UiScale

// Una única casella normal from Reversi. NO les guardades de reversi :D
class CasellaReversi(val fila: Int, // 0 de 0-7 (fila de dalt)
                     val columna: Int// 0 de 0-7 (columna esquerra)
) : Casella() {
    /**
     * Only set for Costat squares; it stays null for corners and interior squares.
     */
    private var costat: ControladorReversi.Costat? = null // si és en un costat.
    var posicio: PosicioCasellaReversi? = null
        private set

    /**
     * The piece shown on the square is the first entry of fitxes, or null when the list is empty.
     */
    val fitxa: Fitxa?
        get() = if (fitxes.isEmpty()) null else fitxes[0]

    /**
     * calcularPosicio must run first, because posicio is null until then.
     */
    init {
        calcularPosicio()
        if (posicio == PosicioCasellaReversi.Costat) {
            calcularCostat()
        }
    }

    override fun createMovementInterpolator(
        pIni: FloatPoint,
        pFi: FloatPoint,
        casellaAnterior: Casella?,
        last: Boolean,
        fitxa: Fitxa?
    ): MovementInterpolator {
        // Every move into this square uses the same medium-duration distance animation, whatever
        // the start, end or previous square.
        return DistanceInterpolator(UiScale.getDurationMedium())
    }

    /**
     * Equality uses only the coordinates. hashCode also mixes in posicio and costat, but both
     * derive from fila and columna, so equal squares still hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return if (other is CasellaReversi) {
            this.columna == other.columna && this.fila == other.fila
        } else {
            false
        }
    }

    /**
     * Si la posició és un costat, dona la següent disponible per recupera.
     * @return Null si és una cantonada o si encara no es pot recuperar cap pel costat.
     */
    fun esPodraRecuperaraLaSeguent(tornJugador: Int): CasellaReversi? {
        // Walks the edge both ways from this square, skipping pieces of tornJugador. Each
        // direction stops at the first empty square, which is stored in lliure, or at the first
        // piece of another player, which sets conflicte. Example on row 0, column 3: east finds
        // (0,4) own and (0,5) empty, and west finds an opponent at (0,2), so the result is (0,5).
        // With no conflict, or no empty square, the result is null. Positions other than corner
        // and edge throw.
        when (posicio) {
            PosicioCasellaReversi.Cantonada -> return null
            PosicioCasellaReversi.Costat -> {
                val controlador = tauler!!.controlador as ControladorReversi
                // Left and right edges are walked along their column, S and N, and top and bottom
                // edges along their row, E and O.
                val direccions = if (costat == ControladorReversi.Costat.Esquerra || costat == ControladorReversi.Costat.Dret) {
                    arrayOf(ControladorReversi.Direccio.S, ControladorReversi.Direccio.N)
                } else {
                    arrayOf(ControladorReversi.Direccio.E, ControladorReversi.Direccio.O)
                }
                var lliure: CasellaReversi? = null
                var conflicte = false
                for (dIni in direccions) {
                    var seguent = controlador.seguent(this, dIni)
                    while (seguent != null) {
                        val f = seguent.fitxa
                        if (f == null) {
                            lliure = seguent // ja em va bé, i encara no hi ha fitxes en conflicte
                            break
                        } else if (f.jugador == null || f.jugador!!.torn != tornJugador) {
                            conflicte = true // hi ha fitxa en conflicte
                            break
                        } else {
                            seguent = controlador.seguent(seguent, dIni)
                        }
                    }

                    //seguent null vol dir que ens hem passat de la casella.
                }
                // When both directions reach an empty square, the later direction's one (N or O)
                // overwrites the earlier one.
                return if (conflicte) lliure else null
            }

            else -> throw RuntimeException("not yet implemented")
        }
    }

    /**
     * The score depends only on the ring; it is the same for every player and for origin or
     * destination use.
     */
    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella? {
        when (posicio) {
            PosicioCasellaReversi.Cantonada -> return PuntuacioCasella.reversiCantonada
            PosicioCasellaReversi.Costat -> return PuntuacioCasella.reversiCostat
            PosicioCasellaReversi.CantonadaInterior -> return PuntuacioCasella.reversiCantonadaInterior
            PosicioCasellaReversi.CostatInterior -> return PuntuacioCasella.reversiCostatInterior
            PosicioCasellaReversi.PreCostat -> return PuntuacioCasella.reversiPreCostat
            PosicioCasellaReversi.PreCantonada -> return PuntuacioCasella.reversiPreCantonada
            PosicioCasellaReversi.Centrals -> return PuntuacioCasella.normal
            else -> return PuntuacioCasella.normal
        }
    }

    override fun hashCode(): Int {
        var result = fila
        result = 31 * result + columna
        result = 31 * result + (posicio?.hashCode() ?: 0)
        result = 31 * result + (costat?.hashCode() ?: 0)
        return result
    }

    /**
     * Only called for non-corner edges, so the final branch means row 7. Example: (7,3) gives
     * Inferior.
     */
    private fun calcularCostat() {
        costat = if (columna == 0) {
            ControladorReversi.Costat.Esquerra
        } else if (columna == 7) {
            ControladorReversi.Costat.Dret
        } else if (fila == 0) {
            ControladorReversi.Costat.Superior
        } else {
            ControladorReversi.Costat.Inferior
        }
    }

    /**
     * The rings are tested from the border inwards, so the first match wins. Examples: (1,0) gives
     * Costat, (1,6) PreCantonada, (1,3) PreCostat, (2,5) CantonadaInterior and (3,4) Centrals.
     */
    private fun calcularPosicio() {
        if (columna == 0 || columna == 7) {
            if (fila == 0 || fila == 7) { // cantonada
                posicio = PosicioCasellaReversi.Cantonada
                return
            } else { // costat esquerra o dret
                posicio = PosicioCasellaReversi.Costat
                return
            }
        } else if (fila == 0 || fila == 7) { // costat superior o inferior
            posicio = PosicioCasellaReversi.Costat
            return
        } else if (columna == 1 || columna == 6
            || fila == 1 || fila == 6
        ) {
            if ((columna == 1 || columna == 6)
                && (fila == 1 || fila == 6)
            ) { // precantonada
                posicio = PosicioCasellaReversi.PreCantonada
                return
            } else { // precostat
                posicio = PosicioCasellaReversi.PreCostat
                return
            }
        } else if (columna == 2 || columna == 5
            || fila == 2 || fila == 5
        ) {
            if ((columna == 2 || columna == 5)
                && (fila == 2 || fila == 5)
            ) { // cantonada interginal
                posicio = PosicioCasellaReversi.CantonadaInterior
                return
            } else { // costatInterior
                posicio = PosicioCasellaReversi.CostatInterior
                return
            }
        } else { // el que sobra és el centre
            posicio = PosicioCasellaReversi.Centrals
            return
        }
    }

    /**
     * A direction with no surrounded pieces returns null and is skipped. Each capture is swapped
     * one for one, so the number of pieces on the board stays the same.
     */
    override fun onFitxaAdded(fitxa: Fitxa) {
        val guardades = tauler!!.getCasellaMortes(0) as CasellaReversiGuardades
        val controlador = tauler!!.controlador as ControladorReversi

        for (dir in ControladorReversi.Direccio.values()) {
            val enRecs = controlador.contrariesEnvoltades(this, dir, fitxa.jugador!!.torn) ?: continue

            for (conv in enRecs) {
                val c1 = conv.casella
                // The captured piece is moved into the pot before the lookup, and the lookup
                // cannot return it because it skips pieces of conv's own player. The pot must hold
                // a piece of another player, or the !! throws.
                c1?.removeFitxa(conv)
                conv.casella = guardades
                guardades.fitxes.add(conv)

                val contraria = guardades.getFitxaContrariaA(conv.jugador!!)!!
                guardades.removeFitxa(contraria)
                contraria.casella = c1
                c1?.fitxes?.add(contraria)
            }
        }
    }

    override fun calAnalitzarMoviments(): Boolean {
        return false
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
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

    /**
     * An empty square accepts the piece only if potTirar allows a play in at least one direction
     * for that piece's player.
     */
    fun potQuedarsePerContaun(fitxa: Fitxa): Boolean {
        if (fitxes.size > 0) {
            return false
        }
        for (dir in ControladorReversi.Direccio.values()) {
            if ((tauler!!.controlador as ControladorReversi).potTirar(this, dir, fitxa.jugador!!.torn)) {
                return true
            }
        }

        return false
    }

    enum class PosicioCasellaReversi {
        Cantonada,
        Costat,
        PreCantonada,
        PreCostat,
        CantonadaInterior,
        CostatInterior,
        Centrals
    }
}
