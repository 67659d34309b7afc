/*
 * Moves one piece step by step along the casella path of a Moviment. startMovement sets the first
 * casella and stepIndex, then calls onMoveEnd directly. Each onMoveEnd call animates one segment
 * from lastCasella to the next path entry through AnimatedPieceView.start, which schedules
 * onMoveEnd again after the segment's duration. When stepIndex reaches the end of the path, the
 * piece is cleared, the movement is dropped and the board controller is told the move has
 * finished. setPiece caches the piece's current on-board target so the first segment starts where
 * the piece is drawn.
 */
package app.board;

import anim.MovementInterpolator;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.CasellaPreso;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PathMover extends AnimatedPieceView {
   private Moviment movement;
   private Casella lastCasella;
   private int stepIndex;
   private FloatPoint cachedPosition;

   public PathMover(BoardViewController tauler) {
      super(tauler);
      Intrinsics.checkNotNullParameter(tauler, "tauler");
   }

   private final FloatPoint positionOf(Casella casella) {
      if (casella instanceof CasellaPreso) {
         // Captured pieces head to the rest position on their owner's capture casella.
         return this.getRestPosition();
      } else {
         Fitxa current = this.getPiece();
         Intrinsics.checkNotNull(current);
         if (casella == current.getCasella()) {
            // Reuses the target captured in setPiece while the piece is still on its original
            // casella, so the move starts from where the piece was drawn.
            FloatPoint cached = this.cachedPosition;
            if (cached != null) {
               return cached;
            }
         }

         // The moving piece goes on top of the pieces already on the casella.
         int stack = casella != null ? 1 + casella.getFitxes().size() : 1;
         Object aux = this.getBoard().getCasellaViewMap().get(casella);
         Intrinsics.checkNotNull(aux);
         // Placed at index stack-1, the top of a stack one larger than the casella's current
         // pieces; mask 4 sets fastest to false.
         return CasellaSlots.computePositionDefaults((CasellaSlots)aux, stack, stack - 1, false, 4, (Object)null);
      }
   }

   @Override
   public Fitxa getPiece() {
      return super.getPiece();
   }

   @Override
   public void setPiece(Fitxa data) {
      if (data != null) {
         PieceView view = (PieceView) this.getBoard().getFitxaViewMap().get(data);
         // Read before super.setPiece, so it reflects the piece view's layout at the moment the
         // move begins; it is null when the piece has no view.
         this.cachedPosition = view != null ? view.computeTarget() : null;
      }

      super.setPiece(data);
      // Clearing the piece also resets the path state, so positionOf does not reuse a stale cache.
      if (data == null) {
         this.lastCasella = null;
         this.cachedPosition = null;
      }

   }

   @Override
   public void onMoveEnd() {
      if (this.getPiece() != null) {
         Casella oldCasella = this.lastCasella;
         int oldStep = this.stepIndex;
         Moviment current = this.movement;
         List<Casella> path;
         int size;
         if (current != null && (path = current.getCasellesRecorregut()) != null) {
            size = path.size();
         } else {
            size = 0;
         }

         // stepIndex counts the segments started; while it is below the path length there is
         // another casella to animate to.
         if (oldStep < size) {
            Moviment next = this.movement;
            List<Casella> nextPath;
            Casella nextCasella;
            if (next != null && (nextPath = next.getCasellesRecorregut()) != null) {
               nextCasella = (Casella) CollectionsKt.getOrNull(nextPath, this.stepIndex);
            } else {
               nextCasella = null;
            }
            this.lastCasella = nextCasella;
            // If the path has no entry at stepIndex, no segment starts, so nothing schedules the
            // next call.
            if (nextCasella != null) {
               FloatPoint pt0 = this.positionOf(oldCasella);
               FloatPoint pt1 = this.positionOf(nextCasella);
               Moviment step = this.movement;
               List<Casella> stepPath;
               boolean last;
               if (step != null && (stepPath = step.getCasellesRecorregut()) != null
                     && this.stepIndex == stepPath.size() - 1) {
                  last = true;
               } else {
                  last = false;
               }

               MovementInterpolator inps = nextCasella.createMovementInterpolator(pt0, pt1, oldCasella, last, this.getPiece());
               // Mask 8 turns the false into true, so this segment schedules onMoveEnd again and
               // the chain continues.
               AnimatedPieceView.startDefault(this, pt0, pt1, inps, false, 8, (Object)null);
            }

            ++this.stepIndex;
         } else {
            this.setPiece((Fitxa)null);
            Moviment result = this.movement;
            // The finished move is dropped first, so the next circuit move is not taken as still
            // animating.
            this.movement = null;
            this.getBoard().getTauler().getControlador().movimentFinalitzat(result);
            // A player's premiMenjarContraria flag resets the board view only when no follow-up
            // move is chained.
            if ((result != null ? result.getSeguentMoviment() : null) == null) {
               Jugador jugador = this.getBoard().getTauler().getControlador().getJugadorActual();
               if (jugador != null && jugador.getPremiMenjarContraria()) {
                  this.getBoard().getBoardView().onBoardReset();
                  this.getBoard().requestRepaint();
               }
            }
         }
      }
   }

   public final Moviment getMovement() {
      return this.movement;
   }

   public final Casella getCurrentCasella() {
      return this.lastCasella;
   }

   public final void startMovement(Moviment moviment) {
      Intrinsics.checkNotNullParameter(moviment, "moviment");
      // Does nothing until a piece is set, so setPiece must be called before this.
      if (this.getPiece() != null) {
         Casella first;
         if (moviment.getSkipCaselles() > 0) {
            List<Casella> path = moviment.getCasellesRecorregut();
            Intrinsics.checkNotNull(path);
            first = path.get(moviment.getSkipCaselles());
         } else {
            Fitxa current = this.getPiece();
            Intrinsics.checkNotNull(current);
            first = current.getCasella();
         }
         this.lastCasella = first;
         this.movement = moviment;
         // With skip 0 the walk starts at the piece's casella and the first segment goes to path
         // entry 1; with skip 2 it starts at entry 2 and goes to entry 3.
         this.stepIndex = moviment.getSkipCaselles() + 1;
         // Called directly to start the first segment; later segments are started from the
         // scheduled callback.
         this.onMoveEnd();
      }
   }
}
