/*
 * Computes and caches the moves a board piece can make, from its player's dice, any move bonus and
 * the rule about which pieces must move. lazyMoviments is the entry point: it fills
 * movimentsCalculats through addMoviments, which either records a blocking message or asks the
 * piece's square for destinations. When dice sums are allowed, checkMultiDiceMoves replays each
 * first move on a cloned controller and chains the moves that follow it. traduirMoviment maps
 * moves between the real and cloned boards by list index. The cache stays valid until
 * resetMoviments, forceMoves or copiaMoviments replaces it.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual

open class Fitxa {
    var casella: Casella? = null
    var dades: String? = null // Camp opcional per guardar dades especifiques del joc
    var jugador: Jugador? = null
    /**
     * Cache returned by lazyMoviments; it is kept until a reset, a forced move or a copy replaces
     * it.
     */
    private val movimentsCalculats = MovimentFitxaList()
    /**
     * Records whether the cache was built with dice-sum chaining, so a later switch into that mode
     * forces a rebuild.
     */
    private var previousMultiDice = false

    /**
     * Adds one of three results to list: a move with no message when numero is 0, a move carrying
     * the mandatory-piece message when other pieces must move first, or the square's own
     * destinations.
     */
    private fun addMoviments(list: MovimentFitxaList?, acceptaObligatoris: Boolean, numero: Int) {
        if (list == null) throw RuntimeException("No es pot omplir una llista null")
        val j = jugador
        when {
            numero == 0 -> list.add(Moviment(this, null as GameMessage?))
            acceptaObligatoris && j!!.lazyFitxesObligatories().isNotEmpty() && !j.lazyFitxesObligatories().contains(this) -> list.add(
                Moviment(
                    this,
                    j.msgObligatori ?: GameMessage.msg_must_other
                )
            )

            else -> casella!!.addMoviments(list, numero, this)
        }
    }

    /**
     * Created once per piece and then reused; checkMultiDiceMoves restores its board state before
     * each replay.
     */
    private val controladorClon by lazy {
        casella!!.tauler!!.controlador.clonarPerMinimax()
    }
    /**
     * Position of this piece in its player's list, used to find the same piece on another board;
     * it is computed only once.
     */
    private val indexFitxa by lazy {
        jugador!!.fitxes.indexOf(this)
    }

    private fun checkMultiDiceMoves(moviments: MovimentFitxaList) {
        if (!moviments.teDestins()) return
        val c = casella?.tauler?.controlador?.dades() ?: return
        // Resets the clone to the current game state so that earlier replays do not leak into this
        // one.
        c.restablirTauler(controladorClon)
        controladorClon.setFaseActualRaw(Controlador.Fases.esperantMoure)
        var movPare = moviments.first()
        val jugadorClon = controladorClon.tauler.getJugador(jugador!!.torn)!!
        // Iterar tots els moviments que pugui fer amb les possibilitats restants
        var tiradaClon = traduirMoviment(moviments.first(), casella!!.tauler!!, controladorClon.tauler)
        // Each pass plays tiradaClon on the clone and chains the piece's next move; the loop stops
        // when the phase changes or no destination remains.
        while (true) {
            if (controladorClon.faseActual != Controlador.Fases.esperantMoure) break
            if (!jugadorClon.fitxes[indexFitxa].lazyMoviments().teDestins()) break
            controladorClon.movimentFinalitzat(tiradaClon)
            val darrerMoviment = jugadorClon.fitxes[indexFitxa].lazyMoviments().lastOrNull() ?: continue
            // A follow-up move without a destination or a die ends the chain without being added.
            if (!darrerMoviment.teDesti() || darrerMoviment.dau == null) return
            if (controladorClon.faseActual == Controlador.Fases.esperantMoure) {
                val m = Moviment(this, movPare)
                m.setSeguentRecursiu(traduirMoviment(darrerMoviment, controladorClon.tauler, casella!!.tauler!!))
                // True only if every move the clone player could make goes from the same square to
                // the same destination as this follow-up.
                m.seguentUnic =
                    jugadorClon.lazyMovimentsPossibles().all { it.fitxaAMoure?.casella?.id == darrerMoviment.fitxaAMoure?.casella?.id && it.casellaDesti == darrerMoviment.casellaDesti }
                // A chain that is already in the cache marks its parent as repeated.
                if (!movimentsCalculats.add(m)) movPare.seguentRepetit = true
                movPare = m
                tiradaClon = darrerMoviment
            } else {
                break
            }
        }
    }

    /**
     * Squares, piece and die are matched by their index in the respective lists, so both boards
     * must hold them in the same order.
     */
    private fun traduirMoviment(mov: Moviment, taulerOriginal: Tauler, taulerDesti: Tauler): Moviment {
        val nousCamins =
            mov.casellesRecorregut!!.map { taulerDesti.caselles[taulerOriginal.caselles.indexOf(it)] }.toMutableList()
        val jugadorNou = taulerDesti.getJugador(mov.fitxaAMoure!!.jugador!!.torn)!!
        val m = Moviment(jugadorNou.fitxes[mov.fitxaAMoure!!.indexFitxa], nousCamins)
        m.isUtilitzantTotsDaus = mov.isUtilitzantTotsDaus
        if (mov.dau != null) {
            val indexDau = mov.fitxaAMoure!!.jugador!!.daus.indexOf(mov.dau)
            m.dau = jugadorNou.daus[indexDau]
        }
        return m
    }

    fun copiaMoviments(fitxaMateixaCasella: Fitxa) {
        movimentsCalculats.clear()
        previousMultiDice = false
        // Virtual players get no copied moves, so their cache is left cleared.
        if (jugador !is JugadorVirtual) {
            fitxaMateixaCasella.lazyMoviments().forEach {
                movimentsCalculats.add(Moviment(this, it))
            }
        }
    }

    /**
     * Returns false if either piece lacks a player or a square.
     */
    fun equivalent(fitxa: Fitxa): Boolean {
        return fitxa.jugador != null && jugador != null && fitxa.jugador!!.torn == jugador!!.torn && casella != null && fitxa.casella != null && casella!!.equivalent(
            fitxa.casella!!
        )
    }

    fun forceMoves(moviment: Moviment) {
        resetMoviments()
        movimentsCalculats.add(moviment)
    }

    fun lazyMoviments(): MovimentFitxaList {
        val j = jugador
        val isMultiDice = j?.afegeixMovimentAmbSumaDaus() == true
                && j.daus.size > 1
                && casella?.tauler?.controlador?.faseActual == Controlador.Fases.esperantMoure
        // The cache is reused unless dice-sum mode is now on and the cache was built without it.
        if (movimentsCalculats.isNotEmpty() || movimentsCalculats.teMotiu()) {
            if (!isMultiDice || isMultiDice == previousMultiDice) {
                return movimentsCalculats
            }
        }
        resetMoviments()

        // In editing mode the piece may go to every square of the board.
        if (casella?.tauler?.controlador?.editing == true) {
            for (c in casella!!.tauler!!.caselles) {
                movimentsCalculats.add(Moviment(this, arrayListOf(casella!!, c)))
            }
            return movimentsCalculats
        }

        previousMultiDice = isMultiDice
        // A neutral piece without a player has no moves.
        if (jugador == null && this is FitxaNeutra) return movimentsCalculats
        when {
            // A pending move bonus takes its amounts from getQuantMou with 0 as the roll, skipping
            // zeros.
            jugador!!.premiMoure != 0 -> {
                val quantMou = jugador!!.tauler!!.controlador.getQuantMou(jugador!!, 0)
                for (it in quantMou) {
                    if (it != 0) {
                        addMoviments(movimentsCalculats, true, it)
                    }

                }
            }

            // Without dice, the piece moves one step.
            jugador!!.daus.isEmpty() -> {
                addMoviments(movimentsCalculats, true, 1)
            }

            else -> {
                val arrQuantMou = ArrayList<Int>()
                // Amounts are deduplicated across the unused dice: with two unused dice both
                // showing 3, only the first die's moves for 3 are added and tagged with that die.
                jugador!!.daus.filter { !it.isUtilitzat }.forEach { dau ->
                    jugador!!.tauler!!.controlador.getQuantMou(jugador!!, dau.numeroTirat)
                        .forEach { quantMou ->
                            if (quantMou != 0 && !arrQuantMou.contains(quantMou)) {
                                arrQuantMou.add(quantMou)
                                val m = MovimentFitxaList()
                                addMoviments(m, true, quantMou)
                                m.setDau(dau)
                                if (isMultiDice) {
                                    checkMultiDiceMoves(m)
                                }
                                movimentsCalculats.addAll(m)
                            }
                        }
                }
            }
        }
        return movimentsCalculats
    }

    fun movimentsSegonsNumero(numero: Int): MovimentFitxaList {
        val m = MovimentFitxaList()
        addMoviments(m, false, numero)
        return m
    }

    fun potMoures(): Boolean {
        return lazyMoviments().isNotEmpty()
    }

    fun resetMoviments() {
        previousMultiDice = false
        movimentsCalculats.clear()
    }
}
