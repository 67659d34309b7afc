package app.result;

import qh.h_2;
import qh.i_2;
import ne.d_2;

import we.s_2;

/**
 * Delegates collect to the wrapped flow without any change.
 */
public final class OriginFlowWrapper implements h_2 {

    private final h_2 origin;

    public OriginFlowWrapper(h_2 origin2) {
        s_2.f(origin2, "origin");
        this.origin = origin2;
    }

    /**
     * The continuation is passed straight through, so suspension is handled by the origin flow.
     */
    @Override
    public Object collect(i_2 collector, d_2 cont) {
        return this.origin.collect(collector, cont);
    }
}
