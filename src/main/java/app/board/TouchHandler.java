/*
 * Turns board taps and releases into piece selection and move confirmation, keeping the chosen
 * piece, its destination markers, a move waiting for a second tap and two flags between calls. A
 * release is matched to the nearest destination marker of the selected piece, and the move at that
 * marker's index in the piece's move list is taken, so markers and moves must share one order. A
 * release that hits no marker falls back to picking the nearest piece. consumeTap and autoSelect
 * set the flag that releases need before a destination can be chosen, and reset clears everything
 * except the double-confirm flag.
 */
package app.board;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.MovimentFitxaList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import app.bridge.OptionsFacade;
import tips.TipShower;
import kotlin.collections.CollectionsKt;

public final class TouchHandler {
   private final MovementSelectionController host;

   /**
    * Destination markers of the selected piece, fetched from the highlighter whenever a piece is
    * hit; entry i stands for move i of that piece's lazyMoviments.
    */
   private List candidates;

   private PieceShadow selection;

   /**
    * Move marked but not yet performed; with double confirmation on, a second release resolving to
    * the same object performs it.
    */
   private Moviment pendingMove;

   /**
    * Set only by confirmTap and autoSelect; while false, a release with a selected piece does
    * nothing.
    */
   private boolean awaitingTarget;

   /**
    * Read from the controller only in autoSelect and left untouched by reset.
    */
   private boolean doubleConfirm;

   public TouchHandler(MovementSelectionController tc)  {
      this.host = tc;
   }

   private void handleTap(float x, float y) {
      PieceView nearest = host.findNearestFitxa(x, y);

      this.selectHit(nearest);
      // Pans only when another piece lies within the select radius of the chosen one, so a crowded
      // spot is brought into view.
      if (hasMovablePiece()) {
         host.getViewController().panToFit(this.selection.getPiecePosition().getX(), this.selection.getPiecePosition().getY());
      }
   }

   // True when the tap is too ambiguous to pick a destination without zooming in first.
   private boolean needsDisambiguation(float x, float y) {
      // Applies only with confirm auto-zoom on and the board at zoom 1.0; otherwise the answer is
      // false.
      if (this.isDragEnabled() && host.getBoardView().getZoomActual() == 1.0F) {
         if (!host.getBoardView().getTaulerWraper().getTauler().getControlador().seleccionarFitxaAutomaticament()) {
            PieceView nearest = host.findNearestFitxa(x, y);
            if (nearest != null && !Objects.equals(nearest, this.selection)) {
               return true;
            }
         }

         BoardViewController boardController = host.getViewController();
         float distance = boardController.findNearestDistance(this.selection, x, y, false);
         // A tap close to the selected piece itself counts as ambiguous.
         if (distance < BoardLayer.Companion.getSelectRadius()) {
            return true;
         } else {
            int size = 0;

            // Count the candidate destinations that lie within reach of the tap.
            for (NearestPoint candidate : (List<NearestPoint>) this.candidates) {
               if (host.distanceToPunt(candidate, x, y) < BoardLayer.Companion.getSelectRadius()) {
                  size++;
               }
            }

            // For example, with a radius of 30, markers at distances 10 and 20 both count, so the
            // tap cannot tell them apart.
            if (size > 1) {
               return true;
            }
         }
      }
      return false;
   }

