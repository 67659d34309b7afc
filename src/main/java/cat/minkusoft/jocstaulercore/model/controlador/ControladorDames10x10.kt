/*
 * Draughts variant on a 10×10 grid, giving each player 20 pieces.
 */
package cat.minkusoft.jocstaulercore.model.controlador

class ControladorDames10x10 : ControladorDames() {
    override fun newInstance(): ControladorDames10x10 {
        return ControladorDames10x10()
    }

    override fun midaGraella(): Int {
        return 10
    }


}
