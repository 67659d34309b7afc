/*
 * Result state holding the throwable recorded as the final failure; the constructor throws if it
 * is null.
 */
package app.datastore;

import kotlin.jvm.internal.Intrinsics;

final class FinalExceptionState
extends ResultState {
    private final Throwable finalException;

    public FinalExceptionState(Throwable throwable) {
        super(null);
        Intrinsics.checkNotNullParameter(throwable, "finalException");
        this.finalException = throwable;
    }

    public final Throwable getFinalException() {
        return this.finalException;
    }
}
