/*
 * A serializable mirror of PlayerTurn. The second constructor copies a PlayerTurn in, and
 * toPlayerTurn copies it back out. Along the way, roll arrays become ListData lists and the
 * initial state is wrapped in FirebaseMatchState.
 */
package cat.minkusoft.jocstauler.online.newonline

import cat.minkusoft.jocstauler.challenge.FirebaseMatchState
import cat.minkusoft.jocstauler.challenge.ListData
import cat.minkusoft.jocstauler.online.model.PlayerMovement
import cat.minkusoft.jocstauler.online.model.PlayerTurn
import kotlinx.serialization.Serializable

@Serializable
class FirebasePlayerTurn {
    var initialState: FirebaseMatchState? = null
    var playerTurn: Int = 0
    var rolls: List<ListData<Int>> = ArrayList()
    var movements: ArrayList<PlayerMovement> = ArrayList()
    var round: Int = 0

    @Suppress("unused")
    constructor()

    constructor(original: PlayerTurn) {
        initialState = FirebaseMatchState(original.initialState, true)
        playerTurn = original.playerTurn
        // Each roll array is copied into a new ArrayList, so later changes to the source arrays do
        // not show here.
        rolls = original.rolls.map {
            ListData<Int>().apply { data = ArrayList(it.toList()) }
        }
        round = original.round
        movements.addAll(original.movements.map {
            // Null movements become empty PlayerMovement objects, so the stored list has no nulls.
            it ?: PlayerMovement()
        })
    }

    fun toPlayerTurn(): PlayerTurn {
        val playerTurn = PlayerTurn()
        playerTurn.initialState = initialState?.toDades()
        playerTurn.playerTurn = this.playerTurn
        playerTurn.rolls = rolls.map {
            // A roll whose data is null comes back as an empty array.
            it.data?.toIntArray() ?: IntArray(0)
        }.let { ArrayList(it) }
        playerTurn.round = round
        // The same PlayerMovement objects are shared, not copied, so a change to one shows in both
        // turns.
        playerTurn.movements.addAll(movements)
        return playerTurn
    }
}
