/*
 * Copies the state of a running game out of a Controlador into plain arrays, and later writes that
 * state back into a controller. setDades and restablirTauler both walk tauler.jugadorsCollection
 * in the same order, so index j in every per-player array means the same player on save and on
 * restore. Index i is a piece's position in that player's fitxes list. For each piece, the cell's
 * text and the piece's own text are joined into one string with the separator, and restore splits
 * that string apart again. equals and hashCode compare the arrays by content, so two snapshots of
 * the same game state are equal.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.CasellaBarricadeProvisionalBarrera
import cat.minkusoft.jocstaulercore.model.IControladorAmbDades
import cat.minkusoft.jocstaulercore.model.IcasellaAmbDades
import cat.minkusoft.jocstaulercore.model.controlador.Controlador.Fases

import e.a.a.a.JugadorReiniciable

import java.util.Arrays

/**
 * Permet guardar i recuperar l’estat de la partida
 *
 */
class Dades {

    companion object {
        /**
         * Joins cell data and piece data inside one dadesFitxes entry. Restore splits on it with
         * toRegex, and these three characters match literally in a regex.
         */
        const val DADES_EXTRA_FITXA_SEPARATOR =":->"
    }

    /**
     * Fase del controlador del joc
     */
    var fase: Fases? = null

    /**
     * Torn del jugador actual
     */
    var tornJugadorActual = 0

    /**
     * Array de posicions de les fitxes de tots els jugadors
     */
    var posicioFitxes: Array<IntArray>? = null

    /**
     * Dades extra de les fitxes
     */
    var dadesFitxes: Array<Array<String?>>? = null

    /**
     * Posició de les fitxes Neutres
     */
    var posicioNeutres: IntArray? = null

    /**
     * Premi moure de cada jugador
     */
    var premiMoure: IntArray? = null

    /**
     * Si el jugador pot repetir tirada
     */
    var premiRepetir: BooleanArray? = null

    /**
     * Si el jugador té el premi de menjar fitxa contrària
     */
    var premirMenjarContraria: BooleanArray? = null

    /**
     * Número de sisos de cada jugador
     */
    var sisos: IntArray? = null

    /**
     * Índex de l'última fitxa moguda de cada jugador
     */
    var ultimaMoguda: IntArray? = null

    /**
     * Daus del jugador actual que s'han utilitzat
     */
    var dausUtilitzatsJugadorActual: BooleanArray? = null

    /**
     * Números dels daus de tots els jugadors
     */
    var dausTirats: Array<IntArray>? = null

    /**
     * @see ControladorBackgammon.tiradesExtra
     */
    var tiradesExtra = 0

    /**
     * Dades pròpies del controlador
     */
    var dadesControlador: String? = null

