/*
 * Copies a Controlador's game state into plain arrays and strings, and later writes that state
 * back onto a board. setDades walks the jugadors in jugadorsCollection order and records each
 * one's prizes, dice, the casella id of each fitxa and each fitxa's saved text. restablirTauler
 * walks the same collection in the same order and writes these values back, so a row index stands
 * for the player at that position in both methods. Neutral pieces, controller-specific data and
 * the Backgammon extra rolls are restored after the players. equals and hashCode compare array
 * contents, so two snapshots holding the same values are equal.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.CasellaBarricadeProvisionalBarrera
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.IControladorAmbDades
import cat.minkusoft.jocstauler.model.IcasellaAmbDades
import ai.VirtualPlayer

/**
 * Classe que conté les dades guardades d'un Controlador, el format amb el que ho guarda, i com restaurar-ho.
 *
 * Aquestes dades son suficients per a reinicialitzar el tauler des del punt on es vam guardar.
 */
class Dades {

    /** Fase actual del controlador. */
    var fase: Controlador.Fases? = null
    /** Torn del jugador actual. */
    var tornJugadorActual = 0
    /** Posició de cada fitxa dels jugadors: índex del jugador i índex de la fitxa → índex de la casella. */
    var posicioFitxes: Array<IntArray?>? = null

    /** Dades específiques del controlador que implementa IControladorAmbDades. */
    var dadesControlador: String? = null
    /** Dades guardables de cada fitxa: les de la seva casella i, després del separador, les pròpies de la fitxa. */
    var dadesFitxes: Array<Array<String?>?>? = null
    /** Posició de les fitxes neutres, per índex de casella. */
    var posicioNeutres: IntArray? = null
    /**
     * Per-player movement prize, indexed like the other per-player arrays by position in
     * jugadorsCollection.
     */
    var premiMoure: IntArray? = null
    /** Premi de repetir tirada per jugador. */
    var premiRepetir: BooleanArray? = null
    /** Premi de poder menjar fitxa contrària per jugador. */
    var premirMenjarContraria: BooleanArray? = null
    /**
     * Per-player sisos counter, copied from jugador.sisos and written back to it.
     */
    var sisos: IntArray? = null
    /** Índex de l'última fitxa moguda per cada jugador. */
    var ultimaMoguda: IntArray? = null
    /** Indica quins daus del jugador actual s'han utilitzat. */
    var dausUtilitzatsJugadorActual: BooleanArray? = null
    /** Números dels daus de cada jugador: el tirat per al jugador actual, el visible per als altres. */
    var dausTirats: Array<IntArray?>? = null
    /** Nombre de tirades extra pendents (Backgammon). */
    var tiradesExtra = 0

