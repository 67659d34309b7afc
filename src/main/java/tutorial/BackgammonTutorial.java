/*
 * Turns game events into on-board tutorial tips: a piece being chosen, a phase change, the game
 * start, a tip closing and a capture. Each handler first asks isTipEnabled for one BackgammonTip
 * key. It then builds a Spotlight-based tip from square or dice screen positions taken from
 * getTaulerWrapper() and passes it to addTip with that key. Early returns and else-if chains mean
 * each handler queues at most one tip per call. A completed move triggers no tip.
 */
package tutorial;

import app.board.DiceManager;
import app.board.FloatPoint;
import app.board.PieceView;
import app.boardgames.resources.GameMessage;
import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.CasellaBackgammon;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.Dau;
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual;
import cat.minkusoft.parxis.R;
import texts.LocaleTexts;
import tips.TipEvent;

import java.util.List;

public class BackgammonTutorial extends BoardTutorialBase {
    /**
     * Multiplier on tipRadius() for highlights around the dice, e.g. a radius of 40 becomes (int)
     * 84.0 = 84.
     */
    protected float diceScale = 2.1f;
    /**
     * Sums half the screen position of every dice view that holds a die of pJugador. Two matching
     * views give their midpoint: (100,200) and (300,200) give (200,200). One match gives half its
     * position, and none gives (0,0).
     */
    private FloatPoint centreOfPlayerPieces(Jugador pJugador) {
        FloatPoint centre = new FloatPoint(0, 0);
        for (DiceManager forma : getTaulerWrapper().getDauViews()) {
            if (forma.hasDau(pJugador)) {
                centre.setX(centre.getX() + getTaulerWrapper()
                    .getDauScreenPosition(forma).getX() / 2.0f);
                centre.setY(centre.getY() + getTaulerWrapper()
                    .getDauScreenPosition(forma).getY() / 2.0f);
            }
        }
        return centre;
    }

    @Override
    public void show(PieceView pPeça) {

        // These tips guide a person choosing a piece, so virtual players' turns are skipped
        // entirely.
        Jugador jugador = getControlador().getJugadorActual();
        if (!(jugador instanceof JugadorVirtual)) {
            if (isTipEnabled(BackgammonTip.unJugadorPerCasella)) {
                // The tip fires only when the square from destiOcupat is non-null, holds pieces,
                // and its first piece belongs to a player with a different turn.
                Casella caselliDesti = pPeça.getPiece().lazyMoviments().destiOcupat();
                if (caselliDesti != null && !caselliDesti.getFitxes().isEmpty()) {
                    Jugador jugadorDesti = caselliDesti.getFitxes().get(0).getJugador();
                    if (jugadorDesti.getTorn() != jugador.getTorn()) {
                        addTip(new PathTip(BaseApp.getApp(),
                                        board, getTaulerWrapper()
                            .getCasellaScreenPosition
                                        (pPeça.getPiece().getCasella()),
                                getTaulerWrapper().getCasellaScreenPosition(caselliDesti), tipRadius(),
                                LocaleTexts.getString(R.string.tutorial_backgammon_one_player_for_square)), 400,
                                BackgammonTip.unJugadorPerCasella

                        );
                        // Returning here keeps the exit tips below from also being queued in the
                        // same call.
                        return;
                    }
                }
            }
            if (isTipEnabled(BackgammonTip.nomesSurtUltimQuadrant)
                    && pPeça.getPiece() != null && !pPeça.getPiece().potMoures() && pPeça.getPiece()
                    .lazyMoviments().getMotiu() == GameMessage.msg_last_quadrant) {
                Casella caselliExit;
                caselliExit = getTaulerWrapper().getTauler().getCasellaSortida(jugador.getTorn());
                int count = 0;

                // Walks forward along this player's route from the exit square until it reaches a
                // square whose first piece is the player's own. The empty check comes first, so
                // get(0) never runs on an empty list. The 22-step cap ends the walk when no such
                // square turns up, leaving the square reached after 22 steps.
                while (count < 22 && (caselliExit.getFitxes().isEmpty() || caselliExit.getFitxes()
                        .get(0).getJugador().getTorn() != jugador.getTorn()
                )) {
                    caselliExit = caselliExit.getSeguent(jugador);
                    count++;
                }
                PathTip tip = new PathTip(BaseApp.getApp(),
                        board, getTaulerWrapper().getCasellaScreenPosition(pPeça.getPiece().getCasella
                    ()),
                        getTaulerWrapper().getCasellaScreenPosition(caselliExit), tipRadius(),
                        LocaleTexts.getString(
                                R.string.tutorial_backgammon_inner_board
                        )
                );
                // Passed on to the arrow that PathTip.buildViews creates.
                tip.setDoubleArrow(true);
                addTip(
                        tip, 400, BackgammonTip.nomesSurtUltimQuadrant);
                return;
            }
            // Same search as above, for a piece blocked with msg_last_or_exact instead of
            // msg_last_quadrant; only the text differs.
            if (isTipEnabled(BackgammonTip.nomesSurtUltimaoExacte)
                    && pPeça.getPiece() != null && !pPeça.getPiece().potMoures() && pPeça.getPiece()
                    .lazyMoviments().getMotiu() == GameMessage.msg_last_or_exact) {
                Casella caselliExit;
                caselliExit = getTaulerWrapper().getTauler().getCasellaSortida(jugador.getTorn());
                int count = 0;

                while (count < 22 && (caselliExit.getFitxes().isEmpty() || caselliExit.getFitxes()
                        .get(0).getJugador().getTorn() != jugador.getTorn()
                )) {
                    caselliExit = caselliExit.getSeguent(jugador);
                    count++;
                }
                PathTip tip = new PathTip(BaseApp.getApp(),
                        board, getTaulerWrapper().getCasellaScreenPosition(pPeça.getPiece().getCasella()),
                        getTaulerWrapper().getCasellaScreenPosition(caselliExit), tipRadius(),
                        LocaleTexts.getString(
                                R.string.tutorial_backgammon_exact_or_last
                        )
                );
                tip.setDoubleArrow(true);
                addTip(
                        tip, 400, BackgammonTip.nomesSurtUltimaoExacte

                );
            }
        }


    }

