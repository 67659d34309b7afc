/*
 * Runs the draughts controller on a 6-by-6 grid, giving each player 6 pieces.
 */
package cat.minkusoft.jocstauler.model.controlador

class ControladorDames6x6 : ControladorDames() {
    override fun newInstance(): ControladorDames6x6 {
        return ControladorDames6x6()
    }

    override fun midaGraella(): Int {
        return 6
    }
}
