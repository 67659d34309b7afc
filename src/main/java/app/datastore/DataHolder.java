package app.datastore;

import coroutines.Continuation;
import flow.Flow;
import functions.Transform;

public abstract interface DataHolder {
    public abstract Flow getData();

    /**
     * Applies transform to the held data; the outcome arrives through continuation.
     */
    public abstract Object update(Transform transform, Continuation continuation);
}
