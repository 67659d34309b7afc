package app.tasks;

/**
 * Wraps an exception thrown by an {@link java.util.concurrent.Executor} when work is handed to it.
 */
public class ExecutorException extends RuntimeException {
  /**
   * Keeps the executor's own exception as the cause of this unchecked wrapper.
   */
  public ExecutorException(Exception cause) {
    super("An exception was thrown by an Executor", cause);
  }
}
