package app.datastore;

import runtime.KotlinIntrinsics;

final class FinalExceptionState
extends ResultState {
    private final Throwable finalException;

    /**
     * Rejects a null throwable, so getFinalException never returns null.
     */
    public FinalExceptionState(Throwable throwable) {
        super(null);
        KotlinIntrinsics.checkNotNullParameter(throwable, "finalException");
        this.finalException = throwable;
    }

    public final Throwable getFinalException() {
        return this.finalException;
    }
}
