/*
 * Builds dice games the way the app does and gives tests short ways to drive them. diceGame
 * connects board, players, rules, statistics and a board listener. computersPlay starts a game and
 * runs it to one finisher. roll sets the current player's dice and reports whether a move follows,
 * and move plays one single-step move by board index. The listener is InstantBoard when every seat
 * is human and LaterBoard otherwise.
 */
package cat.minkusoft.jocstauler.model.controlador

import android.os.Handler
import android.os.Looper
import app.bridge.LectorFacade
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.Tauler

/**
 * A board view whose moves end on the next main-looper turn, as the board's animation does: a computer
 * player that moves twice in one turn (second die, a barrier to place) asks for its next move only
 * once the first has ended.
 */
class LaterBoard(private val controlador: Controlador) : IfitxesIniciAccioListener {
    /**
     * Both kinds of move end only through this handler, so each move's end runs as its own
     * main-looper task.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun onFitxaSaltCasella(fitxa: Fitxa, casella: Casella) {}
    /**
     * A taken piece and a turn without moves call back at once, with no animation to wait for.
     */
    override fun onFitxaMorta(fitxa: Fitxa, callback: (() -> Unit)?) { callback?.invoke() }
    override fun onNoPotMoureCap(torn: Int, callback: () -> Unit) = callback()
    override fun onMovimentCircuitIniciat(m: Moviment, numCaselles: Long) { handler.post { controlador.movimentFinalitzat(m) } }
    override fun onMovimentGirarIniciat(m: Moviment) { handler.post { controlador.movimentFinalitzat(m) } }
    override fun onMovimentFinalitzat() {}
}

/** A game on the board [id] as the app creates it (board from its XML, players, rules); human moves end at once. */
fun diceGame(id: String, vararg types: PlayerType): Tauler {
    val tauler = Tauler(LectorFacade.getLectorFromId(id, false))
    val players = LinkedHashMap<Int, Jugador>()
    // Turns follow the order of types, so the first type gets turn 0, and the LinkedHashMap keeps
    // that order.
    types.forEachIndexed { torn, type -> players[torn] = tauler.controlador.nouJugador(type, torn, null) }
    tauler.controlador.setRulesFromPrefs()
    tauler.setJugadorsMap(players)
    tauler.controlador.crearEstadistiquesPartida()
    tauler.controlador.fitxesListener =
        if (types.all { it == PlayerType.TYPE_HUMAN }) InstantBoard(tauler.controlador) else LaterBoard(tauler.controlador)
    return tauler
}

/** Computer players play [id] from the start; the one who finished. */
fun computersPlay(id: String, vararg types: PlayerType): Jugador {
    val tauler = diceGame(id, *types)
    tauler.controlador.comencarContinuar()
    play(tauler)
    // single throws unless exactly one player has finished, so a game that ends any other way
    // fails the test.
    return tauler.jugadorsCollection.single { tauler.controlador.haAcabat(it) }
}

/** The current player rolls [numbers] (one per die); true when it then has to move. */
fun Tauler.roll(vararg numbers: Int): Boolean {
    val j = controlador.jugadorActual!!
    // Die i gets numbers[i] and is marked unused so it can be spent, and dice past numbers.size
    // keep their old values.
    numbers.forEachIndexed { i, n -> j.daus[i].setNumero(n); j.daus[i].setUtilitzat(false) }
    j.resetMoviments()
    // Forcing the waiting-for-dice phase before dauTirat makes the controller treat the set
    // numbers as a fresh throw. When no move is possible the phase is not waiting-to-move, so the
    // result is false, as with the held player in the goose well.
    controlador.setFaseActualRaw(Controlador.Fases.esperantDaus)
    controlador.dauTirat()
    return controlador.faseActual == Controlador.Fases.esperantMoure
}

/** The current player moves [fitxa] to square [to], with one die. */
fun Tauler.move(fitxa: Fitxa, to: Int) = controlador.movimentIndicat(controlador.jugadorActual!!.lazyMovimentsPossibles()
    .first { it.fitxaAMoure === fitxa && it.casellaDesti === caselles[to] && it.seguentMoviment == null })