    @Override
    public void faseCanviada(Controlador.Fases pFase) {
        if (pFase == Controlador.Fases.esperantDaus) {

            if (isTipEnabled(BackgammonTip.solesCapturables)) {
                for (Casella casella : getTaulerWrapper().getTauler().getCaselles()) {
                    // Only CasellaBackgammon squares holding exactly one piece count. The first
                    // one in getCaselles() order is highlighted and the method returns, so at most
                    // one such square is marked per phase change.
                    if (casella instanceof CasellaBackgammon && casella.getFitxes().size() == 1) {
                        HighlightTip tip = new HighlightTip(BaseApp.getApp(),

                                board, getTaulerWrapper().getCasellaScreenPosition
                            (casella),
                                tipRadius(),
                                LocaleTexts.getString(
                                        R.string.tutorial_backgammon_alone_capture
                                )
                        );


                        addTip(tip, 400, BackgammonTip.solesCapturables

                        );
                        return;
                    }
                }
            }
        }
        if (pFase == Controlador.Fases.esperantMoure

        ) {
            Jugador jugadorActual = getControlador().getJugadorActual();


            // Reads the first two dice, so the current player must have at least two. Equal
            // numbers show the doubles tip around the dice, even on a virtual player's turn.
            if (jugadorActual.getDaus().get(0).getNumeroTirat() == jugadorActual.getDaus().get(1)
                    .getNumeroTirat() && isTipEnabled(BackgammonTip.dausDobles)) {
                addTip(new HighlightTip(BaseApp.getApp(),
                                board, centreOfPlayerPieces(jugadorActual), (int) (tipRadius() * diceScale
                ),
                                LocaleTexts.getString(
                                        R.string.tutorial_backgammon_double_dice
                                )),
                        400, BackgammonTip.dausDobles

                );
            } else if (!(jugadorActual instanceof JugadorVirtual)) {
                // Reached when the dice differ or the doubles tip is off, and only for a human
                // player. The objective tip takes precedence; the must-move check runs only when
                // the objective tip is not enabled.
                if (isTipEnabled(BackgammonTip.objectiu)) {
                    Casella caselliObjectiu = getTaulerWrapper().getTauler().getCasellaFi(jugadorActual.getTorn());
                    // Built with no spotlight circles or child arrows, so its Spotlight dims the
                    // whole view and only the text stands out.
                    TutorialTipView turques = new OpposedPathsTip(BaseApp.getApp(),
                            board);
                    turques.setText(LocaleTexts.getString(
                                    R.string.tutorial_backgammon_objective)
                    );
                    addTip(
                            turques, 400,
                            BackgammonTip.objectiu

                    );

                } else if (isTipEnabled(BackgammonTip.obligatoriMoure)) {
                    Casella mortes = getTaulerWrapper().getTauler().getCasellaMortes(jugadorActual.getTorn());
                    // Highlights the player's captured-pieces square only when it holds pieces.
                    if (!mortes.getFitxes().isEmpty())
                        addTip(new HighlightTip(BaseApp.getApp

                                        (),
                                        board, getTaulerWrapper().getCasellaScreenPosition(mortes), tipRadius(), LocaleTexts
                                .getString(R.string
                                        .tutorial_backgammon_must_move)),
                                400, BackgammonTip.obligatoriMoure

                        );
                }
            }
        }
    }

