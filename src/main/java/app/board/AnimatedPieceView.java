/*
 * Animates one piece along a straight segment between two board points, with sound. start stores
 * the endpoints and the interpolator, starts the interpolator and asks the board to repaint. When
 * asked, it also schedules onFinished through the lazily created CalcListener to run after the
 * interpolator's duration, and it plays each queued sound at once or schedules it at its time
 * offset. currentPosition reads the interpolator's fraction to place the piece between the stored
 * endpoints. When the scheduled callback fires, onMoveEnd runs; by default it clears the piece,
 * and subclasses override it to chain further segments.
 */
package app.board;

import anim.MovementInterpolator;
import app.bridge.CalcListener;
import app.bridge.HandlerFacade;
import app.bridge.SoundFacade;
import cat.minkusoft.jocstauler.model.Fitxa;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Triple;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class AnimatedPieceView extends PieceView {
   private float startX;
   private float startY;
   private float endX;
   private float endY;
   private MovementInterpolator interpolator;
   /**
    * The listener is built only on the first getAudio call, through DefaultMovementProvider, and
    * is then reused for every scheduled callback.
    */
   private final Lazy audio$delegate = LazyKt.lazy(DefaultMovementProvider.INSTANCE);
   private final kotlin.jvm.functions.Function0 onFinished;

   public AnimatedPieceView(BoardViewController tauler) {
      // The mask value 2 makes the PieceView constructor drop the piece argument, so the view
      // starts with no piece until setPiece is called.
      super(tauler, (Fitxa)null, 2, (kotlin.jvm.internal.DefaultConstructorMarker) null);
      Intrinsics.checkNotNullParameter(tauler, "tauler");
      // Built once here, so every start that asks for notification schedules the same callback,
      // which calls onMoveEnd on this view.
      this.onFinished = new MoveEndAction();
   }

   private final CalcListener getAudio() {
      return (CalcListener)this.audio$delegate.getValue();
   }

   // Calls start with notifyMovementFinished = true when bit 8 of the mask is set.
   public static void startDefault(AnimatedPieceView view, FloatPoint from,
          FloatPoint to, MovementInterpolator movementInterpolatorAndSounds, boolean notifyMovementFinished, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: inicia");
      } else {
         // Callers passing 8 in the mask always get notification, whatever boolean they pass;
         // PathMover relies on this when it passes false with 8.
         if ((mask & 8) != 0) {
            notifyMovementFinished = true;
         }

         view.start(from, to, movementInterpolatorAndSounds, notifyMovementFinished);
      }
   }

   @Override
   public ViewState getState() {
      return ViewState.Normal;
   }

   @Override
   public void setState(ViewState value) {
      Intrinsics.checkNotNullParameter(value, "value");
      super.setState(value);
   }

   /**
    * Linear interpolation between the stored endpoints: for start (0,0), end (100,50) and fraction
    * 0.25 it returns (25,12.5). With no interpolator yet the fraction is 0, so it returns the
    * start point.
    */
   public final FloatPoint currentPosition() {
      float it = this.interpolator != null ? this.interpolator.getFraction() : 0.0F;
      float x = this.startX + (this.endX - this.startX) * it;
      float y = this.startY + (this.endY - this.startY) * it;
      return new FloatPoint(x, y);
   }

   public final long getDuration() {
      return this.interpolator != null ? (long)this.interpolator.getDuration() : 0L;
   }

   public final void start(FloatPoint pIni, FloatPoint pFi,
          MovementInterpolator movementInterpolatorAndSounds, boolean notifyMovementFinished) {
      Intrinsics.checkNotNullParameter(pIni, "pIni");
      Intrinsics.checkNotNullParameter(pFi, "pFi");
      Intrinsics.checkNotNullParameter(movementInterpolatorAndSounds, "movementInterpolatorAndSounds");
      this.interpolator = movementInterpolatorAndSounds;
      movementInterpolatorAndSounds.start();
      // With no piece the endpoints keep their previous values, so currentPosition still follows
      // the last segment.
      if (this.getPiece() != null) {
         this.startX = pIni.getX();
         this.endX = pFi.getX();
         this.startY = pIni.getY();
         this.endY = pFi.getY();
      }

      this.getBoard().requestRepaint();
      if (notifyMovementFinished) {
         // The scheduled action runs after the interpolator's full duration, and that is what
         // drives onMoveEnd.
         this.getAudio().onTick(this.onFinished, this.getDuration());
      }

      // Each entry holds the effect, its time offset and its volume.
      Iterator iter = movementInterpolatorAndSounds.getSounds().iterator();

      while(iter.hasNext()) {
         Triple pair = (Triple)iter.next();
         SoundFacade.SoundEffect effect = (SoundFacade.SoundEffect)pair.getFirst();
         long timeOffset = ((Number)pair.getSecond()).longValue();
         float volume = ((Number)pair.getThird()).floatValue();
         // A zero offset plays the effect immediately; any other offset is scheduled through the
         // same listener as a MoveStep.
         if (timeOffset == 0L) {
            SoundFacade.INSTANCE.playEffect(effect, volume);
         } else {
            this.getAudio().onTick(new MoveStep(effect, volume), timeOffset);
         }
      }

   }

   /**
    * The base behaviour ends the animation by removing the piece; PathMover overrides this to
    * continue along a path.
    */
   protected void onMoveEnd() {
      this.setPiece((Fitxa)null);
   }

   private static final class DefaultMovementProvider extends Lambda implements kotlin.jvm.functions.Function0 {
      public static final DefaultMovementProvider INSTANCE = new DefaultMovementProvider();

      DefaultMovementProvider() {
         super(0);
      }

      @Override
      public final CalcListener invoke() {
         return HandlerFacade.INSTANCE.createHandler();
      }
   }

   private final class MoveEndAction extends Lambda implements kotlin.jvm.functions.Function0 {
      MoveEndAction() {
         super(0);
      }

      @Override
      public Object invoke() {
         this.invoke_2();
         return Unit.INSTANCE;
      }

      public final void invoke_2() {
         AnimatedPieceView.this.onMoveEnd();
      }
   }

   /**
    * Holds one sound effect and its volume so the effect can be played later from a scheduled
    * tick.
    */
   private static final class MoveStep extends Lambda implements kotlin.jvm.functions.Function0 {
      final SoundFacade.SoundEffect effect;
      final float volume;

      MoveStep(SoundFacade.SoundEffect effect, float volume) {
         super(0);
         this.effect = effect;
         this.volume = volume;
      }

      @Override
      public Object invoke() {
         this.invoke_2();
         return Unit.INSTANCE;
      }

      public final void invoke_2() {
         SoundFacade.INSTANCE.playEffect(this.effect, this.volume);
      }
   }
}
