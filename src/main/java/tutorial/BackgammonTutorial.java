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
    protected float diceScale = 2.1f;
    /**
     * Adds half of each dice centre for the player's dice managers, giving the midpoint for two
     * sets. A single set gives half its centre.
     */
    private FloatPoint centreOfPlayerPieces(Jugador pJugador) {
        FloatPoint centre = new FloatPoint(0, 0);
        for (DiceManager forma : (List<DiceManager>) board.getTaulerWraper().getDiceManagers()) {
            if (forma.hasDau(pJugador)) {
                centre.setX(centre.getX() + getBoardWrapper()
                    .diceCentre(forma).getX() / 2.0f);
                centre.setY(centre.getY() + getBoardWrapper()
                    .diceCentre(forma).getY() / 2.0f);
            }
        }
        return centre;
    }

    @Override
    public void pieceSelected(PieceView pPeça) {

        Jugador jugador = getController().getJugadorActual();
        if (!(jugador instanceof JugadorVirtual)) {
            if (shouldShow(BackgammonTip.unJugadorPerCasella)) {
                // Shows this only when the chosen destination holds an opponent piece.
                Casella caselliDesti = pPeça.getPiece().lazyMoviments().destiOcupat();
                if (caselliDesti != null && !caselliDesti.getFitxes().isEmpty()) {
                    Jugador jugadorDesti = caselliDesti.getFitxes().get(0).getJugador();
                    if (jugadorDesti.getTorn() != jugador.getTorn()) {
                        showTip(new PathTip(BaseApp.getApp(),
                                        board, getBoardWrapper()
                            .squareCentre
                                        (pPeça.getPiece().getCasella()),
                                getBoardWrapper().squareCentre(caselliDesti), tipRadius(),
                                LocaleTexts.getString(R.string.tutorial_backgammon_one_player_for_square)), 400,
                                BackgammonTip.unJugadorPerCasella

                        );
                        return;
                    }
                }
            }
            if (shouldShow(BackgammonTip.nomesSurtUltimQuadrant)
                    && pPeça.getPiece() != null && !pPeça.getPiece().potMoures() && pPeça.getPiece()
                    .lazyMoviments().getMotiu() == GameMessage.msg_last_quadrant) {
                Casella caselliExit;
                caselliExit = board.getTaulerWraper().getTauler().getCasellaSortida(jugador.getTorn());
                int count = 0;

                // Walks forward from the exit square to the first one holding the player's piece.
                // The 22-step cap stops the walk when there is none.
                while (count < 22 && (caselliExit.getFitxes().isEmpty() || caselliExit.getFitxes()
                        .get(0).getJugador().getTorn() != jugador.getTorn()
                )) {
                    caselliExit = caselliExit.getSeguent(jugador);
                    count++;
                }
                PathTip tip = new PathTip(BaseApp.getApp(),
                        board, getBoardWrapper().squareCentre(pPeça.getPiece().getCasella
                    ()),
                        getBoardWrapper().squareCentre(caselliExit), tipRadius(),
                        LocaleTexts.getString(
                                R.string.tutorial_backgammon_inner_board
                        )
                );
                tip.setDoubleArrow(true);
                showTip(
                        tip, 400, BackgammonTip.nomesSurtUltimQuadrant);
                return;
            }
            // This repeats the last-quadrant case for the "last or exact" reason.
            if (shouldShow(BackgammonTip.nomesSurtUltimaoExacte)
                    && pPeça.getPiece() != null && !pPeça.getPiece().potMoures() && pPeça.getPiece()
                    .lazyMoviments().getMotiu() == GameMessage.msg_last_or_exact) {
                Casella caselliExit;
                caselliExit = board.getTaulerWraper().getTauler().getCasellaSortida(jugador.getTorn());
                int count = 0;

                while (count < 22 && (caselliExit.getFitxes().isEmpty() || caselliExit.getFitxes()
                        .get(0).getJugador().getTorn() != jugador.getTorn()
                )) {
                    caselliExit = caselliExit.getSeguent(jugador);
                    count++;
                }
                PathTip tip = new PathTip(BaseApp.getApp(),
                        board, getBoardWrapper().squareCentre(pPeça.getPiece().getCasella()),
                        getBoardWrapper().squareCentre(caselliExit), tipRadius(),
                        LocaleTexts.getString(
                                R.string.tutorial_backgammon_exact_or_last
                        )
                );
                tip.setDoubleArrow(true);
                showTip(
                        tip, 400, BackgammonTip.nomesSurtUltimaoExacte

                );
            }
        }


    }

    @Override
    public void faseCanviada(Controlador.Fases pFase) {
        // While waiting for dice, the first square holding a lone piece is highlighted, and only
        // once.
        if (pFase == Controlador.Fases.esperantDaus) {

            if (shouldShow(BackgammonTip.solesCapturables)) {
                for (Casella casella : board.getTaulerWraper().getTauler().getCaselles()) {
                    if (casella instanceof CasellaBackgammon && casella.getFitxes().size() == 1) {
                        HighlightTip tip = new HighlightTip(BaseApp.getApp(),

                                board, getBoardWrapper().squareCentre
                            (casella),
                                tipRadius(),
                                LocaleTexts.getString(
                                        R.string.tutorial_backgammon_alone_capture
                                )
                        );


                        showTip(tip, 400, BackgammonTip.solesCapturables

                        );
                        return;
                    }
                }
            }
        }
        if (pFase == Controlador.Fases.esperantMoure

        ) {
            Jugador jugadorActual = getController().getJugadorActual();


            // Doubles are checked for any player; the remaining tips only for humans.
            if (jugadorActual.getDaus().get(0).getNumeroTirat() == jugadorActual.getDaus().get(1)
                    .getNumeroTirat() && shouldShow(BackgammonTip.dausDobles)) {
                showTip(new HighlightTip(BaseApp.getApp(),
                                board, centreOfPlayerPieces(jugadorActual), (int) (tipRadius() * diceScale
                ),
                                LocaleTexts.getString(
                                        R.string.tutorial_backgammon_double_dice
                                )),
                        400, BackgammonTip.dausDobles

                );
            } else if (!(jugadorActual instanceof JugadorVirtual)) {
                if (shouldShow(BackgammonTip.objectiu)) {
                    Casella caselliObjectiu = board.getTaulerWraper().getTauler().getCasellaFi(jugadorActual.getTorn());
                    TutorialTipView turques = new OpposedPathsTip(BaseApp.getApp(),
                            board);
                    turques.setText(LocaleTexts.getString(
                                    R.string.tutorial_backgammon_objective)
                    );
                    showTip(
                            turques, 400,
                            BackgammonTip.objectiu

                    );

                } else if (shouldShow(BackgammonTip.obligatoriMoure)) {
                    Casella mortes = board.getTaulerWraper().getTauler().getCasellaMortes(jugadorActual.getTorn());
                    if (!mortes.getFitxes().isEmpty())
                        showTip(new HighlightTip(BaseApp.getApp

                                        (),
                                        board, getBoardWrapper().squareCentre(mortes), tipRadius(), LocaleTexts
                                .getString(R.string
                                        .tutorial_backgammon_must_move)),
                                400, BackgammonTip.obligatoriMoure

                        );
                }
            }
        }
    }

    @Override
    public void moveMade(Moviment pMoviment) {
        }

    @Override
    public void partidaIniciada() {
        if (shouldShow(BackgammonTip.dosDaus

        )) {
            // Falls back to the current player when no next human exists.
            Jugador xSegüentHuma = getController().getSeguentHuma();
            if (xSegüentHuma == null)
                xSegüentHuma = getController().getJugadorActual();
            FloatPoint centroide = centreOfPlayerPieces(xSegüentHuma);
            HighlightTip tip = new HighlightTip(BaseApp.getApp(),
                    board, centroide, (int) (tipRadius() * diceScale),
                    LocaleTexts.getString(
                            R.string.tutorial_backgammon_two_dice)

            );
            tip.setMostrarFletxa(false);
            showTip(tip, 400, BackgammonTip.dosDaus

            );
        }
    }

    @Override
    public void onTipEvent(TipEvent pExit) {
        if (shouldShow(BackgammonTip.recorregutsEnfrontats

        )) {
            Jugador jugadorActual = getController().getJugadorActual();
            BaseApp main = BaseApp.getApp();
            Casella caselliExit  = board.getTaulerWraper().getTauler().getCasellaSortida(jugadorActual.getTorn());
            // Counts 11 squares, 1 square, then 11 squares to find three squares along the
            // player's route.
            Casella centreEsq = caselliExit.contaRudimentari(11, jugadorActual);
            Casella dalt = centreEsq.contaRudimentari(1, jugadorActual);
            Casella centreDret = dalt.contaRudimentari(11, jugadorActual);

            // Height midway between the exit square and centreDret.
            float altura = getBoardWrapper().squareCentre(caselliExit).getY() / 2.0f + getBoardWrapper()
                    .squareCentre(centreDret)
                    .getY() / 2.0f;
            OpposedPathsTip tip = new OpposedPathsTip(main, board);
            configureTip(tip);
            tip.setText(LocaleTexts.getString(
                            R.string.tutorial_backgammon_enfronted_paths
                    )
            );
            tip.addPoints(getBoardWrapper().squareCentre(caselliExit).getX(), altura, tipRadius() * 1.5f);
            CurvedArrow curva = new CurvedArrow(main, getBoardWrapper().squareCentre(caselliExit), getBoardWrapper().squareCentre

                    (centreDret), getBoardWrapper().squareCentre(centreEsq), getBoardWrapper().squareCentre(dalt), true);
            tip.addChild(curva);

            showTip(
                    tip, 400, BackgammonTip.recorregutsEnfrontats

            );
        }
    }

    @Override
    public void unaFitxaHaMort(Fitxa fitxa) {
        if (shouldShow(BackgammonTip.mortesTornen

        )) {
            Casella casella = fitxa.getCasella();
            Casella mortes = getBoardWrapper().getTauler().getCasellaMortes(fitxa.getJugador().getTorn());

            PathTip tip = new PathTip(

                    board.getContext(), board, getBoardWrapper().
                    squareCentre(casella), getBoardWrapper().squareCentre(mortes), tipRadius(),

                    LocaleTexts.getString(
                            R.string.tutorial_backgammon_captured));
            // A shorter delay than the other tips.
            showTip(tip, 10, BackgammonTip.mortesTornen

            );
        }
    }

    @Override
    protected BackgammonTip[] getTips() {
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
            // The prefix makes the name unique among tip keys.
            return "BACKGAMMON_TIPS_" + name();
    }}

}
