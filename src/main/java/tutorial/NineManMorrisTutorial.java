/*
 * Shows tutorial tips for a Nine Men's Morris game in response to game callbacks. Each callback
 * funnels into showStep, which checks that the step's tip is still enabled, builds an
 * OpposedPathsTip with text, a delay and optional highlighted board points, and passes it to
 * addTip along with the step. movimentFet tries its steps in a fixed order and stops at the first
 * one that is queued, so a single move yields at most one tip. Enabled state is read through
 * isTipEnabled from the base class.
 */
package tutorial;

import android.content.res.Resources;

import app.board.BoardViewController;
import app.board.FloatPoint;
import app.board.PieceView;
import app.result.UiScale;

import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.CasellaNineManMorris;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorNineManMorris;
import cat.minkusoft.parxis.R;
import kotlin.collections.CollectionsKt;
import texts.LocaleTexts;
import tips.TipEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class NineManMorrisTutorial extends BoardTutorialBase {
    /**
     * One entry per tip; tipValues hands all of them to the base class, and isTutorialActive looks
     * only at the first two.
     */
    public enum TutorialStep {
        StartPlace,
        StartObjective,
        StartPhase2,
        MillDone,
        PieceRemoved,
        Fly
    }

    @Override
    protected TutorialStep[] tipValues() {
        return TutorialStep.values();
    }

    /**
     * Returns false at once when the step's tip is disabled, and true once a tip has been built
     * and handed to addTip; callers use that result to decide whether to try later steps.
     */
    private boolean showStep(TutorialStep step, Moviment moviment) {
        boolean pending = isTipEnabled(step);
        if (!pending) {
            return false;
        }
        BaseApp app = BaseApp.Companion.requireApp();
        OpposedPathsTip tip;
        int delay;

        switch (step) {
            case StartPlace -> {
                tip = new OpposedPathsTip(app, board);
                delay = 0;
                Resources resources = BaseApp.Companion.requireApp().getResources();
                Controlador controlador = getControlador();
                // Falls back to 9 when there is no controller, so the text is then formatted with
                // 9 as the piece count.
                Integer playerPieces = controlador != null ? controlador.numFitxesJugador() : 9;
                tip.setText(resources.getString(R.string.tutorial_nineManMorris_startPlace, new Object[]{playerPieces}));

            }

            case StartObjective -> {
                tip = new OpposedPathsTip(app, board);
                delay = 400;
                Casella casella = moviment != null ? moviment.getCasellaDesti() : null;
                CasellaNineManMorris destination = casella instanceof CasellaNineManMorris ? (CasellaNineManMorris) casella : null;
                Set<Set<Casella>> sets = destination != null ? destination.getLines() : null;

                // Highlights only the first line through the destination point; firstOrNull yields
                // null for an empty set, and a move with no destination or with a different point
                // type leaves the tip without highlights.
                Set<Casella> lines = sets != null ? (Set<Casella>) CollectionsKt.firstOrNull(sets) : null;
                if (lines != null) {
                    for (Casella point : lines) {
                        BoardViewController boardView = getTaulerWrapper();
                        // Points with no screen position are skipped, and each highlight circle is
                        // 1.2 times tipRadius, the same rule the MillDone and Fly loops follow.
                        FloatPoint screenPosition = boardView != null ? boardView.getCasellaScreenPosition(point) : null;
                        if (screenPosition != null) {
                            tip.addPoints(screenPosition.getX(), screenPosition.getY(), tipRadius() * 1.2f);
                        }
                    }
                }
                configureTip(tip);
                String textI = LocaleTexts.getString(R.string.tutorial_nineManMorris_startObjective);
                tip.setText(textI);
            }

            case StartPhase2 -> {
                tip = new OpposedPathsTip(app, board);
                delay = 400;
                String textI = LocaleTexts.getString(R.string.tutorial_nineManMorris_startPhase2);
                tip.setText(textI);
            }

            case MillDone -> {
                tip = new OpposedPathsTip(app, board);
                delay = 400;
                Casella casella = moviment != null ? moviment.getCasellaDesti() : null;
                CasellaNineManMorris destination = casella instanceof CasellaNineManMorris ? (CasellaNineManMorris) casella : null;
                // Highlights whichever points hasAMill returns for the destination; a null result
                // leaves the tip with text only.
                Set<Casella> millCasellas = destination != null ? destination.hasAMill() : null;

                if (millCasellas != null) {
                    for (Casella point : millCasellas) {
                        BoardViewController boardView = getTaulerWrapper();
                        FloatPoint screenPosition = boardView != null ? boardView.getCasellaScreenPosition(point) : null;
                        if (screenPosition != null) {
                            tip.addPoints(screenPosition.getX(), screenPosition.getY(), tipRadius() * 1.2f);
                        }
                    }
                }
                configureTip(tip);
                String textI = LocaleTexts.getString(R.string.tutorial_nineManMorris_millDone);
                tip.setText(textI);
            }

            case PieceRemoved -> {
                tip = new OpposedPathsTip(app, board);
                // Unlike the fixed 400 of the other steps, this delay scales with the UI distance;
                // integer division truncates, so a distance of 301 gives 150.
                delay = UiScale.INSTANCE.getDistanceM() / 2;
                String textI = LocaleTexts.getString(R.string.tutorial_nineManMorris_pieceRemoved);
                tip.setText(textI);
            }

            case Fly -> {
                tip = new OpposedPathsTip(app, board);
                delay = 400;

                Controlador controlador = getControlador();
                if (controlador != null) {
                    Jugador actualPlayer = controlador.getJugadorActual();
                    // The highlighted pieces belong to the player after the current one, whose
                    // living-piece count movimentFet checks before asking for this step.
                    Jugador nextplayer = controlador.getTauler().getSeguentJugador(actualPlayer);

                    ArrayList<CasellaNineManMorris> myCasellas = new ArrayList<>();

                    // Pieces whose point is not a CasellaNineManMorris are dropped here, before
                    // any screen positions are looked up.
                    for (Fitxa removable : nextplayer.getFitxes()) {
                        Casella casella = removable.getCasella();
                        CasellaNineManMorris myCasella = casella instanceof CasellaNineManMorris ? (CasellaNineManMorris) casella : null;
                        if (myCasella != null) {
                            myCasellas.add(myCasella);
                        }
                    }

                    for (CasellaNineManMorris myCasella : myCasellas) {
                        BoardViewController boardView = getTaulerWrapper();
                        FloatPoint screenPosition = boardView != null ? boardView.getCasellaScreenPosition(myCasella) : null;
                        if (screenPosition != null) {
                            float right = screenPosition.getX();
                            float bottom = screenPosition.getY();
                            tip.addPoints(right, bottom, tipRadius() * 1.2f);
                        }
                    }
                }
                configureTip(tip);
                String textI = LocaleTexts.getString(R.string.tutorial_nineManMorris_fly);
                tip.setText(textI);
            }

            // Every enum value is handled above; this branch lets tip and delay be
            // definitely assigned before addTip.
            default -> throw new IllegalStateException();
        }

        // Reached only from a handled step, since the default branch throws before it.
        addTip(tip, delay, step);
        return true;
    }


    /**
     * Piece selection and phase changes show no tip in this tutorial.
     */
    @Override
    public void show(PieceView fitxaW) {
    }

    @Override
    public void faseCanviada(Controlador.Fases fase) {
    }

    @Override
    public void movimentFet(Moviment moviment) {
        // Steps are tried in the order StartObjective, MillDone, StartPhase2, Fly, and each one
        // that queues a tip returns at once; StartObjective is the only step here that tolerates a
        // null move.
        boolean b = showStep(TutorialStep.StartObjective, moviment);
        if (b) {
            return;
        }
        // moviment is dereferenced from here on, so callers must pass a non-null move.
        Fitxa fitxaAMoure = moviment.getFitxaAMoure();
        if (fitxaAMoure != null) {
            Jugador jugador = fitxaAMoure.getJugador();
            if (jugador != null) {
                // MillDone is tried only when the moving piece's player has
                // getPremiMenjarContraria set.
                if (jugador.getPremiMenjarContraria()) {
                    b = showStep(TutorialStep.MillDone, moviment);
                    if (b) return;
                }
            }
        }

        // The start box of player 0 being empty means every piece has been placed
        Fitxa fitxaAMoure2 = moviment.getFitxaAMoure();
        if (fitxaAMoure2 != null) {
            Jugador jugador3 = fitxaAMoure2.getJugador();
            if (jugador3 != null) {
                Tauler tauler = jugador3.getTauler();
                if (tauler != null) {
                    Casella casellaSortida = tauler.getCasellaSortida(0);

                    if (casellaSortida != null) {
                        List<Fitxa> fitxes = casellaSortida.getFitxes();
                        if (fitxes != null) {
                            // Only an empty list triggers StartPhase2; a null board, start box or
                            // list skips the check and falls through to the Fly test.
                            if (fitxes.size() == 0) {
                                b = showStep(TutorialStep.StartPhase2, null);
                                if (b) return;
                            }
                        }
                    }
                }
            }
        }

        Controlador controlador = getControlador();
        // Fly is tested only with a ControladorNineManMorris, the type that provides getFly and
        // quantesVives.
        ControladorNineManMorris dbgCtl = controlador instanceof ControladorNineManMorris ? (ControladorNineManMorris) controlador : null;
        if (dbgCtl != null) {
            Jugador playerActual = dbgCtl.getJugadorActual();
            // ruta stays null when there is no current player, and Boolean.TRUE.equals treats that
            // null as false, so no tip is shown.
            Boolean ruta = null;
            if (playerActual != null) {
                // Flying is allowed once the next player has three pieces or fewer left
                ruta = dbgCtl.getFly() && dbgCtl.quantesVives(dbgCtl.getTauler().getSeguentJugador(playerActual)) <= 3;
            }

            if (Boolean.TRUE.equals(ruta)) {
                // The result is ignored because nothing follows this step.
                showStep(TutorialStep.Fly, null);
            }
        }
    }


    @Override
    public void partidaIniciada() {
        // When laidOut returns false the method stops here and hands itself to laidOut as a
        // callback, so StartPlace is never shown before the board is laid out.
        if (!laidOut(this::partidaIniciada)) return;
        showStep(TutorialStep.StartPlace, null);
    }

    @Override
    public boolean isTutorialActive() {
        // Reports the tutorial active while either of the first two tips is still enabled; the
        // later steps do not count.
        return isTipEnabled(TutorialStep.StartPlace) || isTipEnabled(TutorialStep.StartObjective);
    }

    @Override
    public void onTipFinished(TipEvent tipFinalitzat) {
    }

    @Override
    public void unaFitxaHaMort(Fitxa morta) {
        // Called for each piece taken off the board; repeats are gated only by isTipEnabled inside
        // showStep.
        showStep(TutorialStep.PieceRemoved, null);
    }
}
