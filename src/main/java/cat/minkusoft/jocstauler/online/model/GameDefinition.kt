/*
 * Holds a game's board id, first turn, serialized rules and player definitions keyed by turn. A
 * GameDefinition is built from a Controlador, either with participant ids or through
 * createForChallenge with numbered names. localizePlayerNames rewrites names in place for types
 * whose names come from resources. setUpBoardForThumbs reverses the process: it applies the stored
 * rules and rebuilds a Tauler's players, and it needs both preferences and players to be non-null.
 */
package cat.minkusoft.jocstauler.online.model

import app.boards.BoardBase
import app.boards.GameRegistry
import app.bridge.LectorFactory
import app.bridge.LogFacade
import app.bridge.TextFacade
import ai.VirtualPlayer
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.PlayerType

/**
 * Descriu una partida: el taulell, el torn inicial, les normes i els jugadors
 */
data class GameDefinition(
    val boardId: String = "",
    val tornPrimer: Int =0,
    val preferences: String? = null,
    val players: LinkedHashMap<Int, PlayerDefinition>? = null,
    var timeToMove:Long = 0,
    @Transient
    var ownParticipantId:String? = null
) {

    /** crea des de controlador */
    constructor(controlador: Controlador, participantIdByTurn: HashMap<Int, String>?) : this(
        controlador.tauler.id,
        controlador.tornPrimer,
        controlador.getRulesToString(),
        LinkedHashMap<Int, PlayerDefinition>(controlador.tauler.jugadorsCollection.size)
    ) {
        // Entries are keyed by turn, so a repeated turn keeps only the last player. When
        // participantIdByTurn is null, every participant id is null.
        for (jugador in controlador.tauler.jugadorsCollection) {
            players!![jugador.torn] = PlayerDefinition(
                jugador,
                participantIdByTurn?.get(jugador.torn)
            )
        }
    }

    /** posar el nom de l'usuari quan no es nom d'usuari (es d'un idioma/local) */
    fun localizePlayerNames(optionalBoard: BoardBase?) {
        // With no board passed, this loads one by boardId, and the result may still be null.
        val boardBase = optionalBoard?: app.bridge.LectorFacade.getLectorFromId(boardId, false)
        val name: (PlayerDefinition) -> String? = {
            if (it.tipus().userNameFromResource()) {
                // When there is no board data or nameId, the fallback is turn + 1, so turn 0
                // becomes "1".
                boardBase?.data?.players?.getOrNull(it.torn)
                    ?.nameId?.run { TextFacade.getPlayerName(this) } ?: (it.torn + 1).toString()

            } else {
                // A null result leaves the player's current name untouched.
                null
            }
        }
        players?.values?.forEach { player ->
            name(player)?.let { player.nom = it }
        }

    }

    //prepara el tauler amb les normes i els jugadors de la partida per mostrar-ne miniatures
    fun setUpBoardForThumbs(
        tauler: Tauler,
        optionalBoard: BoardBase? = null
    ) {
        val controlador = tauler.controlador
        // This throws NullPointerException when preferences is null.
        controlador.setRulesFromString(preferences!!)
        tauler.controlador.tornPrimer = tornPrimer
        val map = LinkedHashMap<Int, Jugador>()
        val color = GameRegistry.findBoard(tauler.id).minDice
        val boardBase = optionalBoard?: app.bridge.LectorFacade.getLectorFromId(boardId, false)

        players!!.values.forEach {
            // Human players become plain Jugador instances. Every other type becomes a
            // VirtualPlayer with a movement delegate for that type.
            val jugador = if (it.tipus() == PlayerType.TYPE_HUMAN)
                Jugador(
                    it.torn,
                    it.nom,
                    color
                )
            else
                VirtualPlayer(it.torn, it.nom, color).also {jug->
                    jug.movementDelegate = tauler.controlador.nouComputeMovementDelegate(it.tipus())
                }
            jugador.color = boardBase?.getJugadors()?.getOrNull(it.torn)?.color ?: 0
            map[it.torn] = jugador
        }
        tauler.setJugadorsMap(map)
        // Each turn found more than once is logged as an error, but processing continues.
        val vistos = mutableListOf<Int>()
        map.values.forEach {
            if (vistos.contains(it.torn))
                LogFacade.logError(RuntimeException("Error: torn repetit en setUpBoardForOnline"))
            vistos.add(it.torn)
        }
    }

    companion object {
        fun createForChallenge(controlador: Controlador): GameDefinition {
            val gameDefinition = GameDefinition(
                controlador.tauler.id, controlador.tornPrimer, controlador.getRulesToString(),
                LinkedHashMap<Int, PlayerDefinition>(controlador.tauler.jugadorsCollection.size)
            )
            // Sorting makes the map's insertion order follow ascending turns. Names are turn + 1
            // (turn 2 gives "3"), and the type comes from the controlador.
            controlador.tauler.jugadorsCollection.sortedBy{it.torn}.forEach {
                val pd = PlayerDefinition(it, null)
                pd.nom = (it.torn + 1).toString()
                pd.tipus = controlador.getTipusJugador(it).toString()
                gameDefinition.players!![it.torn] = pd
            }
            return gameDefinition
        }
    }


}