    /**
     * Carrega en aquest objecte les dades de l'estat donat del controlador.
     */
    fun setDades(estat: Controlador) {
        fase = estat.faseActual
        // The current player must be set, or this line throws; its dice count sets the row size of
        // dausTirats for every player, so no player may have more dice than the current one.
        val jugadorActual = estat.jugadorActual!!
        tornJugadorActual = jugadorActual.torn
        val nDaus = jugadorActual.daus.size
        dausUtilitzatsJugadorActual = BooleanArray(nDaus)
        val nJugadors = estat.tauler.jugadorsCollection.size
        // Every player's row gets this length; a player with fewer fitxes leaves its trailing
        // slots at position 0 and data null.
        val maxFitxes = estat.fitxesJugadorMaximes
        posicioFitxes = arrayOfNulls(nJugadors)
        for (j in 0 until nJugadors) {
            posicioFitxes?.set(j, IntArray(maxFitxes))
        }
        dadesFitxes = arrayOfNulls(nJugadors)
        for (j in 0 until nJugadors) {
            dadesFitxes?.set(j, arrayOfNulls(maxFitxes))
        }
        premiMoure = IntArray(nJugadors)
        premiRepetir = BooleanArray(nJugadors)
        premirMenjarContraria = BooleanArray(nJugadors)
        sisos = IntArray(nJugadors)
        ultimaMoguda = IntArray(nJugadors)
        dausTirats = arrayOfNulls(nJugadors)
        for (j in 0 until nJugadors) {
            dausTirats?.set(j, IntArray(nDaus))
        }

        // Counts the player's position in the collection, which restablirTauler must rebuild in
        // the same order.
        var jugadorIndex = 0
        for (jugador in estat.tauler.jugadorsCollection) {
            premiMoure!![jugadorIndex] = jugador.premiMoure
            premiRepetir!![jugadorIndex] = jugador.isPremiRepetirTirada
            premirMenjarContraria!![jugadorIndex] = jugador.premiMenjarContraria
            sisos!![jugadorIndex] = jugador.sisos

            val esActual = estat.jugadorActual === jugador
            var dauIndex = 0
            for (dau in jugador.daus) {
                // For the current player the rolled number and the used flags are saved; for the
                // others only the number they show.
                if (esActual) {
                    dausUtilitzatsJugadorActual!![dauIndex] = dau.isUtilitzat
                    dausTirats!![jugadorIndex]!![dauIndex] = dau.numeroTirat
                } else {
                    dausTirats!![jugadorIndex]!![dauIndex] = dau.numeroVisible
                }
                dauIndex++
            }
            for (fitxaIndex in 0 until maxFitxes) {
                if (fitxaIndex < jugador.fitxes.size) {
                    val fitxa = jugador.fitxes[fitxaIndex] as Fitxa
                    // If no fitxa matches, the slot keeps its default 0, which restablirTauler
                    // reads as the player's first fitxa.
                    if (jugador.ultimaFitxaMoguda === fitxa) {
                        ultimaMoguda!![jugadorIndex] = fitxaIndex
                    }
                    if (fitxa.casella == null) {
                        throw RuntimeException("fitxa sense casella")
                    }
                    val casella = fitxa.casella!!
                    val id = casella.id
                    // An id of -1 means the fitxa could not be located, so saving stops with an
                    // exception instead of storing an index that cannot be used.
                    if (id == -1) {
                        throw RuntimeException("fitxa no trobada")
                    }
                    posicioFitxes!![jugadorIndex]?.set(fitxaIndex, id)

                    // The text holds the casella's part, then the separator and the fitxa's own
                    // data. For example, "a" and "b" give "a:->b", no casella data and "b" gives
                    // ":->b", and neither gives "".
                    var dadesGuardables: String? = ""
                    if (casella is IcasellaAmbDades) {
                        dadesGuardables = casella.getDadesGuardables(fitxa)
                    }
                    if (fitxa.dades != null) {
                        dadesGuardables += DADES_EXTRA_FITXA_SEPARATOR + fitxa.dades
                    }
                    // Empty text is stored as null, so restablirTauler skips it and clears that
                    // fitxa's own data.
                    dadesFitxes!![jugadorIndex]!![fitxaIndex] = if (dadesGuardables!!.isNotEmpty()) dadesGuardables else null
                }
            }
            jugadorIndex++
        }
        // Neutral pieces are stored by their order in fitxesNeutres; if there are none,
        // posicioNeutres keeps its earlier value.
        val fitxesNeutres = estat.fitxesNeutres
        if (fitxesNeutres != null) {
            val length = fitxesNeutres.size
            posicioNeutres = IntArray(length)
            for (i in 0 until length) {
                val casella = fitxesNeutres[i].casella!!
                posicioNeutres!![i] = casella.id
            }
        }
        if (estat is ControladorBackgammon) {
            tiradesExtra = estat.tiradesExtra
        }
        // Controllers that do not implement IControladorAmbDades save null here.
        val dades: IControladorAmbDades? = estat as? IControladorAmbDades
        dadesControlador = if (dades != null) dades.generarDadesPerGuardar() else null
    }

    /** Restableix el tauler amb les dades guardades, reiniciant els jugadors. */
    fun restablirTauler(estat: Controlador) {
        // Resets the players by default.
        restablirTauler(estat, true)
    }

