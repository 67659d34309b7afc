/*
 * Callback contract that receives a Function0 named calcular at start, on each tick with segons,
 * and at end, plus an untyped result.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface CalcListener {
	public void onStart(@NotNull Function0 calcular) ;
	public void onTick(@NotNull Function0 calcular, long segons);
	public void onEnd(@NotNull Function0 calcular);
	public void onResult(Object l) ;
}
