/*
 * Contract that LectorFacade calls to build a BoardBase for a board id.
 */
package app.bridge;

import app.boards.BoardBase;

import org.jetbrains.annotations.NotNull;

public interface LectorFactory {

    public BoardBase getLectorFromId(@NotNull String id, boolean canExit);

    // helper for calls that leave canExit at its default (false)
    abstract class DefaultImpls {
        /**
         * When bit 2 of mask is set, canExit is replaced with false; otherwise the passed value is
         * used. For example, mask 2 gives false and mask 0 keeps canExit. A non-null marker throws
         * UnsupportedOperationException.
         */
        public static BoardBase getLectorFromId$default(LectorFactory factory, String id, boolean canExit, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLectorFromId");
            }
            return factory.getLectorFromId(id, (mask & 2) != 0 ? false : canExit);
        }
    }
}