    /**
     * Guarda l’estat de la partida
     *
     * @param estat controlador del qual es guarda l'estat
     */
    fun setDades(estat: Controlador) {
        // Requires jugadorActual to be non-null; otherwise the !! on the next lines throws.
        fase = estat.faseActual
        tornJugadorActual = estat.jugadorActual!!.torn
        dausUtilitzatsJugadorActual = BooleanArray(estat.jugadorActual!!.daus.size)
        val nombreJugadors = estat.tauler.jugadorsCollection.size
        val maxFitxesPerJugador = estat.fitxesJugadorMaximes
        // Rows are sized to fitxesJugadorMaximes. A player with fewer pieces leaves trailing slots
        // at 0 in posicioFitxes and null in dadesFitxes.
        posicioFitxes = Array(nombreJugadors) { IntArray(maxFitxesPerJugador) }
        dadesFitxes = Array(nombreJugadors) { arrayOfNulls<String>(maxFitxesPerJugador) }
        premiMoure = IntArray(nombreJugadors)
        premiRepetir = BooleanArray(nombreJugadors)
        premirMenjarContraria = BooleanArray(nombreJugadors)
        sisos = IntArray(nombreJugadors)
        ultimaMoguda = IntArray(nombreJugadors)
        dausTirats = Array(nombreJugadors) { IntArray(estat.jugadorActual!!.daus.size) }
        var j = 0
        for (jugador in estat.tauler.jugadorsCollection) {
            premiMoure!![j] = jugador.premiMoure
            premiRepetir!![j] = jugador.isPremiRepetirTirada()
            premirMenjarContraria!![j] = jugador.premiMenjarContraria
            sisos!![j] = jugador.sisos
            // Identity comparison: only the controller's own current player object counts.
            val esJugadorActual = estat.jugadorActual === jugador
            var i = 0
            for (d in jugador.daus) {
                // For the current player, the real rolled number and the used flag are saved. For
                // other players, only the visible number is saved, and their used flags are not
                // saved.
                if (esJugadorActual) {
                    dausUtilitzatsJugadorActual!![i] = d.isUtilitzat
                    dausTirats!![j]!![i] = d.numeroTirat
                } else dausTirats!![j]!![i] = d.numeroVisible
                i++
            }
            for (i in 0 until maxFitxesPerJugador) {
                if (i < jugador.fitxes.size) {
                    val fitxa = jugador.fitxes[i]
                    // If no piece is the last moved one, the slot keeps its initial 0, and restore
                    // then marks piece 0 as last moved.
                    if (jugador.getUltimaFitxaMoguda() === fitxa) ultimaMoguda!![j] =
                        i
                    val posicio = fitxa.getCasella()
                    when {
                        // A piece with no cell, or on a cell whose id is -1, aborts the whole save
                        // with a RuntimeException.
                        posicio == null -> throw RuntimeException("fitxa sense casella")
                        posicio.id == -1 -> throw RuntimeException("fitxa no trobada")
                        else -> {
                            posicioFitxes!![j]!![i] = posicio.id
                        }
                    }

                    // Example: a cell that returns "3" and a piece whose data is "x" give "3:->x".
                    // A cell without IcasellaAmbDades and the same piece give ":->x".
                    var dades = if (posicio is IcasellaAmbDades) {((posicio as IcasellaAmbDades).getDadesGuardables(
                        fitxa))} else ""
                    if (fitxa.getDades() != null) {
                        dades += DADES_EXTRA_FITXA_SEPARATOR + fitxa.getDades()
                    }

                    // When neither the cell nor the piece supplied any text, the entry is stored
                    // as null rather than as text.
                    dadesFitxes!![j]!![i] = if (dades.length > 0) dades else null
                }
            }
            j++
        }
        // Without neutral pieces, posicioNeutres is left as it was. On a fresh Dades that means
        // null.
        if (estat.fitxesNeutres != null) {
            val nombreFitxes = estat.fitxesNeutres!!.size
            posicioNeutres = IntArray(nombreFitxes)
            for (f in 0 until nombreFitxes) {
                val fitxaNeutra = estat.fitxesNeutres!![f]
                val posicio = fitxaNeutra.getCasella()
                // A neutral piece must be on a cell, or the !! throws.
                posicioNeutres!![f] = posicio!!.id
            }
        }
        if (estat is ControladorBackgammon) {
            //TODO llevar el backgammon d'aquí
            tiradesExtra = estat.tiradesExtra
        }
        // Stays null when the controller does not implement IControladorAmbDades.
        dadesControlador = (estat as? IControladorAmbDades)?.generarDadesPerGuardar()

    }

