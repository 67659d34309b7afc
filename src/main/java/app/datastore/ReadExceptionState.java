/*
 * Result state holding the throwable from a failed read; the constructor throws if it is null.
 */
package app.datastore;

import kotlin.jvm.internal.Intrinsics;

final class ReadExceptionState
extends ResultState {
    private final Throwable readException;

    public ReadExceptionState(Throwable throwable) {
        super(null);
        Intrinsics.checkNotNullParameter(throwable, "readException");
        this.readException = throwable;
    }

    public final Throwable getReadException() {
        return this.readException;
    }
}
