/*
 * A virtual player that neither moves pieces nor rolls dice by itself: both overrides are empty,
 * and it accepts the dice every time it is asked.
 */
package ai;

import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual;

import kotlin.jvm.internal.Intrinsics;

public final class IdlePlayer extends JugadorVirtual {
    /**
     * Passes both ints and the name to the superclass. A null name is rejected only after the
     * superclass constructor has run.
     */
    public IdlePlayer(int i, String str, int i2) {
        super(i, str, i2);
        Intrinsics.checkNotNullParameter(str, "nom");
    }

    @Override // cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
    protected void moureFitxa() {
    }

    @Override // cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
    public boolean tagradenElsDaus() {
        return true;
    }

    @Override // cat.minkusoft.jocstauler.model.controlador.JugadorVirtual, cat.minkusoft.jocstauler.model.Jugador
    protected void tirarDaus() {
    }
}