    /** Restableix el tauler amb control sobre si es reinicien els jugadors. */
    fun restablirTauler(estat: Controlador, resetJugadors: Boolean) {
        // The phase stays at inici while pieces are placed, and only at the end is it set to the
        // saved fase.
        estat.setFaseActualRaw(Controlador.Fases.inici)
        val tauler = estat.tauler
        val caselles = tauler.caselles
        // Casella data is cleared first, so the addDadesGuardades calls below start from empty.
        caselles.forEach { c ->
            if (c is IcasellaAmbDades) c.reiniciarDades()
        }
        // The current player is looked up by its saved torn, not by collection position.
        estat.jugadorActual = tauler.getJugador(tornJugadorActual)

        var jugadorIndex = 0
        for (jugador in tauler.jugadorsCollection) {
            if (resetJugadors) {
                // Only VirtualPlayer instances are reinitialised; every player's moves are reset.
                val jugadorAmbPartida = jugador as? VirtualPlayer
                jugadorAmbPartida?.reiniciar()
                jugador.resetMoviments()
            }
            val esActual = estat.jugadorActual === jugador
            var dauIndex = 0
            for (dau in jugador.daus) {
                // A missing saved number falls back to 1.
                dau.setNumero(dausTirats?.get(jugadorIndex)?.get(dauIndex) ?: 1)
                if (esActual) {
                    // Used flags were saved only for the current player, so only its dice get them
                    // back.
                    dau.setUtilitzat(dausUtilitzatsJugadorActual?.getOrNull(dauIndex) ?: false)
                }
                dauIndex++
            }
            // Neutral pieces are detached here and handed out again in the neutral loop further
            // down.
            jugador.removeFitxaNeutra()
            var fitxaIndex = 0
            for (fitxa in jugador.fitxes) {
                // A missing entry gives 0, which makes the first fitxa the last one moved.
                val indexUltimaMoguda = ultimaMoguda?.getOrNull(jugadorIndex) ?: 0
                if (fitxaIndex == indexUltimaMoguda) {
                    jugador.ultimaFitxaMoguda = fitxa
                }
                // The saved id is used directly as an index into caselles, so each casella's id
                // must equal its position in that list.
                val casella = caselles[posicioFitxes!![jugadorIndex]!![fitxaIndex]]
                casella.addFitxa(fitxa, false)

                var dadesFitxa = dadesFitxes?.getOrNull(jugadorIndex)?.getOrNull(fitxaIndex)
                var dadesExtra: String? = null
                if (dadesFitxa != null && DADES_EXTRA_FITXA_SEPARATOR in dadesFitxa) {
                    // Empty pieces are kept, so a fitxa whose own data is empty gives "" at
                    // index 1; the casella part may be empty, giving "" at index 0.
                    val dades = dadesFitxa.split(DADES_EXTRA_FITXA_SEPARATOR)
                    // For "a:->b" the fitxa's data becomes "b" and "a" stays as the casella part.
                    dadesExtra = dades[1]
                    dadesFitxa = dadesFitxa.split(DADES_EXTRA_FITXA_SEPARATOR)[0]
                }
                // With text such as ":->b" the casella still gets an empty string; text without
                // the separator goes to the casella whole.
                if (dadesFitxa != null && casella is IcasellaAmbDades) {
                    casella.addDadesGuardades(fitxa, dadesFitxa)
                }
                // Without a separator the fitxa's own data is set to null, overwriting whatever it
                // held.
                fitxa.dades = dadesExtra
                fitxaIndex++
            }

            // Missing entries fall back to no prize and a sisos count of 0.
            jugador.setPremiMoure(premiMoure?.getOrNull(jugadorIndex) ?: 0)
            jugador.setPremiRepetirTirada(premiRepetir?.getOrNull(jugadorIndex) ?: false)
            jugador.premiMenjarContraria = premirMenjarContraria?.getOrNull(jugadorIndex) ?: false
            jugador.sisos = sisos?.getOrNull(jugadorIndex) ?: 0

            jugadorIndex++
        }

        // A local copy lets the compiler treat the array as non-null inside the loop.
        val posicioNeutres = posicioNeutres
        if (posicioNeutres != null) {
            for (i in posicioNeutres.indices) {
                val casella = caselles[posicioNeutres[i]]
                // Neutral pieces are matched by index, so fitxesNeutres must exist and be at least
                // as long as the saved array.
                val neutra = estat.fitxesNeutres!![i]
                casella.addFitxa(neutra)
                // A neutral piece on a CasellaBarricadeProvisionalBarrera is given to the current
                // player; any other neutral piece has its jugador cleared.
                if (casella is CasellaBarricadeProvisionalBarrera) {
                    estat.jugadorActual!!.addFitxaNeutra(neutra)
                } else {
                    neutra.jugador = null
                }
            }
        }

        val dades: IControladorAmbDades? = estat as? IControladorAmbDades
        // Controller data is applied after all pieces are in place.
        dades?.addDadesGuardades(dadesControlador)
        // A snapshot without a fase restores to inici.
        estat.setFaseActualRaw(fase ?: Controlador.Fases.inici)

        if (estat is ControladorBackgammon) {
            estat.tiradesExtra = tiradesExtra
        }
    }

