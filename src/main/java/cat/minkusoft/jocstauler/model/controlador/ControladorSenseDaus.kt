/*
 * Base for games without dice: no dice options are offered, a switch to the dice-waiting phase
 * goes to waiting for a move instead, and that phase counts as waiting.
 */
package cat.minkusoft.jocstauler.model.controlador

abstract class ControladorSenseDaus : Controlador() {
    override fun logicaDespresDeDau(): Boolean {
        return true
    }

    override fun opcionsDau(): Array<IntArray> {
        return emptyArray()
    }

    override fun faseWaiting(): Boolean {
        return super.faseWaiting() || faseActual === Fases.esperantMoure
    }

    override fun changeFase(fase: Fases) {
        if (fase === Fases.esperantDaus) {
            super.changeFase(Fases.esperantMoure)
        } else {
            super.changeFase(fase)
        }
    }
}
