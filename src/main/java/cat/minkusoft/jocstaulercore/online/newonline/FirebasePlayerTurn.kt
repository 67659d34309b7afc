/*
 * Mirrors a PlayerTurn, with each roll wrapped in a ListData list and the initial state held as a
 * FirebaseMatchState. The second constructor converts from a PlayerTurn and toPlayerTurn converts
 * back, so a field added to one direction must also be added to the other.
 */
package cat.minkusoft.jocstaulercore.online.newonline

import cat.minkusoft.jocstaulercore.challenge.FirebaseMatchState
import cat.minkusoft.jocstaulercore.challenge.ListData
import cat.minkusoft.jocstaulercore.online.model.PlayerMovement
import cat.minkusoft.jocstaulercore.online.model.PlayerTurn

class FirebasePlayerTurn {
    var rolls: List<ListData<Int>> = ArrayList()
    var movements: ArrayList<PlayerMovement> = ArrayList()
    var initialState: FirebaseMatchState? = null
    var playerTurn: Int = 0
    var round: Int = 0

    constructor()

    constructor(original: PlayerTurn) : this() {
        initialState = FirebaseMatchState(original.initialState, true)
        playerTurn = original.playerTurn
        // Each roll's values are copied into a new list inside its own ListData wrapper.
        rolls = original.rolls.map { ints -> ListData<Int>().apply { data = ints.map { it }} }
        round = original.round
        // Null movements become default PlayerMovement objects, so the list never holds null.
        original.movements.map { it ?: PlayerMovement() }.apply { movements.addAll(this) }
    }

    fun toPlayerTurn(): PlayerTurn {
        return PlayerTurn().apply {
            initialState = this@FirebasePlayerTurn.initialState?.toDades()
            this.playerTurn = this@FirebasePlayerTurn.playerTurn
            rolls =
                ArrayList(this@FirebasePlayerTurn.rolls.map { it.data?.toIntArray() ?: intArrayOf() })
            this.round = this@FirebasePlayerTurn.round
            this.movements.addAll(this@FirebasePlayerTurn.movements)
        }
    }
}
