/*
 * Suspending handler that receives a StoreException for corrupted data.
 */
package app.datastore;

import kotlin.coroutines.Continuation;

public abstract interface CorruptionHandler {
    public abstract Object handleCorruption(StoreException exception, Continuation continuation);
}