    // region equals / hashCode

    override fun equals(other: Any?): Boolean {
        // Arrays are compared by content, and a null array is equal only to another null.
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Dades
        if (fase != other.fase) return false
        if (tornJugadorActual != other.tornJugadorActual) return false
        if (posicioFitxes != null) {
            if (other.posicioFitxes == null) return false
            // contentDeepEquals also compares the nested per-player rows element by element.
            if (!posicioFitxes!!.contentDeepEquals(other.posicioFitxes!!)) return false
        } else if (other.posicioFitxes != null) return false
        if (dadesFitxes != null) {
            if (other.dadesFitxes == null) return false
            if (!dadesFitxes!!.contentDeepEquals(other.dadesFitxes!!)) return false
        } else if (other.dadesFitxes != null) return false
        if (posicioNeutres != null) {
            if (other.posicioNeutres == null) return false
            if (!posicioNeutres!!.contentEquals(other.posicioNeutres!!)) return false
        } else if (other.posicioNeutres != null) return false
        if (premiMoure != null) {
            if (other.premiMoure == null) return false
            if (!premiMoure!!.contentEquals(other.premiMoure!!)) return false
        } else if (other.premiMoure != null) return false
        if (premiRepetir != null) {
            if (other.premiRepetir == null) return false
            if (!premiRepetir!!.contentEquals(other.premiRepetir!!)) return false
        } else if (other.premiRepetir != null) return false
        if (premirMenjarContraria != null) {
            if (other.premirMenjarContraria == null) return false
            if (!premirMenjarContraria!!.contentEquals(other.premirMenjarContraria!!)) return false
        } else if (other.premirMenjarContraria != null) return false
        if (sisos != null) {
            if (other.sisos == null) return false
            if (!sisos!!.contentEquals(other.sisos!!)) return false
        } else if (other.sisos != null) return false
        if (ultimaMoguda != null) {
            if (other.ultimaMoguda == null) return false
            if (!ultimaMoguda!!.contentEquals(other.ultimaMoguda!!)) return false
        } else if (other.ultimaMoguda != null) return false
        if (dausUtilitzatsJugadorActual != null) {
            if (other.dausUtilitzatsJugadorActual == null) return false
            if (!dausUtilitzatsJugadorActual!!.contentEquals(other.dausUtilitzatsJugadorActual!!)) return false
        } else if (other.dausUtilitzatsJugadorActual != null) return false
        if (dausTirats != null) {
            if (other.dausTirats == null) return false
            if (!dausTirats!!.contentDeepEquals(other.dausTirats!!)) return false
        } else if (other.dausTirats != null) return false
        return tiradesExtra == other.tiradesExtra
    }

    override fun hashCode(): Int {
        // Combines the same fields as equals with the factor 31, using content hashes, so equal
        // snapshots give equal hash codes.
        var result = fase?.hashCode() ?: 0
        result = 31 * result + tornJugadorActual
        result = 31 * result + (posicioFitxes?.contentDeepHashCode() ?: 0)
        result = 31 * result + (dadesFitxes?.contentDeepHashCode() ?: 0)
        result = 31 * result + (posicioNeutres?.contentHashCode() ?: 0)
        result = 31 * result + (premiMoure?.contentHashCode() ?: 0)
        result = 31 * result + (premiRepetir?.contentHashCode() ?: 0)
        result = 31 * result + (premirMenjarContraria?.contentHashCode() ?: 0)
        result = 31 * result + (sisos?.contentHashCode() ?: 0)
        result = 31 * result + (ultimaMoguda?.contentHashCode() ?: 0)
        result = 31 * result + (dausUtilitzatsJugadorActual?.contentHashCode() ?: 0)
        result = 31 * result + (dausTirats?.contentDeepHashCode() ?: 0)
        result = 31 * result + tiradesExtra
        return result
    }

    companion object {
        /**
         * Marks where the casella's saved text ends and the fitxa's own data begins in each
         * dadesFitxes entry.
         */
        const val DADES_EXTRA_FITXA_SEPARATOR = ":->"
    }
    // endregion
}
