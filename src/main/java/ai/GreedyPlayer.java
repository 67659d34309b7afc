/*
 * Picks a move by sorting the legal moves and taking the first one. Moves that reach a square come
 * first, then captures of VirtualPlayer pieces, then the largest gain in square score. MoveScorer
 * computes that gain as destination score minus origin score, each scaled by a random factor, so
 * equal positions need not rank the same way twice. tagradenElsDaus reuses the same choice to
 * decide whether to accept the dice.
 */
package ai;

import kotlin.random.Random;

import app.bridge.LogFacade;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.PuntuacioCasella;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class GreedyPlayer extends AbstractPlayer {
    /**
     * A single shared scorer with no state of its own, used by the comparator for every pair it
     * compares.
     */
    public static final MoveScorer Companion = new MoveScorer(null);
    private Comparator<Moviment> comparatorMoviment;

    public GreedyPlayer() {
        this.comparatorMoviment = (moviment, moviment2) -> compareMoves(this, moviment, moviment2);
    }

    private static final int compareMoves(GreedyPlayer greedyPlayer, Moviment moviment, Moviment moviment2) {
        Intrinsics.checkNotNullParameter(greedyPlayer, "this$0");
        // Moves with a destination come before those without. Among captures, taking a
        // VirtualPlayer piece ranks first, and the rest are ordered by score, highest first.
        if (moviment.teDesti() && moviment2.teDesti()) {
            Fitxa fitxa = moviment.fitxaMatada();
            Fitxa fitxa2 = moviment2.fitxaMatada();
            if (fitxa != null && fitxa2 != null) {
                boolean z = fitxa.getJugador() instanceof VirtualPlayer;
                boolean z2 = fitxa2.getJugador() instanceof VirtualPlayer;
                if (z && !z2) {
                    return -1;
                }
                if (z2 && !z) {
                    return 1;
                }
            }
            // Reached when at most one move captures, or when both victims fall on the same side
            // of the VirtualPlayer test. For example, scores 3.2 and 1.5 give -1, which puts the
            // first move ahead.
            MoveScorer moveScorer = Companion;
            double moveScore = moveScorer.moveScore(greedyPlayer.getJugador(), moviment);
            double moveScore2 = moveScorer.moveScore(greedyPlayer.getJugador(), moviment2);
            if (moveScore == moveScore2) {
                return 0;
            }
            return moveScore > moveScore2 ? -1 : 1;
        }
        if (moviment.teDesti()) {
            return -1;
        }
        return moviment2.teDesti() ? 1 : 0;
    }

    @Override // ai.AbstractPlayer
    public Moviment generateMovement() {
        List<Moviment> lazyMovimentsPossibles = getJugador().lazyMovimentsPossibles();
        // No legal move yields null, and a single move is returned without scoring.
        if (lazyMovimentsPossibles.isEmpty()) {
            return null;
        }
        if (lazyMovimentsPossibles.size() == 1) {
            return (Moviment) CollectionsKt.first(lazyMovimentsPossibles);
        }
        // moveScore draws new random jitter on each call, so the same pair may compare differently
        // during one sort. Any exception from the sort is logged, and the first listed move is
        // used instead.
        try {
            return (Moviment) CollectionsKt.first(CollectionsKt.sortedWith(lazyMovimentsPossibles, this.comparatorMoviment));
        } catch (Exception e) {
            LogFacade.INSTANCE.logError(e);
            return (Moviment) CollectionsKt.first(lazyMovimentsPossibles);
        }
    }

    @Override // ai.AbstractPlayer
    public boolean needBackground() {
        return false;
    }

    @Override // ai.AbstractPlayer
    public void reiniciar() {
    }

    @Override // ai.AbstractPlayer
    public boolean tagradenElsDaus() {
        Moviment generateMovement = generateMovement();
        // With no move to make, the dice are accepted.
        if (generateMovement == null) {
            return true;
        }
        Fitxa fitxaMatada = generateMovement.fitxaMatada();
        // Returns false only for a capture of a non-VirtualPlayer piece, and then only about
        // 40% of the time.
        return fitxaMatada == null || (fitxaMatada.getJugador() instanceof VirtualPlayer) || !(Random.Default.nextDouble() > 0.6d);
    }

    @Override // ai.AbstractPlayer
    public boolean onRollDice() {
        return true;
    }

    public static final class MoveScorer {
        public MoveScorer(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * This is the gain of moving from casella to casella2. For example, an origin worth 2 and
         * a destination worth 5 give about 3, since each term is jittered separately.
         */
        private final double scoreDelta(Jugador jugador, Casella casella, Casella casella2) {
            return squareScore(jugador, casella2, false) - squareScore(jugador, casella, true);
        }

        private final double squareScore(Jugador jugador, Casella casella, boolean z) {
            PuntuacioCasella puntuacioCasella;
            // A missing square, or a square with no score for this player, counts as
            // PuntuacioCasella.normal. z is true for the origin square and false for the
            // destination.
            if (casella == null || (puntuacioCasella = casella.getPuntuacio(jugador, z)) == null) {
                puntuacioCasella = PuntuacioCasella.normal;
            }
            // The factor lies in [0.9, 1.1), so a value of 10 becomes something from 9 up to just
            // under 11.
            return puntuacioCasella.getValor() * (0.9d + (Random.Default.nextDouble() * 0.2d));
        }

        public final double moveScore(Jugador jugador, Moviment moviment) {
            Intrinsics.checkNotNullParameter(jugador, "jug");
            Intrinsics.checkNotNullParameter(moviment, "mov");
            Fitxa fitxaAMoure = moviment.getFitxaAMoure();
            // A move with no piece to move is scored from a null origin, which counts as a normal
            // square.
            return scoreDelta(jugador, fitxaAMoure != null ? fitxaAMoure.getCasella() : null, moviment.getCasellaDesti());
        }

        private MoveScorer() {
        }
    }
}
