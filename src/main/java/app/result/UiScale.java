/*
 * Derives sizes from the precision and screen-factor options, and animation durations and
 * distances from the velocity option. All of these are read from OptionsFacade on every call, so
 * the results follow option changes without caching.
 */
package app.result;

import app.bridge.OptionsFacade;

public final class UiScale {

    private static final float getBaseScale() {
        float screenFactor = OptionsFacade.INSTANCE.getPrecision();
        // Precision below 0.1 or above 5 falls back to 1.0, so e.g. a precision of 0 gives a
        // medium size of 50 × density.
        return (((double) screenFactor) < 0.1d || screenFactor > 5.0f) ? 1.0f : screenFactor;
    }

    private static final float getSecondaryScale() {
        float velocity = OptionsFacade.INSTANCE.getVelocity();
        // Velocity outside 0.1 to 5 falls back to 0.75; e.g. a velocity of 2 makes
        // getDurationShort 600 and getDurationSqrt 989.
        return (((double) velocity) < 0.1d || velocity > 5.0f) ? 0.75f : velocity;
    }

    public static final float getMediumSize() {
        // Example: a precision of 1.5 and a screen factor of 2 give 50 × 1.5 × 2 = 150.
        return 50.0f * getBaseScale() * getDensity();
    }

    public static final float getSmallSize() {
        return 22.0f * getBaseScale() * getDensity();
    }

    public static final float getLargeSize() {
        return 80.0f * getBaseScale() * getDensity();
    }

    public static final float getXLargeSize() {
        return 70.0f * getBaseScale() * getDensity();
    }

    public static final float getDensity() {
        return OptionsFacade.INSTANCE.getScreenFactor();
    }

    public static final int getDurationShort() {
        return (int) (300.0f * getSecondaryScale());
    }

    public static final int getDurationSqrt() {
        // The square root softens the velocity effect: a velocity of 4 doubles this duration
        // instead of quadrupling it.
        return (int) (700.0f * Math.sqrt(getSecondaryScale()));
    }

    public static final int getDurationMedium() {
        return (int) (450 * getSecondaryScale());
    }

    public static final int getDurationBase() {
        return (int) (300 * getSecondaryScale());
    }

    public static final int getDurationLong() {
        return (int) (700 * getSecondaryScale());
    }

    public static final int getDurationSqrtLong() {
        return (int) (1200 * Math.sqrt(getSecondaryScale()));
    }

    public static final int getDistanceXL() {
        return (int) (1100.0f * getSecondaryScale());
    }

    public static final int getDistanceL() {
        return (int) (900.0f * getSecondaryScale());
    }

    public static final int getDistanceM() {
        return (int) (1000.0f * getSecondaryScale());
    }

    public static final int getDistanceS() {
        return (int) (400.0f * getSecondaryScale());
    }

    public static final int getDistanceXS() {
        return (int) (800.0f * getSecondaryScale());
    }

    public static final long getAnimationDuration() {
        return getDurationBase();
    }

    public static final int getFixedSize() {
        // Ignores every option.
        return 120;
    }

    private UiScale() {}

    public static final UiScale INSTANCE = new UiScale();
}
