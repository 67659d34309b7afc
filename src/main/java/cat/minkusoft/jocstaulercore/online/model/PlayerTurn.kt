/*
 * Holds one player's recorded turn: the starting state, whose turn and which round, each dice roll
 * in order, and the moves made.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.controlador.Dades

class PlayerTurn {
    var initialState: Dades? = null
    var playerTurn: Int =0
    var round: Int =0
    var rolls: ArrayList<IntArray> =ArrayList<IntArray>()
    var movements = ArrayList<PlayerMovement>()
}
