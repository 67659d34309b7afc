/*
 * Forwards error and message logging to a LogSink set through setSink. Until a sink is set, both
 * calls still reject a null argument and then discard it silently.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LogFacade {
    private static LogSink sink;
    public static final LogFacade INSTANCE = new LogFacade();

    private LogFacade() {
    }
    /**
     * A null exception is rejected even when no sink is set.
     */
    public static void logError(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        LogSink s = sink;
        if(s!= null) {
            s.logError(exception);
        }
    }
    public static void logMessage(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        LogSink s = sink;
        if(s!= null) {
            s.logMessage(msg);
        }
    }


    public static final void setSink(@NotNull LogSink implementation){
        Intrinsics.checkNotNullParameter(implementation, "implementation");
        sink = implementation;
    }
}
