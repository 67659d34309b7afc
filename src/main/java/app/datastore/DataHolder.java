/*
 * Exposes stored data as a Flow and changes it through a suspending two-argument transform.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlin.jvm.functions.Function2;

public abstract interface DataHolder {
    public abstract Flow getData();

    public abstract Object update(Function2 transform, Continuation continuation);
}
