/*
 * Exposes another Flow through its own Flow type, passing each collect straight to the wrapped
 * origin so callers see only the Flow interface.
 */
package app.result;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class OriginFlowWrapper<T> implements Flow<T> {

    private final Flow<T> origin;

    public OriginFlowWrapper(Flow<T> origin2) {
        Intrinsics.checkNotNullParameter(origin2, "origin");
        this.origin = origin2;
    }

    @Override
    public Object collect(FlowCollector<? super T> collector, Continuation<? super kotlin.Unit> cont) {
        return this.origin.collect(collector, cont);
    }
}
