package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tips.TipShower;

/**
 * Singleton tips gateway. Every call is a no-op or returns its default while no factory is set.
 */
public final class TipsFacade implements TipsFactory {
    private static TipsFactory factory;
    public static final TipsFacade INSTANCE = new TipsFacade();

    private TipsFacade() {
    }


    @Override
    public void addTips(@NotNull String[] values) {
        Intrinsics.checkNotNullParameter(values, "values");
        TipsFactory f = factory;
        if (f!= null){
            f.addTips(values);
        }
    }

    @Override
    public void showTip(@NotNull String tipId) {
        Intrinsics.checkNotNullParameter(tipId, "tipId");
        TipsFactory f = factory;
        if (f!= null){
            f.showTip(tipId);
        }
    }

    @Override
    public void removeTips(@NotNull String[] values) {
        Intrinsics.checkNotNullParameter(values, "values");
        TipsFactory f = factory;
        if (f!= null){
            f.removeTips(values);
        }
    }

    @Override
    @Nullable
    public TipShower getTipInfo(@NotNull String nomIdentificatiu) {
        Intrinsics.checkNotNullParameter(nomIdentificatiu, "nomIdentificatiu");
        TipShower result = null;
        TipsFactory f = factory;
        // Null either when no factory is set or when the factory has no info for the name.
        result = f != null ? f.getTipInfo(nomIdentificatiu) : null;
        return result;
    }

    @Override
    public boolean isTipEnabled(@NotNull String tipId, boolean value) {
        Intrinsics.checkNotNullParameter(tipId, "tipId");
        // The caller's value doubles as the answer when no factory is registered.
        boolean result = value;
        TipsFactory f = factory;
        if (f!= null){
            result = f.isTipEnabled(tipId, value);
        }
        return result;
    }


    /**
     * Static field, so this replaces the factory for every caller.
     */
    public final void setFactory(@NotNull TipsFactory implementation) {
        Intrinsics.checkNotNullParameter(implementation, "implementation");
        factory = implementation;
    }
}
