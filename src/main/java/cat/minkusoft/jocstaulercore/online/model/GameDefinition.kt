/*
 * Describes a match setup: the board id, the first turn, a rules string, players keyed by turn and
 * the time to move. It is built from a Controlador, either with participant ids per turn or as a
 * challenge with numbered names. localizePlayerNames can fill in readable names, and
 * setUpBoardForThumbs then applies the description back onto a Tauler.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.Tauler
import cat.minkusoft.jocstaulercore.model.controlador.Controlador
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType
import lib.board.core.players.ComputerJugador
import lib.board.core.boards.BoardReader
import lib.board.core.boards.GameRepository
import lib.board.core.util.services.BoardLoader
import lib.board.core.util.services.ErrorReporter
import lib.board.core.util.services.NameResolver

data class GameDefinition(val boardId: String = "",
                          val tornPrimer: Int = 0,
                          val preferences: String? = null,

                          val players: LinkedHashMap<Int, PlayerDefinition>? = null,
                          var timeToMove:Long = 0,
                          @Transient var ownParticipantId: String? = null
) {
    /**
     * Adds the board's jugadors in collection order, keyed by turn. Each gets the participant id
     * for its turn, or null when the map is null or has no entry for that turn.
     */
    constructor(controlador: Controlador, participantIdByTurn: HashMap<Int, String>?)
            : this(controlador.getTauler().getId(), controlador.getTornPrimer(), controlador.getRulesToString(),
            LinkedHashMap(controlador.getTauler().getJugadorsCollection().size)) {
        controlador.getTauler().getJugadorsCollection().forEach {
            players!![it.getTorn()] = PlayerDefinition(it, participantIdByTurn?.get(it.getTorn()))
        }
    }

    companion object {
        /**
         * Builds a definition with no participant ids. Players are added in ascending turn order
         * and named by turn plus one, so turn 0 becomes "1", with their type taken from the
         * controlador.
         */
        fun createForChallenge(controlador: Controlador): GameDefinition =
                GameDefinition(
                        controlador.getTauler().getId(), controlador.getTornPrimer(), controlador.getRulesToString(),
                        LinkedHashMap(controlador.getTauler().getJugadorsCollection().size)).apply {
                    controlador.getTauler().getJugadorsCollection().sortedBy { it.getTorn() }.forEach {
                        players!![it.getTorn()] = PlayerDefinition(it, null).apply {
                            setNom((it.getTorn() + 1).toString())
                            setTipus(controlador.getTipusJugador(it).toString())
                        }
                    }
                }
    }

    /**
     * Only players whose type asks for a resource name are renamed. The reader's turn entry at the
     * player's turn goes through NameResolver, and turn plus one is used when that entry is
     * missing.
     */
    fun localizePlayerNames(lectorTauler: BoardReader?) {
        val reader = lectorTauler ?: BoardLoader.instance.readerFor(boardId)
        players?.values?.forEach { player ->
            if(player.tipus().userNameFromResource()) {
                player.setNom(reader.turns().entries().getOrNull(player.getTorn())?.name()
                        ?.let { NameResolver.instance.nameOf(it) }
                        ?: (player.getTorn() + 1).toString())
            }
        }
    }

    fun setUpBoardForThumbs(tauler: Tauler,lectorTauler: BoardReader? = null ){
        // preferences and players must be non-null here, or the !! throws.
        tauler.getControlador().setRulesFromString(this.preferences!!)
        tauler.getControlador().setTornPrimer(this.tornPrimer)

        val jugadors = LinkedHashMap<Int, Jugador>()
        val slots = GameRepository.instance.find(tauler.getId()).slots()
        val reader = lectorTauler ?: BoardLoader.instance.readerFor(boardId)

        this.players!!.values.forEach { player ->
            val j: Jugador =
                if (player.tipus()== PlayerType.TYPE_HUMAN) {
                    Jugador(player.getTorn(), player.getNom(), slots)
                } else {
                    ComputerJugador(player.getTorn(), player.getNom(), slots).also {
                        it.setMovementDelegate(tauler.getControlador().nouComputeMovementDelegate(player.tipus()))
                    }
                }
            // The reader's player list is indexed by turn, so each turn must be a valid index
            // there.
            j.setColor(reader.playersByTurn()[player.getTorn()].getColor())
            jugadors.put(player.getTorn(), j)
        }
        tauler.setJugadorsMap(jugadors)
        // Repeated turns are only reported through ErrorReporter; setup is not stopped.
        val antics = ArrayList<Int>()
        jugadors.values.forEach {
            if (antics.contains(it.getTorn())) {
                ErrorReporter.report(RuntimeException("Error: torn repetit en setUpBoardForOnline"))
            }
            antics.add(it.getTorn())
        }
    }
}
