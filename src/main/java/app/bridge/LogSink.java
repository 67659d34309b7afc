/*
 * Destination that LogFacade writes exceptions and text messages to.
 */
package app.bridge;

import org.jetbrains.annotations.NotNull;

public interface LogSink {
    void logError(@NotNull Exception exception);
    void logMessage(@NotNull String msg);
}
