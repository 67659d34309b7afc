/*
 * Base for dice-free games: it offers no dice options, lets post-dice logic proceed, and redirects
 * the waiting-for-dice phase straight to waiting for a move.
 */
package cat.minkusoft.jocstaulercore.model.controlador

abstract class ControladorSenseDaus : Controlador() {
    override fun opcionsDau(): Array<IntArray> {
        return arrayOf()
    }

    override fun logicaDespresDeDau(): Boolean {
        return true
    }

    override fun changeFase(fase: Fases) {
        if (fase == Fases.esperantDaus) {
            super.changeFase(Fases.esperantMoure)
        } else {
            super.changeFase(fase)
        }
    }

}
