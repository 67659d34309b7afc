/*
 * Chooses a move by searching ahead on a private clone of the game controller. Dice rolls are
 * averaged over every combination opcionsDau returns, and move choices take the minimum on this
 * player's turn and the maximum on the other side's. generateMovement snapshots the real board,
 * copies it into the clone, plays each legal move there, scores it with minimax and restores the
 * clone before the next trial; the lowest score wins. When a trial leaves this player to move
 * again at full depth, the best second move is stored for the next call, and onRollDice and
 * reiniciar discard it. If no usable index results, the GreedyPlayer choice is used.
 */
package ai;

import kotlin.random.Random;

import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.Dades;
import cat.minkusoft.jocstauler.model.controlador.Dau;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;

import app.bridge.LogFacade;
import app.result.SystemUtils;

import kotlin.ranges.RangesKt;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public class MinimaxPlayer extends GreedyPlayer {
    /**
     * Relative random noise applied to each root score; 0 turns it off.
     */
    private final float dispersio;
    /**
     * Pruning in minimax only happens while this is true.
     */
    private boolean ferPoda;
    /**
     * The move limit passed to millorsMovimentsImmediat below the root depth; the root depth
     * passes 0.
     */
    private final int maxMovsSegonaVolta;
    /**
     * The search depth for each root trial. A move flagged isJustACapture does not use up depth.
     */
    private final int voltes;
    /**
     * A private copy of the controller used for trial moves. It is built lazily, and it is dropped
     * on reset or when the search finds no move.
     */
    private Controlador controladorClon;
    private final PlayerType type;
    /**
     * The index of this player's best immediate reply found at full depth, written by minimax
     * during one root trial.
     */
    private int seguentDelMovAnalitzat;
    /**
     * The index of the follow-up move kept between calls; -1 means none is stored.
     */
    private int seguentMovSiDosSeguits;
    /**
     * The debug fields only count calls and add up elapsed milliseconds. No decision reads them.
     */
    private int debugQuantesPodes;
    private int debugEstats;
    private int debugHeuristiques;
    private int debugOpcions;
    private long debugQuantRecuperant;
    private long debugRecuperacions;
    private long debugQuantEvolucionant;
    private long debugEvolucions;
    private long debugQuantGuardant;
    private long debugGuardats;
    private long debugQuantCalculantHeuristica;
    private long debugQuantBuscantMoviments;
    private long debugBuscantMoviments;
    private long debugQuantDuplicantLists;

    public MinimaxPlayer(PlayerType playerType, int profunditat, float dispersio, int movsSegonaVolta) {
        Intrinsics.checkNotNullParameter(playerType, "type");
        this.type = playerType;
        this.voltes = profunditat;
        this.dispersio = dispersio;
        this.maxMovsSegonaVolta = movsSegonaVolta;
        this.seguentMovSiDosSeguits = -1;
    }

    /**
     * Scores the position held by controlador. f and f2 are the lower and upper bounds; this
     * player's turn takes the minimum and the other side's turn takes the maximum. Each child is
     * tried in place and undone from the snapshot taken on entry.
     */
    private final float minimax(Controlador controlador, int n_voltes, float f, float f2) {
        float f3;
        float f4 = 0.0f;


        // A set cancel flag unwinds the whole search with 0.
        if (getJugador().getCancelFlag().getEnabled()) {
            return 0.0f;
        }
        this.debugEstats++;

        // This is a leaf when depth is exhausted, when the game is over, or when one step is left
        // while waiting for dice, so a final roll is not expanded.
        if ((n_voltes <= 1 && controlador.getFaseActual() == Controlador.Fases.esperantDaus) || n_voltes <= 0 || controlador.getFaseActual() == Controlador.Fases.haAcabat) {
            this.debugHeuristiques++;
            this.debugQuantCalculantHeuristica -= SystemUtils.currentTimeMillis();
            float heuristica = controlador.heuristica(this.type, getJugador().getTorn());
            this.debugQuantCalculantHeuristica += SystemUtils.currentTimeMillis();
            return heuristica;
        }
        this.debugGuardats++;
        this.debugQuantGuardant -= SystemUtils.currentTimeMillis();
        // The snapshot is taken once per node, and each child is undone by restoring it.
        Dades dades = controlador.dades();
        this.debugQuantGuardant += SystemUtils.currentTimeMillis();

        // At a chance node, each dice combination is written into the current player's dice in
        // order, evaluated one level deeper and undone. The results are averaged with equal
        // weight, so children scoring 2, 4 and 6 give 4.
        if (controlador.getFaseActual() == Controlador.Fases.esperantDaus) {
            int m = 0;
            for (int[] ds : controlador.opcionsDau()) {
                m++;
                Jugador jugadorActual = controlador.getJugadorActual();
                Intrinsics.checkNotNull(jugadorActual);
                Iterator<Dau> it = jugadorActual.getDaus().iterator();
                int m2 = 0;
                while (it.hasNext()) {
                    it.next().setNumero(ds[m2]);
                    m2++;
                }
                this.debugEvolucions++;
                this.debugQuantEvolucionant -= SystemUtils.currentTimeMillis();
                controlador.dauTirat();
                this.debugQuantEvolucionant += SystemUtils.currentTimeMillis();
                f4 += minimax(controlador, n_voltes - 1, f, f2);
                this.debugRecuperacions++;
                this.debugQuantRecuperant -= SystemUtils.currentTimeMillis();
                dades.restablirTauler(controlador);
                this.debugQuantRecuperant += SystemUtils.currentTimeMillis();
            }
            f3 = f4 / m;
        } else if (controlador.getFaseActual() == Controlador.Fases.esperantMoure) {
            Jugador jugadorActual2 = controlador.getJugadorActual();
            Intrinsics.checkNotNull(jugadorActual2);
            // z says whether the player to move is this player.
            boolean z = jugadorActual2.getTorn() == getJugador().getTorn();
            this.debugBuscantMoviments++;
            this.debugQuantBuscantMoviments -= SystemUtils.currentTimeMillis();

            int maxMovs = n_voltes < this.voltes ? this.maxMovsSegonaVolta : 0;
            Jugador jugadorActual3 = controlador.getJugadorActual();
            Intrinsics.checkNotNull(jugadorActual3);
            jugadorActual3.resetMoviments();
            Jugador jugadorActual4 = controlador.getJugadorActual();
            Intrinsics.checkNotNull(jugadorActual4);
            List<Moviment> immediat = jugadorActual4.millorsMovimentsImmediat(maxMovs);

            this.debugQuantBuscantMoviments += SystemUtils.currentTimeMillis();
            // A player who must move but has no moves is scored as a leaf.
            if (immediat.isEmpty()) {
                System.out.println("toca moure sense moviments");
                return controlador.heuristica(this.type, getJugador().getTorn());
            }

            int quantesPodes = 0;
            for (Moviment moviment : immediat) {
                this.debugEvolucions++;
                this.debugQuantEvolucionant -= SystemUtils.currentTimeMillis();
                controlador.movimentFinalitzat(moviment);
                this.debugQuantEvolucionant += SystemUtils.currentTimeMillis();

                // A capture keeps the same depth. With 2 levels left, for example, a capture
                // recurses with 2 and any other move with 1.
                float minimax = minimax(controlador, n_voltes - (moviment.isJustACapture() ? 0 : 1), f, f2);

                if (z) {
                    // The <= lets a later equal score replace an earlier one. At full depth the
                    // position in immediat is recorded so that generateMovement can replay it as
                    // the next move.
                    if (minimax <= f2) {
                        f2 = minimax;
                        if (n_voltes == this.voltes) {
                            this.seguentDelMovAnalitzat = quantesPodes;
                        }
                    }
                    // With pruning on, the node returns as soon as the bounds cross.
                    if (this.ferPoda && f2 <= f) {
                        this.debugQuantesPodes++;
                        return f2;
                    }
                } else {
                    // The other side raises the lower bound to its highest child score.
                    f = RangesKt.coerceAtLeast(f, minimax);
                    if (this.ferPoda && f2 <= f) {
                        this.debugQuantesPodes++;
                        return f;
                    }
                }
                this.debugRecuperacions++;
                this.debugQuantRecuperant -= SystemUtils.currentTimeMillis();
                dades.restablirTauler(controlador);
                this.debugQuantRecuperant += SystemUtils.currentTimeMillis();
                quantesPodes++;
            }
            // the bound reached last: the minimum on our own turn, the maximum on the rival's
            f3 = z ? f2 : f;
        } else {
            // Any other phase is printed and scored as a leaf.
            String str = "estat no esperat: " + controlador.getFaseActual();
            System.out.println(str);
            return controlador.heuristica(this.type, getJugador().getTorn());
        }
        return f3;
    }

    @Override // ai.GreedyPlayer, ai.AbstractPlayer
    public Moviment generateMovement() {
        // The clone is built on first use and again after a search that finds no move.
        if (this.controladorClon == null) {
            Tauler tauler = getJugador().getTauler();
            Intrinsics.checkNotNull(tauler);
            this.controladorClon = tauler.getControlador().clonarPerMinimax();
        }
        this.debugEstats = 0;
        this.debugHeuristiques = 0;
        this.debugOpcions = 0;
        this.debugQuantRecuperant = 0;
        this.debugRecuperacions = 0;
        this.debugQuantEvolucionant = 0;
        this.debugEvolucions = 0;
        this.debugQuantGuardant = 0;
        this.debugGuardats = 0;
        this.debugQuantCalculantHeuristica = 0;
        this.debugQuantBuscantMoviments = 0;
        this.debugBuscantMoviments = 0;
        this.debugQuantDuplicantLists = 0;
        this.debugQuantesPodes = 0;

        this.debugQuantGuardant -= SystemUtils.currentTimeMillis();
        Tauler tauler = getJugador().getTauler();
        Intrinsics.checkNotNull(tauler);
        // This snapshot of the real board is copied into the clone before the search and again
        // after each trial move.
        Dades dades = tauler.getControlador().dades();
        this.debugQuantGuardant += SystemUtils.currentTimeMillis();

        getJugador().resetMoviments();
        // movs holds the real player's moves. The index chosen on the clone picks from this list,
        // so both lists must give their moves in the same order.
        List<Moviment> movs = getJugador().millorsMovimentsImmediat(0);
        Controlador controlador = this.controladorClon;
        Intrinsics.checkNotNull(controlador);
        dades.restablirTauler(controlador);
        Moviment moviment = null;

        int i = 0;

        // A single move needs no search. Otherwise a follow-up stored by the previous search is
        // used once and then cleared.
        if (movs.size() != 1) {
            i = this.seguentMovSiDosSeguits;
            if (i >= 0) {
                this.seguentMovSiDosSeguits = -1;
            } else {
                this.seguentMovSiDosSeguits = -1;
                try {
                    Controlador controlador2 = this.controladorClon;
                    Intrinsics.checkNotNull(controlador2);
                    Tauler tauler2 = controlador2.getTauler();
                    // This is the clone's player with the same turn; if none exists, no move is
                    // returned.
                    Jugador jugador = tauler2.getJugador(getJugador().getTorn());
                    if (jugador == null) {
                        return null;
                    }
                    jugador.resetMoviments();
                    List<Moviment> immediat = jugador.millorsMovimentsImmediat(0);
                    List indexs = CollectionsKt.toMutableList(RangesKt.until(0, immediat.size()));
                    // Shuffling the trial order breaks ties at random, because only a strictly
                    // lower score replaces the current best.
                    Collections.shuffle(indexs);

                    i = -1;
                    // The starting value lies above any expected score, so the first result
                    // becomes the best.
                    float f = 2.1474836E9f;
                    for (Object obj : indexs) {
                        int intValue = ((Number) obj).intValue();
                        Moviment moviment2 = immediat.get(intValue);
                        this.seguentDelMovAnalitzat = -1;
                        this.debugOpcions++;
                        this.debugQuantEvolucionant -= SystemUtils.currentTimeMillis();
                        this.debugEvolucions++;
                        Controlador controlador3 = this.controladorClon;
                        Intrinsics.checkNotNull(controlador3);
                        controlador3.movimentFinalitzat(moviment2);
                        this.debugQuantEvolucionant += SystemUtils.currentTimeMillis();

                        Controlador controlador4 = this.controladorClon;
                        Intrinsics.checkNotNull(controlador4);
                        // Each candidate is searched at full depth with the widest bounds. The
                        // noise factor lies in [1, 1 + dispersio), so 10 with dispersio 0.2
                        // becomes 10 up to just under 12.
                        float minimax = minimax(controlador4, getVoltesOpen(), -2.1474836E9f, 2.1474836E9f);
                        if (getDispersioOpen() > 0.0f) {
                            minimax *= 1 + Random.Default.nextDouble() * this.dispersio;
                        }
                        // A cancelled search yields no move.
                        if (getJugador().getCancelFlag().getEnabled()) {
                            return null;
                        }
                        this.debugQuantRecuperant -= SystemUtils.currentTimeMillis();
                        this.debugRecuperacions++;
                        Controlador controlador5 = this.controladorClon;
                        Intrinsics.checkNotNull(controlador5);
                        dades.restablirTauler(controlador5);
                        this.debugQuantRecuperant += SystemUtils.currentTimeMillis();

                        // The winning trial also keeps the follow-up index that minimax recorded
                        // for it.
                        if (minimax < f) {
                            f = minimax;
                            this.seguentMovSiDosSeguits = this.seguentDelMovAnalitzat;
                            i = intValue;
                        }
                    }
                } catch (Exception e) {
                    String str = "**error en analitzar un moviment principal AI: " + e;
                    System.out.println(str);
                    LogFacade.INSTANCE.logError(e);
                }
            }
        }

        // Ignores any index outside movs, including -1 when no trial finished.
        if (i >= 0 && i < movs.size()) {
            moviment = movs.get(i);
        }
        // As a fallback, the greedy choice is used, and the clone is dropped so that the next call
        // rebuilds it from the real board.
        if (moviment == null && !movs.isEmpty()) {
            moviment = super.generateMovement();
            String str2 = "********ALERTA no s'ha trobat cap moviment. Total moviments: " + movs.size() + " num millor: " + i + " torn jugador: " + getJugador().getTorn();
            System.out.println(str2);
            this.controladorClon = null;
        }
        return moviment;
    }

    public float getDispersioOpen() {
        return this.dispersio;
    }

    public int getVoltesOpen() {
        return this.voltes;
    }

    public final float getDispersio() {
        return this.dispersio;
    }

    public final PlayerType getType() {
        return this.type;
    }

    public final int getVoltes() {
        return this.voltes;
    }

    @Override // ai.GreedyPlayer, ai.AbstractPlayer
    public boolean needBackground() {
        return true;
    }

    @Override // ai.GreedyPlayer, ai.AbstractPlayer
    public boolean onRollDice() {
        // A new roll invalidates any stored follow-up move.
        this.seguentMovSiDosSeguits = -1;
        return true;
    }

    @Override // ai.GreedyPlayer, ai.AbstractPlayer
    public void reiniciar() {
        // Forgets the clone and the stored indices, so the next game starts from the real board.
        this.controladorClon = null;
        this.seguentDelMovAnalitzat = 0;
        this.seguentMovSiDosSeguits = -1;
    }
}
