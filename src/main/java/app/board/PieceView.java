/*
 * Holds the view state of one piece on the board and works out where it should be drawn.
 * computeTarget asks the casella's CasellaSlots for a position, adjusting the stack count and the
 * piece's index for highlighted destinations and for a piece that PathMover is moving.
 * getRestPosition and targetFor place pieces on capture caselles by their index among the player's
 * pieces. startMove and getProgress time a single move from the system clock and play the movement
 * sound once near its end. setState and setPiece always request a board repaint.
 */
package app.board;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.ICasellaSortida;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.model.controlador.Controlador;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.SoundFacade;
import kotlin.collections.CollectionsKt;
import app.result.SystemUtils;
import app.result.UiScale;
import kotlin.jvm.internal.Intrinsics;

public class PieceView {
   private long startTime;
   private int duration;
   private BoardViewController tauler;
   private Fitxa piece;
   private ViewState state;
   /**
    * Starts true so getProgress plays no sound before startMove has been called.
    */
   private boolean soundPlayed;

   public PieceView(BoardViewController tauler, Fitxa piece) {
      Intrinsics.checkNotNullParameter(tauler, "tauler");
      this.tauler = tauler;
      this.piece = piece;
      this.state = ViewState.Normal;
      this.soundPlayed = true;
   }

   // Uses null for the piece when bit 2 of the mask is set.
   public PieceView(BoardViewController tauler, Fitxa piece, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this(tauler, (mask & 2) != 0 ? null : piece);
   }

   // The first piece of a player sits on the main position, the following ones on the extra points.
   private final FloatPoint targetFor(CasellaSlots slots) {
      Fitxa current = this.getPiece();
      Jugador jugador;
      List<Fitxa> fitxes;
      int index;
      if (current != null && (jugador = current.getJugador()) != null && (fitxes = jugador.getFitxes()) != null) {
         index = fitxes.indexOf(this.getPiece());
      } else {
         index = 0;
      }

      // For a player's third piece (index 2), with at least two extra points, it returns point 1;
      // the first piece, or a piece beyond the extra points, gets the main position.
      if (index != 0 && index <= slots.getPoints().size()) {
         return (FloatPoint) slots.getPoints().get(index - 1);
      }

      return slots.getPosition();
   }

   public final float getProgress() {
      // Time is measured from startTime, which already includes the start delay.
      float time = SystemUtils.currentTimeMillis() - this.startTime;
      if (time < 0.0F) {
         // Returns -1 while the delay set in startMove has not yet elapsed.
         return -1.0F;
      } else {
         int total = this.duration;
         // Clamped to 1; with a duration of 300 and 150 ms elapsed it returns 0.5.
         float n = time > total ? 1.0F : time / total;
         // soundPlayed makes the sound fire only once per startMove, on the first call past 0.99.
         if (n > 0.99 && !this.soundPlayed) {
            SoundFacade.playEffect$default(SoundFacade.INSTANCE, SoundFacade.SoundEffect.MOV_FITXA, 0.0F, 2, null);
            this.soundPlayed = true;
         }

         return n;
      }
   }

   public ViewState getState() {
      return this.state;
   }

   public Fitxa getPiece() {
      return this.piece;
   }