    /**
     * Recupera l’estat de la partida desde un objecte de dades
     *
     * @param estat controlador on es restableix l'estat
     */
    @JvmOverloads
    fun restablirTauler(estat: Controlador, resetPlayers: Boolean = true) {
        // The phase is held at inici while pieces are moved. The saved phase is set only at the
        // end, after every piece, neutral piece and controller datum is back in place.
        estat.setFaseActualRaw(Fases.inici)
        val caselles = estat.tauler.caselles
        for (i in caselles.indices) {
            val casella = caselles[i]
            // Cell data is cleared first, so addDadesGuardades below rebuilds it from the saved
            // strings only.
            if (casella is IcasellaAmbDades) casella.reiniciarDades()
        }
        estat.setJugadorActual(estat.tauler.getJugador(tornJugadorActual))
        var j = 0
        for (jugador in estat.tauler.jugadorsCollection) {
            // With resetPlayers false, the players keep their moves and, for JugadorReiniciable
            // players, their other state; only the saved fields below are overwritten.
            if (resetPlayers) {
                if (jugador is JugadorReiniciable){
                    jugador.reiniciar()
                }
                jugador.resetMoviments()
            }
            val esJugadorActual = estat.jugadorActual === jugador
            for (i in jugador.daus.indices) {
                val dau = jugador.daus[i]
                // si no hi ha número guardat, el dau es posa a 1
                val num = dausTirats?.get(j)?.get(i) ?: 1
                dau.numero = num
                if (esJugadorActual) {
                    // Used flags are restored only for the current player, since setDades saved
                    // them only for that player.
                    dau.isUtilitzat = dausUtilitzatsJugadorActual?.getOrNull(i) ?: false
                }
            }
            // Every player's neutral piece is dropped here. The neutral-piece loop at the end may
            // then hand one to the current player.
            jugador.removeFitxaNeutra()
            for (i in jugador.fitxes.indices) {
                val fitxa = jugador.fitxes[i]
                // With ultimaMoguda null or too short, piece 0 becomes the last moved piece.
                if (i == (ultimaMoguda?.getOrNull(j) ?: 0)) {
                    jugador.setUltimaFitxaMoguda(fitxa)
                }
                // posicioFitxes must be non-null here. A saved cell id is used directly as an
                // index into caselles, so cell ids must equal their positions in that list.
                val posicio = posicioFitxes!![j]!![i]
                val casellaDestino = caselles[posicio]
                val link = false
                casellaDestino.addFitxa(fitxa, link)
                val text = dadesFitxes?.getOrNull(j)?.getOrNull(i)
                var texteGuardat: String? = text
                var dadesGuardades: String? = null
                // Text without the separator is treated entirely as cell data, and the piece data
                // stays null.
                if ((text != null) && (text.contains(DADES_EXTRA_FITXA_SEPARATOR))){
                    // The part before the separator is the cell data and the part after it is the
                    // piece data. For example, "3:->x" splits into ["3", "x"]. Trailing empty
                    // parts are kept, so empty piece data is restored as an empty string.
                    val textArray = text.split(DADES_EXTRA_FITXA_SEPARATOR.toRegex()).toTypedArray()
                    dadesGuardades = textArray[1]
                    texteGuardat = text.split(DADES_EXTRA_FITXA_SEPARATOR.toRegex()).toTypedArray() [0]
                }
                if ((texteGuardat != null) && (casellaDestino is IcasellaAmbDades)) {
                    casellaDestino.addDadesGuardades(fitxa,texteGuardat)
                }
                // Called for every piece, so a piece whose data was not saved ends up with null
                // data.
                fitxa.setDades(dadesGuardades)
            }
            // Missing or short arrays fall back to 0 or false for each player.
            jugador.premiMoure = premiMoure?.getOrNull(j) ?: 0
            jugador.setPremiRepetirTirada(premiRepetir?.getOrNull(j) ?: false)
            jugador.premiMenjarContraria = premirMenjarContraria?.getOrNull(j) ?: false
            jugador.sisos = sisos?.getOrNull(j) ?: 0
            ++j
        }
        // Neutral pieces are matched by index to estat.fitxesNeutres, so that list must have the
        // same order and at least as many entries as were saved.
        if (posicioNeutres != null) {
            for (i in posicioNeutres!!.indices) {
                val posicioNeutra = posicioNeutres!![i]
                val casella = caselles[posicioNeutra]
                val fitxaNeutra = estat.fitxesNeutres!![i]
                casella.addFitxa(fitxaNeutra)
                // A neutral piece on a CasellaBarricadeProvisionalBarrera is given to the current
                // player. On any other cell it is left without an owner.
                if (casella is CasellaBarricadeProvisionalBarrera) {
                    estat.jugadorActual!!.addFitxaNeutra(fitxaNeutra)
                } else {
                    fitxaNeutra.setJugador(null)
                }
            }
        }
        if (estat is IControladorAmbDades){
            // Controller data is restored while the phase is still inici, before the saved phase
            // is applied.
            estat.addDadesGuardades(dadesControlador)
        }
        // A snapshot with no phase restores as inici.
        estat.setFaseActualRaw(if (fase == null) Fases.inici else fase!!)
        if (estat is ControladorBackgammon) {
            //TODO afegir una forma genèrica per guardar les dades del controlador
            estat.tiradesExtra = tiradesExtra
        }
    }

    /**
     * Compares the enum by identity and the arrays by content. dadesControlador is not part of the
     * comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as Dades
        if (fase !== that.fase) return false
        if (tornJugadorActual != that.tornJugadorActual) return false
        if (!posicioFitxes.contentDeepEquals(that.posicioFitxes)) return false
        if (!dadesFitxes.contentDeepEquals(that.dadesFitxes)) return false
        if (!Arrays.equals(posicioNeutres, that.posicioNeutres)) return false
        if (!Arrays.equals(premiMoure, that.premiMoure)) return false
        if (!Arrays.equals(premiRepetir, that.premiRepetir)) return false
        if (!Arrays.equals(premirMenjarContraria, that.premirMenjarContraria)) return false
        if (!Arrays.equals(sisos, that.sisos)) return false
        if (!Arrays.equals(ultimaMoguda, that.ultimaMoguda)) return false
        if (!Arrays.equals(dausUtilitzatsJugadorActual, that.dausUtilitzatsJugadorActual))
            return false
        return if (!dausTirats.contentDeepEquals(that.dausTirats)) false else tiradesExtra == that.tiradesExtra
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals, in the same order, with the usual 31 multiplier, so
        // snapshots that are equal get the same hash.
        var result = if (fase != null) fase.hashCode() else 0
        result = 31 * result + tornJugadorActual
        result = 31 * result + posicioFitxes.contentDeepHashCode()
        result = 31 * result + dadesFitxes.contentDeepHashCode()
        result = 31 * result + Arrays.hashCode(posicioNeutres)
        result = 31 * result + Arrays.hashCode(premiMoure)
        result = 31 * result + Arrays.hashCode(premiRepetir)
        result = 31 * result + Arrays.hashCode(premirMenjarContraria)
        result = 31 * result + Arrays.hashCode(sisos)
        result = 31 * result + Arrays.hashCode(ultimaMoguda)
        result = 31 * result + Arrays.hashCode(dausUtilitzatsJugadorActual)
        result = 31 * result + dausTirats.contentDeepHashCode()
        result = 31 * result + tiradesExtra

        return result
    }


}