    /**
     * No tip reacts to a completed move.
     */
    @Override
    public void movimentFet(Moviment pMoviment) {
        }

    @Override
    public void partidaIniciada() {
        if (!laidOut(this::partidaIniciada)) return;
        if (isTipEnabled(BackgammonTip.dosDaus

        )) {
            // Prefers the next human player's dice and falls back to the current player when
            // getSeguentHuma returns null.
            Jugador xSegüentHuma = getControlador().getSeguentHuma();
            if (xSegüentHuma == null)
                xSegüentHuma = getControlador().getJugadorActual();
            FloatPoint centroide = centreOfPlayerPieces(xSegüentHuma);
            HighlightTip tip = new HighlightTip(BaseApp.getApp(),
                    board, centroide, (int) (tipRadius() * diceScale),
                    LocaleTexts.getString(
                            R.string.tutorial_backgammon_two_dice)

            );
            // The highlight circle alone marks the dice; no pointing arrow is added.
            tip.setMostrarFletxa(false);
            addTip(tip, 400, BackgammonTip.dosDaus

            );
        }
    }

    @Override
    public void onTipFinished(TipEvent pExit) {
        // Checked whenever any tip finishes, so this tip follows the first tip to close while its
        // key is still enabled.
        if (isTipEnabled(BackgammonTip.recorregutsEnfrontats

        )) {
            Jugador jugadorActual = getControlador().getJugadorActual();
            BaseApp main = BaseApp.getApp();
            Casella caselliExit  = getTaulerWrapper().getTauler().getCasellaSortida(jugadorActual.getTorn());
            // contaRudimentari steps along the current player's route: 11 squares from the exit
            // square, then 1 more, then 11 more. This gives the three other points the curved
            // arrow uses.
            Casella centreEsq = caselliExit.contaRudimentari(11, jugadorActual);
            Casella dalt = centreEsq.contaRudimentari(1, jugadorActual);
            Casella centreDret = dalt.contaRudimentari(11, jugadorActual);

            // Average height of the exit square and the square 23 steps on, e.g. y values of 900
            // and 100 give 500. The single spotlight circle sits at that height, at the exit
            // square's x, with 1.5 times the tip radius.
            float altura = getTaulerWrapper().getCasellaScreenPosition(caselliExit).getY() / 2.0f + getTaulerWrapper()
                    .getCasellaScreenPosition(centreDret)
                    .getY() / 2.0f;
            OpposedPathsTip tip = new OpposedPathsTip(main, board);
            // Sets padding that depends on whether the board is taller than it is wide.
            configureTip(tip);
            tip.setText(LocaleTexts.getString(
                            R.string.tutorial_backgammon_enfronted_paths
                    )
            );
            tip.addPoints(getTaulerWrapper().getCasellaScreenPosition(caselliExit).getX(), altura, tipRadius() * 1.5f);
            CurvedArrow curva = new CurvedArrow(main, getTaulerWrapper().getCasellaScreenPosition(caselliExit), getTaulerWrapper().getCasellaScreenPosition

                    (centreDret), getTaulerWrapper().getCasellaScreenPosition(centreEsq), getTaulerWrapper().getCasellaScreenPosition(dalt), true);
            // Added as a child so OpposedPathsTip shifts the curve by the same offset as its
            // spotlight.
            tip.addChild(curva);

            addTip(
                    tip, 400, BackgammonTip.recorregutsEnfrontats

            );
        }
    }

    @Override
    public void unaFitxaHaMort(Fitxa fitxa) {
        if (isTipEnabled(BackgammonTip.mortesTornen

        )) {
            Casella casella = fitxa.getCasella();
            Casella mortes = getTaulerWrapper().getTauler().getCasellaMortes(fitxa.getJugador().getTorn());

            // The arrow runs from the captured piece's current square to its owner's
            // captured-pieces square.
            PathTip tip = new PathTip(

                    board.getContext(), board, getTaulerWrapper().
                    getCasellaScreenPosition(casella), getTaulerWrapper().getCasellaScreenPosition(mortes), tipRadius(),

                    LocaleTexts.getString(
                            R.string.tutorial_backgammon_captured));
            addTip(tip, 10, BackgammonTip.mortesTornen

            );
        }
    }

    @Override
    protected BackgammonTip[] tipValues() {
        return BackgammonTip.values();
            }

    public enum BackgammonTip {
        dosDaus, recorregutsEnfrontats,
        unJugadorPerCasella, solesCapturables,
        objectiu, nomesSurtUltimQuadrant,
        nomesSurtUltimaoExacte, dausDobles,
        obligatoriMoure, mortesTornen;
        @Override
        public String toString() {
            // Prefixes the constant name, e.g. dosDaus becomes BACKGAMMON_TIPS_dosDaus.
            return "BACKGAMMON_TIPS_" + name();
    }}

}