   private boolean hasMovablePiece() {
      // True only with select auto-zoom on, zoom at 1.0, a selected piece that can move, and
      // another piece nearer than the select radius.
      if (this.isDirectMoveEnabled() && host.getBoardView().getZoomActual() == 1.0F) {
         if (this.selection != null) {
            if (this.selection.getPiece() != null) {
               Fitxa piece = this.selection.getPiece();
               if (piece.potMoures()) {
                  BoardViewController boardController = host.getViewController();
                  Fitxa selectedPiece = this.selection.getPiece();
                  float distance = boardController.getDistanceToNearestFitxa(selectedPiece);
                  if (distance < BoardLayer.Companion.getSelectRadius()) {
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   // True when the current player's movable pieces all stand on a single square.
   private boolean hasSingleMovablePiece() {
      // With the one-tap option off the answer is false.
      if (!OptionsFacade.INSTANCE.isSelectOneTap()) {
         return false;
      } else {
         List visited = new ArrayList<>();
         Jugador jugador = host.getViewController().getTauler().getControlador().getJugadorActual();
         int count = 0;

         for (Fitxa f : jugador.getFitxes()) {
            // Each square is counted once, so three movable pieces stacked together count as one;
            // the early return fires on the second distinct square, and with no movable pieces the
            // result is true.
            if (!CollectionsKt.contains((Collection) visited, (Object) f.getCasella())) {
               if (f.lazyMoviments().size() > 0) {
                  ++count;
                  Casella casella = f.getCasella();
                  visited.add(casella);
               }

               if (count > 1) {
                  return false;
               }
            }
         }

         return true;
      }
   }

   private boolean isSelectionActive() {
      return this.selection != null || OptionsFacade.INSTANCE.isTapTapSelect();
   }

   private boolean isDragEnabled() {
      return OptionsFacade.INSTANCE.isAutoZoomConfirm();
   }

   private boolean isDirectMoveEnabled() {
      return OptionsFacade.INSTANCE.isAutoZoomSelect();
   }

   private NearestPoint findNearest(List punts, float x, float y) {
      float menordistance = Float.MAX_VALUE;
      NearestPoint nearest = null;

      for (NearestPoint p : (List<NearestPoint>) punts) {
         float distance = host.distanceToPunt(p, x, y);
         // Strict comparison keeps the first of equally distant points; an empty list yields null.
         if (distance < menordistance) {
            nearest = p;
            menordistance = distance;
         }
      }

      return nearest;
   }

   private void selectHit(PieceView pv) {
      // A new shadow replaces the old selection even on a miss; candidates are refreshed only on a
      // hit, so a miss leaves the previous marker list in place.
      this.selection = new PieceShadow(host.getViewController());
      if (pv == null) {
         this.selection.setPiece(null);
      } else {
         this.selection.setPiece(pv.getPiece());
      }

      if (this.selection.getPiece() == null) {
         host.selectPiece(null);
      } else {
         host.selectPiece(this.selection);
         this.candidates = host.getViewController().getMovimentHighlighter().getDestinationMarkers();
      }
   }

   private void setPendingMove(Moviment move) {
      this.pendingMove = move;
      host.getViewController().requestRepaint();
      // The tutorial is told only about moves that have a destination square.
      if ((move != null ? move.getCasellaDesti() : null) != null) {
         TipShower tt = host.getViewController().getTauler().getControlador().getTutorialListener();
         if (tt != null) {
            tt.movimentNecessitaConfirmarMarcat(move);
         }
      }
   }

   private void confirmTap() {
      if (this.selection != null) {
         // The flag is set and the host deactivated before any check, so later releases can choose
         // a destination even when no move is shown here.
         this.awaitingTarget = true;
         host.setActive(false);
         MovimentFitxaList list = host.getViewController().getMovimentHighlighter().getMovimentList();
         Moviment move = list != null ? list.movimentPerOp1Tap() : null;

         // The one-tap move is shown at once when all movable pieces share one square and the move
         // has a destination, unless the tutorial refuses it; otherwise it is shown only if it is
         // just a capture.
         if (this.hasSingleMovablePiece() && move != null && move.teDesti()) {
            TipShower tt = host.getViewController().getTauler().getControlador().getTutorialListener();
            if (tt != null && !tt.canConfirm(move)) return;
            host.selectPiece(this.selection);
            host.showMovement(move);
         } else if (move != null && move.isJustACapture()) {
            host.selectPiece(this.selection);
            host.showMovement(move);
         }
      }
   }

   private void handleRelease(float x, float y) {
      if (this.isSelectionActive() || host.isActive()) {
         if (this.selection != null) {
            if (this.selection.getPiece() != null) {
               if (!this.awaitingTarget) {
                  return;
               }

               NearestPoint nearest = this.findNearest(this.candidates, x, y);
               // The nearest marker must also lie close enough to the tap, or the release is
               // treated as a new piece tap.
               if (nearest != null && host.isNearPosition(nearest.getNearest(), x, y)) {
                  PieceShadow current = this.selection;
                  Fitxa piece;
                  MovimentFitxaList moves;
                  int size;
                  if (current != null && (piece = current.getPiece()) != null && (moves = piece.lazyMoviments()) != null) {
                     size = moves.size();
                  } else {
                     size = 0;
                  }

                  // indexOf gives the marker's first position, and the move list must be longer:
                  // with 3 moves, index 2 passes but index 3 falls through to handleTap.
                  if (size > this.candidates.indexOf(nearest)) {
                     Fitxa selectedPiece = this.selection.getPiece();
                     MovimentFitxaList pieceMoves = selectedPiece.lazyMoviments();
                     Moviment move = pieceMoves.get(this.candidates.indexOf(nearest));
                     // An ambiguous release pans toward the marker instead of moving, and marks
                     // the move as pending only while the host is active.
                     if (this.needsDisambiguation(x, y)) {
                        host.getViewController().panTo(nearest.getFirst().getX(), nearest.getFirst().getY(), false);
                        host.refreshSelection();
                        if (host.isActive()) {
                           this.setPendingMove(move);
                        }

                        return;
                     }

                     host.selectPiece(this.selection);
                     if (host.isActive() && this.doubleConfirm) {
                        // Reference comparison, so the move runs only when this release resolves
                        // to the very object marked by the previous one.
                        if (this.pendingMove == move) {
                           host.showMovement(move);
                        } else {
                           this.setPendingMove(move);
                        }
                     } else {
                        host.showMovement(move);
                     }

                     return;
                  }
               }

               // The release matched no usable marker, so it selects the nearest piece instead.
               this.handleTap(x, y);
               return;
            }
         }

         // Reached when no piece is selected yet.
         this.handleTap(x, y);
      }
   }

   public final void autoSelect(List fitxesMovibles) {
      host.setActive(false);
      // Needs controller auto-selection on, at least one movable piece and no editing; otherwise
      // the host stays inactive.
      if (host.getViewController().getTauler().getControlador().seleccionarFitxaAutomaticament() && (!fitxesMovibles.isEmpty()) && !host.getViewController().getTauler().getControlador().getEditing()) {
         // Only the first entry is used; its piece is mapped back through getFitxaViewMap to the
         // board's own view before selection.
         this.selectHit((PieceView) host.getViewController().getFitxaViewMap().get(((PieceView) fitxesMovibles.get(0)).getPiece()));
         if (this.selection != null) {
            if (this.selection.getPiece() != null) {
               host.setActive(true);
               this.awaitingTarget = true;
               this.doubleConfirm = host.getViewController().getTauler().getControlador().dobleConfirmacioFitxaMarcadaAutomaticament();
            }
         }

      }
   }

   public final void reset() {
      if (this.candidates != null) {
         // Empties the list in place instead of dropping the reference.
         this.candidates.clear();
      }

      this.pendingMove = null;
      this.selection = null;
      this.awaitingTarget = false;
   }

   public final PieceShadow getSelection() {
      return this.selection;
   }

   public final Moviment getPendingMove() {
      return this.pendingMove;
   }

   public final boolean consumeTap() {
      // Always returns false after running the confirmation logic.
      this.confirmTap();
      return false;
   }

   public final boolean onRelease(float x, float y) {
      // Always reports the release as handled.
      this.handleRelease(x, y);
      return true;
   }
}
