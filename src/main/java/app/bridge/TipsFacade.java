/*
 * Forwards tip registration, display, removal and queries to a TipsFactory set with setFactory.
 * While no factory is set, the void calls do nothing, getTipInfo returns null and isTipEnabled
 * returns the value passed in, so callers can run before setup.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tips.TipShower;

public final class TipsFacade {
    private static TipsFactory factory;
    public static final TipsFacade INSTANCE = new TipsFacade();

    private TipsFacade() {
    }
    /**
     * The array must be non-null, but its elements are not checked here and go to the factory as
     * given.
     */
    public static void addTips(@NotNull String[] values) {
        Intrinsics.checkNotNullParameter(values, "values");
        TipsFactory f = factory;
        if (f!= null){
            f.addTips(values);
        }
    }
    public static void showTip(@NotNull String tipId) {
        Intrinsics.checkNotNullParameter(tipId, "tipId");
        TipsFactory f = factory;
        if (f!= null){
            f.showTip(tipId);
        }
    }
    public static void removeTips(@NotNull String[] values) {
        Intrinsics.checkNotNullParameter(values, "values");
        TipsFactory f = factory;
        if (f!= null){
            f.removeTips(values);
        }
    }

    @Nullable
    public static TipShower getTipInfo(@NotNull String nomIdentificatiu) {
        Intrinsics.checkNotNullParameter(nomIdentificatiu, "nomIdentificatiu");
        TipShower result = null;
        TipsFactory f = factory;
        result = f != null ? f.getTipInfo(nomIdentificatiu) : null;
        return result;
    }
    /**
     * value also serves as the answer when no factory is set; for example, isTipEnabled(id, false)
     * then returns false.
     */
    public static boolean isTipEnabled(@NotNull String tipId, boolean value) {
        Intrinsics.checkNotNullParameter(tipId, "tipId");
        boolean result = value;
        TipsFactory f = factory;
        if (f!= null){
            result = f.isTipEnabled(tipId, value);
        }
        return result;
    }


    public static final void setFactory(@NotNull TipsFactory implementation) {
        Intrinsics.checkNotNullParameter(implementation, "implementation");
        factory = implementation;
    }
}
