/*
 * Computes where each piece of a stack should be drawn on one board casella. Each instance holds a
 * main position, optional extra points added with addPoint, and an optional per-piece step.
 * computePosition chooses among these from the stack size and the piece's index, using interpolate
 * to spread pieces along a line between two points. While the board controller is in editing mode
 * and the position lies above the board, it instead lays the pieces out in a row at y -200.
 */
package app.board;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.model.controlador.Controlador;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CasellaSlots {
   private int stepX;
   private int stepY;
   private Casella casella;
   /**
    * Starts at (100,100). getPosition and setPosition share this one object, so callers that keep
    * the returned point see later changes.
    */
   private final FloatPoint position = new FloatPoint(100.0F, 100.0F);
   /**
    * getPoints returns this same list, so changes made through it or through addPoint both alter
    * the layout.
    */
   private final ArrayList points = new ArrayList();

   public CasellaSlots(Casella casella) {
      Intrinsics.checkNotNullParameter(casella, "casella");
      this.casella = casella;
   }

   // Uses false for the third argument when bit 4 of the mask is set.
   public static FloatPoint computePositionDefaults(CasellaSlots slots, int totalPieces, int index, boolean fastest, int mask, Object marker) {
      if ((mask & 4) != 0) {
         fastest = false;
      }

      return slots.computePosition(totalPieces, index, fastest);
   }

   /**
    * Returns p0 for index 0 or a size of one or less, p1 for the last index, and otherwise the
    * point i/(size-1) of the way along; with p0 (0,0), p1 (90,30), i 1 and size 4 it gives
    * (30,10).
    */
   private final FloatPoint interpolate(FloatPoint p0, FloatPoint p1, int i, int size) {
      if (size > 1 && i != 0) {
         if (i == size - 1) {
            return p1;
         }
         float frac = (float)i / (size - 1);
         return new FloatPoint(p0.getX() + (p1.getX() - p0.getX()) * frac,
            p0.getY() + frac * (p1.getY() - p0.getY()));
      } else {
         return p0;
      }
   }

   public final void addPoint(float x, float y) {
      this.points.add(new FloatPoint(x, y));
   }

   public final Casella getCasella() {
      return this.casella;
   }

   public final FloatPoint getPosition() {
      return this.position;
   }

   public final List getPoints() {
      return this.points;
   }

   public final int getStepY() {
      return this.stepY;
   }

   public final float getX() {
      return this.position.getX();
   }

   public final float getY() {
      return this.position.getY();
   }

   public final void setStepX(int i) {
      this.stepX = i;
   }

   public final void setStepY(int i) {
      this.stepY = i;
   }

   public final void setPosition(float x, float y) {
      this.position.set(x, y);
   }

   public final FloatPoint computePosition(int totalPieces, int index, boolean fastest) {
      Tauler t = this.casella.getTauler();
      if (t != null) {
         Controlador controlador = t.getControlador();
         if (controlador != null && controlador.getEditing() && this.position.getY() < 0.0F) {
            // The shared position itself is overwritten and returned; with 3 pieces and index 1
            // the x is 100 + 600/3 = 300. Because y becomes -200, later calls in editing mode keep
            // taking this branch.
            this.position.setX(100.0F + (600 * index / (float)totalPieces));
            this.position.setY(-200.0F);
            return this.position;
         }
      }

      // Spreads the stack only when there are several pieces and extra points, or when fastest is
      // asked, a step is set and extra points exist; otherwise every piece shares the main position.
      if ((totalPieces > 1 && this.getPoints() != null && !this.getPoints().isEmpty()) || (fastest
         && !(this.stepX == 0 && this.stepY == 0) && !this.getPoints().isEmpty())) {
         // Clamps the index into 0..totalPieces-1, so an out-of-range index still lands within the
         // stack.
         index = Math.min(index, totalPieces - 1);
         index = Math.max(index, 0);
         if ((this.stepX != 0 || this.stepY != 0) && this.points.size() == 1) {
            if (fastest) {
               return (FloatPoint) this.points.get(0);
            } else {
               FloatPoint pos;
               // Fixed steps are used only while the whole stack fits before the single extra point.
               if ((float)(Math.abs(this.stepX * (totalPieces - 1))) > Math.abs(
                  this.position.getX() - ((FloatPoint) this.points.get(0)).getX())
                  || (float)(Math.abs(this.stepY * (totalPieces - 1))) > Math.abs(
                  this.position.getY() - ((FloatPoint) this.points.get(0)).getY())) {
                  pos = this.interpolate(this.position, (FloatPoint) this.points.get(0), index, totalPieces);
               } else {
                  // Index 2 with steps (10,0) places the piece at the position plus (20,0).
                  pos = new FloatPoint(this.position.getX() + (index * this.stepX),
                     this.position.getY() + (index * this.stepY));
               }

               return pos;
            }
         } else {
            // With several extra points, they are used in order for the first pieces.
            if (index < this.getPoints().size()) {
               return (FloatPoint) this.getPoints().get(index);
            } else {
               if (this.getPoints().size() == 1) {
                  // With one point, the index is shifted down by one before interpolating from the
                  // main position toward that point.
                  return this.interpolate(this.position, (FloatPoint) this.getPoints().get(0),
                     index - this.getPoints().size(), totalPieces);
               } else {
                  // Later pieces are spread between the first two points; with 3 points, 6 pieces
                  // and index 4 this gives partialIndex 2 of 5 slots, the midpoint between points
                  // 0 and 1.
                  int partialPoints = totalPieces - this.getPoints().size() + 2;
                  int partialIndex = index + 1 - this.getPoints().size();
                  return this.interpolate((FloatPoint) this.getPoints().get(0),
                     (FloatPoint) this.getPoints().get(1), partialIndex, partialPoints);
               }
            }
         }
      } else {
         return this.position;
      }
   }
}