   public FloatPoint computeTarget() {
      Map map = this.tauler.getCasellaViewMap();
      Fitxa current = this.getPiece();
      Object value = map.get(current != null ? current.getCasella() : null);
      Intrinsics.checkNotNull(value);
      CasellaSlots slots = (CasellaSlots) value;
      Casella c = slots.getCasella();
      ICasellaSortida sortida;
      if (c instanceof ICasellaSortida) {
         sortida = (ICasellaSortida) c;
      } else {
         sortida = null;
      }

      // Exit caselles that keep their position place pieces by the player's piece order, not by
      // the stack.
      if (sortida != null && sortida.guardaPosicio()) {
         return this.targetFor(slots);
      } else {
         Fitxa owned = this.getPiece();
         if (owned != null) {
            Jugador jugador = owned.getJugador();
            if (jugador != null) {
               Tauler board = jugador.getTauler();
               if (board != null) {
                  Controlador controlador = board.getControlador();
                  // Outside editing mode, a casella with no extra points draws every piece at its
                  // main position.
                  if (controlador != null && !controlador.getEditing() && (slots.getPoints() ==
    null || slots.getPoints().isEmpty())) {
                     return slots.getPosition();
                  }
               }
            }
         }

         int count = slots.getCasella().getFitxes().size();
         Fitxa highlighted = this.getPiece();
         if (CollectionsKt.contains((Iterable) this.tauler.getMovimentHighlighter().getDestinationCells(), highlighted != null ? highlighted.getCasella() : null)) {
            // A casella shown as a destination reserves one more slot for the arriving piece.
            ++count;
         }

         PathMover animator = this.tauler.getFitxaAnimator();
         Casella animatedCasella = animator != null ? animator.getCurrentCasella() : null;
         Fitxa onCasella = this.getPiece();
         if (animatedCasella == (onCasella != null ? onCasella.getCasella() : null)) {
            // When the animator's current casella is this piece's casella, one more slot is
            // reserved for the animated piece.
            ++count;
         }

         // Index of the piece being animated away from this casella, if any.
         int movingIndex;
         PathMover mover = this.tauler.getFitxaAnimator();
         if ((mover != null ? mover.getPiece() : null) != null) {
            PathMover activeMover = this.tauler.getFitxaAnimator();
            Intrinsics.checkNotNull(activeMover);
            Fitxa moving = activeMover.getPiece();
            Intrinsics.checkNotNull(moving);
            Casella movingCasella = moving.getCasella();
            Fitxa self = this.getPiece();
            if (movingCasella == (self != null ? self.getCasella() : null)) {
               // The piece being moved away no longer counts in this stack, and pieces above it
               // move down one slot.
               --count;
               Fitxa selfPiece = this.getPiece();
               Intrinsics.checkNotNull(selfPiece);
               Casella selfCasella = selfPiece.getCasella();
               Intrinsics.checkNotNull(selfCasella);
               List<Fitxa> stacked = selfCasella.getFitxes();
               PathMover movingAnimator = this.tauler.getFitxaAnimator();
               Intrinsics.checkNotNull(movingAnimator);
               movingIndex = CollectionsKt.indexOf(stacked, movingAnimator.getPiece());
            } else {
               // MAX_VALUE means the index is not adjusted below.
               movingIndex = Integer.MAX_VALUE;
            }
         } else {
            movingIndex = Integer.MAX_VALUE;
         }

         Fitxa pieceAgain = this.getPiece();
         Intrinsics.checkNotNull(pieceAgain);
         Casella pieceCasella = pieceAgain.getCasella();
         Intrinsics.checkNotNull(pieceCasella);
         List<Fitxa> fitxes = pieceCasella.getFitxes();
         Fitxa self = this.getPiece();
         Intrinsics.checkNotNull(self);
         int index = fitxes.indexOf(self);
         if (index > movingIndex) {
            // With pieces A, B and C and B being moved away, count falls from 3 to 2 and C's index
            // drops from 2 to 1, while A keeps 0.
            --index;
         }

         return CasellaSlots.computePositionDefaults(slots, count, index, false, 4, (Object)null);
      }
   }

   public final FloatPoint getRestPosition() {
      FloatPoint result;
      Fitxa current = this.getPiece();
      if ((current != null ? current.getJugador() : null) == null) {
         // A piece with no player uses the main position of the capture casella for -1.
         Object value = this.tauler.getCasellaViewMap().get(this.tauler.getTauler().getCasellaMortes(-1));
         Intrinsics.checkNotNull(value);
         result = ((CasellaSlots) value).getPosition();
      } else {
         HashMap map = this.tauler.getCasellaViewMap();
         Tauler board = this.tauler.getTauler();
         Fitxa owned = this.getPiece();
         Intrinsics.checkNotNull(owned);
         Jugador jugador = owned.getJugador();
         Intrinsics.checkNotNull(jugador);
         // Otherwise the player's turn picks the capture casella, and targetFor picks the slot
         // within it.
         Object value = map.get(board.getCasellaMortes(jugador.getTorn()));
         Intrinsics.checkNotNull(value);
         result = this.targetFor((CasellaSlots) value);
      }
      return result;
   }

   protected final BoardViewController getBoard() {
      return this.tauler;
   }

   public final int startMove(int delay) {
      // With a base duration of 300 and a delay of 100, the move starts 100 ms from now and the
      // returned 400 is when it ends; the sound flag is rearmed for this move.
      this.startTime = SystemUtils.currentTimeMillis() + delay;
      int total = this.duration = UiScale.INSTANCE.getDurationBase();
      this.soundPlayed = false;
      return total + delay;
   }

   public void setState(ViewState arg) {
      Intrinsics.checkNotNullParameter(arg, "estat");
      this.state = arg;
      this.tauler.requestRepaint();
   }

   public void setPiece(Fitxa data) {
      this.piece = data;
      this.tauler.requestRepaint();
   }

   /**
    * States a piece view can be set to; AnimatedPieceView always reports Normal.
    */
   public enum ViewState {
      Normal,
      Apretada,
      Creu,
      Ombra;

      private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

      public static kotlin.enums.EnumEntries getEntries() {
         return ENTRIES;
      }
   }
}
