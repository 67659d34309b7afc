/*
 * Forwards dispatch, handler creation and calculator binding to one HandlerFactory installed
 * through setFactory. The factory sits in a shared static field, so setFactory must run before any
 * other call. Until it does, each forwarding method throws a RuntimeException instead of doing
 * nothing.
 */
package app.bridge;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class HandlerFacade {
    /**
     * Null until setFactory runs; each method copies it to a local, so the null test and the call
     * use the same object.
     */
    private static HandlerFactory factory;
    public static final HandlerFacade INSTANCE = new HandlerFacade();

    private HandlerFacade() {
    }
    public static void dispatch(int res) {
        HandlerFactory factory = HandlerFacade.factory;
        // Stays null only when no factory is set, which makes the check below throw.
        Unit done = null;
        if (factory != null) {
            factory.dispatch(res);
            done = Unit.INSTANCE;
        }
        if(done==null) {


            throw new RuntimeException("need to set HandlerFactory");
        }
    }


    @NotNull
    public static CalcListener createHandler() {
        HandlerFactory factory = HandlerFacade.factory;
        CalcListener sf = null;
        if (factory != null) {
            sf = factory.createHandler();
        }
        // Throws both when no factory is set and when the factory returns null, so callers never
        // receive null.
        if(sf!=null){
        	return sf;
        }

        else {
            throw new RuntimeException("need to set HandlerFactory");
        }
    }
    public static void bindCalculator(@NotNull Function0 calcular) {
        Intrinsics.checkNotNullParameter(calcular, "calcular");
        HandlerFactory factory = HandlerFacade.factory;

        Unit done = null;
        if (factory != null) {
            factory.bindCalculator(calcular);
            done = Unit.INSTANCE;
        }
        if (done == null){
            throw new RuntimeException("need to set HandlerFactory");
        }


    }

    public static final void setFactory(@NotNull HandlerFactory implementation) {
        Intrinsics.checkNotNullParameter(implementation, "implementation");
        factory = implementation;
    }

}
