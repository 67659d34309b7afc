/*
 * Picks a random legal move but gives captures extra weight. Each capture is kept as a candidate
 * with 70% probability when the victim belongs to a VirtualPlayer and 40% otherwise. If no capture
 * survives, all legal moves become candidates, and one candidate is drawn uniformly.
 */
package ai;

import kotlin.random.Random;

import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Moviment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RandomPlayer extends AbstractPlayer {
    @Override // ai.AbstractPlayer
    public Moviment generateMovement() {
        int probabilitat;
        ArrayList arrayList = new ArrayList();
        List<Moviment> movimentsPossibles = getJugador().lazyMovimentsPossibles();
        Iterator<Moviment> it = movimentsPossibles.iterator();
        while (it.hasNext()) {
            Moviment next = it.next();
            Fitxa fitxaMatada = next.fitxaMatada();
            if (fitxaMatada != null) {
                if (fitxaMatada.getJugador() instanceof VirtualPlayer) {
                    probabilitat = 70;
                } else {
                    probabilitat = 40;
                }
                if (Random.Default.nextInt(100) < probabilitat) {
                    arrayList.add(next);
                }
            }
        }
        // Take three moves, one of them a capture of a non-VirtualPlayer piece. That capture is
        // returned with probability 0.4 + 0.6/3 = 0.6, and each other move with probability 0.2.
        if (arrayList.isEmpty()) {
            for (Moviment moviment : movimentsPossibles) {
                arrayList.add(moviment);
            }
        }
        if (arrayList.size() > 0) {
            return (Moviment) arrayList.get(Random.Default.nextInt(arrayList.size()));
        }
        // Only reached when there are no legal moves.
        return null;
    }

    @Override // ai.AbstractPlayer
    public boolean needBackground() {
        return false;
    }

    @Override // ai.AbstractPlayer
    public boolean onRollDice() {
        return true;
    }

    @Override // ai.AbstractPlayer
    public void reiniciar() {
    }

    @Override // ai.AbstractPlayer
    public boolean tagradenElsDaus() {
        // Draws a fresh random move, which need not be the move that generateMovement later
        // returns.
        Moviment generateMovement = generateMovement();
        if (generateMovement == null) {
            return true;
        }
        Fitxa fitxaMatada = generateMovement.fitxaMatada();
        // Returns false only for a capture of a non-VirtualPlayer piece, and then only about
        // 70% of the time.
        if (fitxaMatada == null || (fitxaMatada.getJugador() instanceof VirtualPlayer) || !(Random.Default.nextDouble() > 0.3d)) {
            return true;
        }
        return false;
    }
}
