package app.tasks;

/**
 * Represents a way to create a fully controllable Task.
 */
public class TaskCompletionSource {

  /**
   * The task can be handed out before it completes.
   */
  public Task getTask() {
    return task;
  }
  /**
   * Each source owns exactly one task, and every setter below completes this same task.
   */
  private final Task task = new Task();

  /**
   * Sets the cancelled state on the task.
   */
  public void setCancelled() {
    // The set* methods throw once the task has completed. The trySet* methods report the same case
    // by returning false.
    if (!trySetCancelled()) {
      throw new IllegalStateException("Cannot cancel a completed task.");
    }
  }

  /**
   * Sets the error on the task.
   * @param error The error to set on the task.
   */
  public void setException(Exception error) {
    if (!trySetException(error)) {
      throw new IllegalStateException("Cannot set the error on a completed task.");
    }
  }

  /**
   * Sets the result of the task.
   * @param result The result of the task or null if no result is needed.
   */
  public void  setResult(Object result) {
    if (!trySetResult(result)) {
      throw new IllegalStateException("Cannot set the result of a completed task.");
    }
  }
      
  /**
   * Sets the cancelled state of the task.
   * @return True if the state and cancelled was set successfully, false otherwise.
   */
  public boolean trySetCancelled() {
    return task.trySetCancelled();
  }

  /**
   * Sets the task error.
   * @param error The error to set for the task.
   * @return True if the state and error was set successfully, false otherwise.
   */
  public boolean trySetException(Exception error) {
    return task.trySetException(error);
  }

  /**
   * Sets the result of the task.
   * @param result The result of the task.
   * @return True if the state and result was set successfully, false otherwise.
   */
  public boolean trySetResult(Object result) {
    return task.trySetResult(result);
  }
}
