/*
 * Reads and writes user settings through an OptionsStore installed with setStore. While no store
 * is set, every read returns a built-in default and every write is dropped. Velocity and precision
 * are parsed once from stored strings and cached in static fields, where any value at or below
 * zero means "not yet loaded". reset restores that state, so the next read parses again. The
 * boolean flags are read from the store on every call and default to true.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class OptionsFacade {
    /**
     * Cache sentinel: -1, or any value at or below zero, makes getVelocity reload from the store;
     * precision below uses the same scheme.
     */
    private static float velocity = -1;
    private static float precision = -1;
    /**
     * Null until setStore runs; each method copies it to a local before testing it.
     */
    private static OptionsStore store;
    public static final OptionsFacade INSTANCE = new OptionsFacade();

    private OptionsFacade() {
    }


    public static void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        OptionsStore s = OptionsFacade.store;
        if (s != null) {
            s.putString(key, value);
        }
    }



    public static float getScreenFactor() {
        OptionsStore s = OptionsFacade.store;
        // Defaults to a factor of 1 when no store is set, and the message goes to standard output.
        float result =1f;
        if (s == null) {
            System.out.println("factor pantalla no definit");

        } else {
            result = s.getScreenFactor();
        }
        return result;
    }


    public static boolean getBoolean(String key, boolean defa) {
        Intrinsics.checkNotNullParameter(key, "key");
        boolean result = defa;
        OptionsStore s = OptionsFacade.store;
        if (s != null) {
            result = s.getBoolean(key, defa);
        }
        return result;
    }

    public static String getString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        String result = defaultValue;
        OptionsStore s = OptionsFacade.store;
        if (s != null) {
            result = s.getString(key, defaultValue);
            // Covers a store that returns null, so callers always get at least defaultValue.
            if (result == null) {
                result = defaultValue;
            }
        }
        return result;
    }

    public static void putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        OptionsStore s = OptionsFacade.store;
        if (s != null) {
            s.putBoolean(key, value);
        }

    }

    public static final float getPrecision(){
        // Parses op_presicio from the store; for example, "1.5" is cached as 1.5 until reset. An
        // unparsable string throws inside the try and is ignored, which leaves precision at -1, so
        // the call returns -1 and tries again next time. A stored zero or negative value is
        // likewise returned but read again on every call.
        if (precision<=0) {
            try {
                OptionsStore s = OptionsFacade.store;
                if (s == null){
                    precision = 1f;
                }
                else{
                    String pre = s.getString("op_presicio","1");
                    if(pre != null){
                        precision = Float.parseFloat(pre);
                    }
                    else{
                        precision = 1f;
                    }
                }

            } catch (Exception e) {
            }
        }
        return precision;
    }

    public static final float getVelocity(){
        // Same scheme as getPrecision, using the key op_velocitat and 0.75 as the value when there
        // is no store or the store returns null.
        if (velocity<=0) {
            try {
                OptionsStore s = OptionsFacade.store;
                if (s == null){
                    velocity =.75f;
                }
                else{
                    String vel=  s.getString("op_velocitat", "0.75");
                    if(vel != null) {
                        velocity = Float.parseFloat(vel);
                    }
                    else{
                        velocity = .75f;
                    }
                }
            } catch (Exception e) {
            }
        }
        return velocity;
    }

    public static final boolean isSelectOneTap(){
        OptionsStore s = OptionsFacade.store;
        // Each flag getter reads its key on every call and passes true as the store's default; it
        // returns true outright when no store is set.
        return s == null ? true : s.getBoolean("op_sel_1tap", true);
    }

    public static final boolean isDropAtDestination(){
        OptionsStore s = OptionsFacade.store;
        return s == null ? true : s.getBoolean("op_sel_deixa_al_desti", true);
    }

    public static final boolean isFlingSelect(){
        OptionsStore s = OptionsFacade.store;
        return s == null ? true : s.getBoolean("op_sel_fling", true);
    }

    public static final boolean isSparkles(){
        OptionsStore s = OptionsFacade.store;
        return s == null ? true : s.getBoolean("op_pampallugues", true);
    }

    public static final boolean isTapTapSelect(){
        OptionsStore s = OptionsFacade.store;
        return s == null ? true : s.getBoolean("op_sel_tap_tap", true);
    }

    public static final boolean isDiceVibration(){
        OptionsStore s = OptionsFacade.store;
        return s == null ? true : s.getBoolean("op_vibracio_dau", true);
    }

    public static final boolean isAutoZoomConfirm(){
        OptionsStore s = OptionsFacade.store;
        return s == null ? true : s.getBoolean("op_zoom_auto_confirmar", true);
    }

    public static final boolean isAutoZoomSelect(){
        OptionsStore s = OptionsFacade.store;
        return s == null ? true : s.getBoolean("op_zoom_auto_seleccionar", true);
    }

    /**
     * Clears only the two cached numbers; the flags and the store are untouched.
     */
    public static final void reset(){
        velocity = -1f;
        precision = -1f;
    }

    public static final void setStore(@NotNull OptionsStore implementation) {
        Intrinsics.checkNotNullParameter(implementation, "implementation");
        store = implementation;
    }
}
