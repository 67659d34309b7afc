/*
 * Builds a BoardBase for a board id through a LectorFactory installed with setFactory, but only
 * for ids that GameRegistry reports as valid.
 */
package app.bridge;

import app.boards.BoardBase;

import app.boards.GameRegistry;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LectorFacade {
    private static LectorFactory factory;
    public static final LectorFacade INSTANCE = new LectorFacade();

    private LectorFacade() {
    }
    /**
     * Returns null for an id that GameRegistry rejects, without consulting the factory. For a
     * valid id it throws when no factory is set or when the factory returns null.
     */
    public static BoardBase getLectorFromId(@NotNull String id, boolean canExit) {
        Intrinsics.checkNotNullParameter(id, "id");
        BoardBase result = null;
        if( GameRegistry.INSTANCE.isBoardValid(id)) {
            LectorFactory f = factory;

            if (f!= null){
               // Forwards the caller's canExit to the factory.
               result =f.getLectorFromId(id, canExit);
            }
            if(result == null){
                throw  new RuntimeException("need to define LectorTaulerFactory");
            }
        }
        return result;
    }

    public static final void setFactory(@NotNull LectorFactory implementation) {
        Intrinsics.checkNotNullParameter(implementation, "implementation");
        factory = implementation;
    }

}
