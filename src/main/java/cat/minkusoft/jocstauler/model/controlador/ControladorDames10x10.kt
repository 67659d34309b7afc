/*
 * Runs the draughts controller on a 10-by-10 grid, giving each player 20 pieces.
 */
package cat.minkusoft.jocstauler.model.controlador

class ControladorDames10x10 : ControladorDames() {

    override fun newInstance(): ControladorDames10x10 {
        return ControladorDames10x10()
    }

    override fun midaGraella(): Int {
        return 10
    }

}
