/*
 * Implementation contract behind HandlerFacade, which passes each argument through unchanged.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;

public interface HandlerFactory {

    public void dispatch(int res);

    public CalcListener createHandler();

    public void bindCalculator(Function0 calcular);
}
