/*
 * Defines the hooks an AI strategy supplies: produce a move, say whether it wants the dice, and
 * react to rolls, turns and resets. Most hooks have fixed default answers (true, null or nothing).
 * Every strategy reaches its game-side player through jugador, which must be set first.
 */
package ai;

import cat.minkusoft.jocstauler.model.Moviment;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractPlayer {
    public VirtualPlayer jugador;

    public abstract Moviment generateMovement();

    public boolean sendMovementToControlador() {
        return true;
    }

    public abstract void reiniciar();

    public abstract boolean needBackground();

    public void movimentFinalitzat(Moviment moviment) {
    }

    public boolean engegarDaus() {
        return true;
    }

    public abstract boolean tagradenElsDaus();

    public abstract boolean onRollDice();

    public boolean onNoPotMoureCap() {
        return true;
    }

    public void nouTorn() {
    }

    public Long tempsMoventDaus() {
        return null;
    }

    /**
     * Throws UninitializedPropertyAccessException when jugador was never set, so setJugador must
     * run before any strategy method that reads the player.
     */
    public VirtualPlayer getJugador() {
        VirtualPlayer challengeChartView = this.jugador;
        if (challengeChartView != null) {
            return challengeChartView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("jugador");
        return null;
    }

    public void setJugador(VirtualPlayer challengeChartView) {
        Intrinsics.checkNotNullParameter(challengeChartView, "<set-?>");
        this.jugador = challengeChartView;
    }

    public Long tempsAbansTirarDaus() {
        return null;
    }
}
