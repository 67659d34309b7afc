/*
 * Holds one player's recorded turn: starting state, turn number, round, dice rolls and movements.
 */
package cat.minkusoft.jocstauler.online.model

import cat.minkusoft.jocstauler.model.controlador.Dades

class PlayerTurn {
    var initialState: Dades? = null
    var playerTurn = 0
    var round = 0
    var rolls = ArrayList<IntArray>()
    var movements = ArrayList<PlayerMovement>()
}
