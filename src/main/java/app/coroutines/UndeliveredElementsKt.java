/*
 * Runs a channel's undelivered-element callback and deals with any exception the callback throws.
 * onCancellationHandler wraps the callback as a Function1 that can be installed as a cancellation
 * handler. callUndeliveredElement reports a failure to the context's coroutine exception handler
 * instead of throwing it. callUndeliveredElementCatching collects failures into an
 * UndeliveredElementException, so several callback runs can share one exception.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

public abstract class UndeliveredElementsKt {

    /**
     * The handler ignores the cancellation throwable it receives and always runs the callback on
     * the captured element and context.
     */
    public static final Function1 onCancellationHandler(final Function1 onUndeliveredElement, final Object element, final CoroutineContext context) {
        final class CancellationHandler extends Lambda implements Function1 {
            CancellationHandler() {
                super(1);
            }

            public final void handleCancellation(Throwable th) {
                UndeliveredElementsKt.callUndeliveredElement(onUndeliveredElement, element, context);
            }

            @Override
            public Object invoke(Object obj) {
                handleCancellation((Throwable) obj);
                return Unit.INSTANCE;
            }
        }
        return new CancellationHandler();
    }

    public static final void callUndeliveredElement(Function1 onUndeliveredElement, Object element, CoroutineContext context) {
        // Passing null means any failure of the callback becomes a fresh
        // UndeliveredElementException. A null result means the callback succeeded and there is
        // nothing to report.
        UndeliveredElementException callUndeliveredElementCatching = callUndeliveredElementCatching(onUndeliveredElement, element, null);
        if (callUndeliveredElementCatching != null) {
            CoroutineExceptionHandlerKt.handleCoroutineException(context, callUndeliveredElementCatching);
        }
    }

    /**
     * On success the incoming exception is returned unchanged, possibly null. On failure a new
     * exception is created when there is none yet, or when the incoming one already has this
     * throwable as its cause. Otherwise the throwable is added as suppressed to the existing
     * exception, and that exception is returned.
     */
    public static final UndeliveredElementException callUndeliveredElementCatching(Function1 onUndeliveredElement, Object element, UndeliveredElementException undeliveredException) {
        try {
            onUndeliveredElement.invoke(element);
            return undeliveredException;
        } catch (Throwable th) {
            if (undeliveredException == null || undeliveredException.getCause() == th) {
                return new UndeliveredElementException("Exception in undelivered element handler for " + element, th);
            }
            kotlin.ExceptionsKt.addSuppressed(undeliveredException, th);
            return undeliveredException;
        }
    }

    public static UndeliveredElementException callUndeliveredElementCatchingDefault(Function1 onUndeliveredElement, Object element, UndeliveredElementException undeliveredException, int i, Object marker) {
        // Bit 2 stands for the third argument, so setting it runs the callback with no earlier
        // exception to chain onto.
        if ((i & 2) != 0) {
            undeliveredException = null;
        }
        return callUndeliveredElementCatching(onUndeliveredElement, element, undeliveredException);
    }
}
