/*
 * Names four quadrants, each with a middle angle (angleMig) in degrees, and derives one of them
 * from two points by comparing their coordinates.
 */
package app.result;

import app.board.FloatPoint;

import kotlin.jvm.internal.Intrinsics;

public enum Quadrant {
    PRIMER(315),
    SEGON(225),
    TERCER(135),
    QUART(45);

    private final int angleMig;
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Quadrant fromPoints(FloatPoint pos1, FloatPoint pos2) {
            Intrinsics.checkNotNullParameter(pos1, "p1");
            Intrinsics.checkNotNullParameter(pos2, "p2");
            // upper is p1.y < p2.y and toLeft is p1.x < p2.x; equal coordinates count as false on
            // either axis.
            return fromFlags(pos1.getY() < pos2.getY(), pos1.getX() < pos2.getX());
        }

        public final Quadrant fromFlags(boolean upper, boolean toLeft) {
            // Example: upper and toLeft give QUART, upper alone gives TERCER, toLeft alone gives
            // PRIMER, and neither gives SEGON.
            return upper ? toLeft ? QUART : TERCER : toLeft ? PRIMER : SEGON;
        }
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    Quadrant(int angleMig2) {
        this.angleMig = angleMig2;
    }

    public final int getAngleMig() {
        return this.angleMig;
    }

    public final boolean isOposat(Quadrant other) {
        Intrinsics.checkNotNullParameter(other, "quadrant");
        // True only for PRIMER with TERCER (315 and 135) and for SEGON with QUART (225 and 45).
        return Math.abs(this.angleMig - other.angleMig) == 180;
    }

    public final boolean isUpper() {
        // True for PRIMER and SEGON, which fromFlags returns when its upper flag is false.
        return this == PRIMER || this == SEGON;
    }

    public final boolean isInDiagonalPrincipal() {
        return this == SEGON || this == QUART;
    }

}
