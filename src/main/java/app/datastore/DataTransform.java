/*
 * Applies a suspending two-argument transform and returns through the continuation.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public abstract interface DataTransform {
    public abstract Object apply(Function2 transform, Continuation continuation);
}
