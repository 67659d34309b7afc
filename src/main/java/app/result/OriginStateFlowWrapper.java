package app.result;

import qh.i_2;
import qh.n0_2;
import ne.d_2;

import we.s_2;

/**
 * Delegates both value and collect to the wrapped state flow, so both come from the same source.
 */
public final class OriginStateFlowWrapper implements n0_2 {

    private final n0_2 origin;

    public OriginStateFlowWrapper(n0_2 origin2) {
        s_2.f(origin2, "origin");
        this.origin = origin2;
    }

    /**
     * Gives the origin's current value; nothing is cached here.
     */
    @Override
    public Object getValue() {
        return this.origin.getValue();
    }

    @Override
    public Object collect(i_2 collector, d_2 cont) {
        return this.origin.collect(collector, cont);
    }
}
