/*
 * Wraps a StateFlow so callers see only the StateFlow interface; the value, the replay cache and
 * collection all come from the wrapped origin, and no state is held here.
 */
package app.result;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class OriginStateFlowWrapper<T> implements StateFlow<T> {

    private final StateFlow<T> origin;

    public OriginStateFlowWrapper(StateFlow<T> origin2) {
        Intrinsics.checkNotNullParameter(origin2, "origin");
        this.origin = origin2;
    }

    @Override
    public T getValue() {
        return this.origin.getValue();
    }

    @Override
    public List<T> getReplayCache() {
        return this.origin.getReplayCache();
    }

    /**
     * Raw types let the collector pass unchanged to the origin.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object collect(FlowCollector collector, Continuation cont) {
        return this.origin.collect(collector, cont);
    }
}
