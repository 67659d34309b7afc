/*
 * Draughts variant on a 12×12 grid, giving each player 30 pieces.
 */
package cat.minkusoft.jocstaulercore.model.controlador

class ControladorDames12x12 : ControladorDames() {
    override fun newInstance(): ControladorDames12x12 {
        return ControladorDames12x12()
    }

    override fun midaGraella(): Int {
        return 12
    }


}
