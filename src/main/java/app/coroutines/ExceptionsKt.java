/*
 * Creates the Main dispatcher through a factory and turns creation failures into exceptions.
 * invokeSafely calls the factory and sends any throwable to wrapException. Because debug is the
 * constant false, wrapException never returns a MissingMainDispatcher. It rethrows the given
 * cause, or, when there is none, throws the IllegalStateException from missingMainDispatcher.
 * isFailure tells a failed dispatcher apart by the type of its immediate dispatcher.
 */
package app.coroutines;

import java.util.List;

import kotlin.KotlinNothingValueException;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class ExceptionsKt {

    private static final boolean debug = false;

    /**
     * sneakyThrow lets the catch block rethrow checked throwables without declaring them.
     */
    static final MissingMainDispatcher wrapException(Throwable cause, String errorHint) {
        try {
            if (debug) {
                return new MissingMainDispatcher(cause, errorHint);
            }
            if (cause != null) {
                throw cause;
            }
            // Reached only with a null cause, so this call throws before the next line runs.
            missingMainDispatcher();
            throw new KotlinNothingValueException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static MissingMainDispatcher wrapExceptionDefault(Throwable cause, String errorHint, int mask, Object marker) {
        // Bit 1 clears the cause and bit 2 clears the hint. With mask 3 both are null, and the
        // call ends in missingMainDispatcher's exception.
        return wrapException((mask & 1) != 0 ? null : cause, (mask & 2) != 0 ? null : errorHint);
    }

    public static final boolean isFailure(MainCoroutineDispatcher dispatcher) {
        return dispatcher.getImmediate() instanceof MissingMainDispatcher;
    }

    public static final Void missingMainDispatcher() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    public static final MainCoroutineDispatcher invokeSafely(MainDispatcherFactory factory, List list) {
        try {
            return factory.createDispatcher(list);
        } catch (Throwable th) {
            // The factory's hint is passed along, but the original throwable is what gets
            // rethrown.
            return wrapException(th, factory.hintOnError());
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
