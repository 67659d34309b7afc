package app.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Represents the promised result of an asynchronous operation.
 */
public class Task {

  public static final ExecutorService DEFAULT_EXECUTOR = TaskExecutors.defaultExecutorService();
  /**
   * Executor used by {@link #continueWith} when no other executor is given.
   */
  private static final Executor UI_EXECUTOR = TaskExecutors.uiExecutor();

  public static final Executor IMMEDIATE_EXECUTOR = ImmediateExecutors.immediate();
  /**
   * These are built complete at class load; forResult hands them out, so repeated calls with null,
   * TRUE or FALSE return the same instance.
   */
  private static Task COMPLETED_NULL_TASK = new Task((Object) null);
  private static Task COMPLETED_TRUE_TASK = new Task(Boolean.TRUE);
  private static Task COMPLETED_FALSE_TASK = new Task(Boolean.FALSE);
  /**
   * Passing true picks the boolean constructor, which leaves this task cancelled.
   */
  private static Task CANCELLED_TASK = new Task(true);
  /**
   * The state below is read and written only while holding lock.
   */
  private boolean isComplete;
  private boolean isCancelled;
  private Object result;
  private Exception error;
  /**
   * Set when getError returns a non-null error; trySetException checks it after the continuations
   * have run.
   */
  private boolean errorHandled;
  private UnobservedErrorHandler unobservedErrorHandler;
  /**
   * Lock used to synchronize operations on the Task.
   */
  private final Object lock = new Object();

  /**
   * The list of continuations that will be run when the task is completed.
   */
  private List continuations = new ArrayList();

  /**
   * Tasks start incomplete here and are completed through TaskCompletionSource.
   */
  Task() {
  }

  /**
   * Makes a call on the specified executor.  If the callable throws a
   * {@link CancellationException}, the task ends in the cancelled state,
   * otherwise the result of the callable is used to set the result.
   * @param callable The callable to execute.
   * @param executor The executor to use for running the task.
   * @return The task.
   */
  public static Task callAsync(final Callable callable,
                                          Executor executor) {
    return callAsyncWithToken(callable, executor, null);
  }

  /**
   * Makes a call on the specified executor.  If the callable throws a
   * {@link CancellationException}, the task ends in the cancelled state,
   * otherwise the result of the callable is used to set the result.
   * @param callable The callable to execute.
   * @param executor The executor to use for running the task.
   * @param cancellationToken Not consulted.
   * @return The task.
   */
  public static Task callAsyncWithToken(final Callable callable,
                                          Executor executor,
                                          final CancellationToken cancellationToken) {
    final TaskCompletionSource tcs = new TaskCompletionSource();
    try {
      // The callable runs on the executor, and its outcome completes tcs once, as a value, a
      // cancellation or an error.
      executor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            tcs.setResult(callable.call());
          } catch (CancellationException e) {
            // A CancellationException means cancelled, not faulted; Java requires catching it
            // before the broader Exception.
            tcs.setCancelled();
          } catch (Exception e) {
            tcs.setException(e);
          }
        }  
      });
    } catch (Exception e) {
      // The executor refused or failed to accept the work, for example by throwing
      // RejectedExecutionException, so the task faults with the wrapper.
      tcs.setException(new ExecutorException(e));
    }
    // Returned at once, so the task may still be incomplete here.
    return tcs.getTask();
  }

  /**
   * Runs a continuation for a task on the specified executor.
   * @param tcs The task completion source for the resulting task from this
   * continuation.
   * @param continuation The continuation to run.
   * @param task The task invoking the continuation.
   * @param executor The executor to use for invoking the continuation.
   */
  private static void runContinuation(final TaskCompletionSource tcs,
                             final Continuation continuation,
                             final Task task,
                             Executor executor,
                             final CancellationToken cancellationToken) {
      try {
        executor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              // Whatever then returns, including null, becomes the result of the continuation
              // task.
              Object result = continuation.then(task);
              tcs.setResult(result);
            } catch (CancellationException e) {
              tcs.setCancelled();
            } catch (Exception e) {
              tcs.setException(e);
            }
          }
        });
      } catch (Exception e) {
        // Failure to hand off is reported through the wrapper, the same way callAsyncWithToken
        // reports it.
        tcs.setException(new ExecutorException(e));
      }
  }

  /**
   * Creates a {@link Task} that contains the specified error condition.
   * @param error The error to set on the task.
   * @return The task.
   */
  public static Task  forError(Exception error) {
    TaskCompletionSource tcs = new TaskCompletionSource();
    tcs.setException(error);
    return tcs.getTask();
  }

  /**
   * Creates a task that contains the specified value.  Null and Boolean
   * results reuse shared completed tasks.
   * @param result The result for the task.
   * @return The task.
   */
  public static Task forResult(Object result) {
    // Null and Boolean results share the static tasks instead of allocating a new one.
    if (result == null) {
      return COMPLETED_NULL_TASK;
    } else if (result instanceof Boolean) {
      return (Boolean)result ?  COMPLETED_TRUE_TASK : COMPLETED_FALSE_TASK;
    }
    TaskCompletionSource tcs = new TaskCompletionSource();
    tcs.setResult(result);
    return tcs.getTask();
  }

  /**
   * Gets the listener for errors that were never retrieved; none is set.
   * @return null.
   */
  public static ErrorListener getErrorListener() {
    // Always null, so no listener is ever notified.
    return null;
  }

  /**
   * Runs the continuations for the task.
   */
  private void runContinuations() {
    // This is called only from the trySet methods, which already hold lock; Java monitors are
    // reentrant. Continuations run in registration order on the completing thread. One that throws
    // ends the loop, and its exception leaves through the trySet method that was called.
    synchronized (lock) {
      Iterator iter = continuations.iterator();
      while (iter.hasNext()){      
        Continuation continuation = (Continuation) iter.next();
          try {
              continuation.then(this);
          } catch (RuntimeException e) {
            throw e;
          } catch (Exception e) {
            // Checked exceptions are wrapped so this method needs no throws clause.
            throw new RuntimeException(e);
          }
      }
      // No further continuations can be added, because continueWithExecutor checks isCompleted
      // under the same lock first.
      continuations = null;
    }
  }

  /**
   * Creates a continuation that executes when the task is completed.
   * @param continuation The continuation to run when the task is completed.
   * @return The continuation task.
   */
  public Task continueWith(Continuation continuation) {
    // With no executor given, the continuation runs on the UI executor and gets no token.
    return continueWithExecutor(continuation, UI_EXECUTOR, null);
  }

  /**
   * Creates a continuation that executes when the task is completed. 
   * If the task is already completed, the continuation is handed to the
   * executor right away.
   * @param continuation The continuation to run when the task is completed.
   * @param executor The executor to use when running the continuation.
   * @param cancellationToken Not consulted.
   * @return The continuation task.
   */
  public Task continueWithExecutor(final Continuation continuation,
                                              final Executor executor,
                                              final CancellationToken cancellationToken) {
    final TaskCompletionSource tcs = new TaskCompletionSource();
    boolean completed;
    // The check and the add share one lock, so a continuation is either queued before completion
    // or run below. It is never missed.
    synchronized (lock) {
      completed = isCompleted();
      if (!completed) {
        continuations.add(new Continuation() {
          @Override
          public Void then(Task task) {
            runContinuation(tcs, 
                            continuation,
                            task,
                            executor,
                            null);
            return null;
          }
        });
      }
    }
    // The task was already complete, so the continuation is handed off now, outside the lock, with
    // this task as its argument.
    if (completed) {
      runContinuation(tcs, continuation, this, executor, cancellationToken);
    }
    return tcs.getTask();
  }

  /**
   * If the task is in the completed state and was not cancelled, returns the 
   * error that caused the task to end.  In order to retrieve the error, this
   * method transitions the task to the error handled state immediately.
   *
   * @return The error that caused the task to end.
   */
  public Exception getError() {
    // Reading a non-null error marks it handled.
    synchronized (lock) {
      if (error != null) {
        errorHandled = true; 
      }
      return error;
    }
  }

  /**
   * If the task is in the completed sate and was not cancelled, returns the 
   * result of the task, if there is any.
   * @return The result of the task or null if there is no result.
   */
  public Object getResult() {
    synchronized (lock) {
      return result;
    }
  }

  /**
   * @return true if the task was cancelled, false otherwise.
   */
  public boolean isCancelled() {
    synchronized (lock) {
      return isCancelled;
    }
  }

  /**
   * Gets a value indicating whether the task has completed.  A task completes
   * in one of three states:
   * 1. Completed due to an error.
   * 2. Completed successfully.
   * 3. Cancelled.
   *
   * @return true if the task has completed; otherwise, false.
   */
  public boolean isCompleted() {
    synchronized (lock) {
      return isComplete;
    }
  }

  /**
   * @return true if the task has completed with an error, false otherwise.
   */
  public boolean isFaulted() {
    // This goes through getError, so asking also marks the error handled.
    synchronized (lock) {
      return getError() != null;
    }
  }

  /**
   * Sets the cancelled flag on the task if the task hasn't already been completed.
   * @return true if the task was cancelled, false otherwise.
   */
  boolean trySetCancelled() {
    // The first completion wins. Later calls return false and change nothing.
    synchronized (lock) {
      if (isComplete) {
        return false;
      }
      isComplete = true;
      isCancelled = true;
      // Wakes any thread waiting on lock.
      lock.notifyAll();
      // Continuations run after the state is set, so they see the task as completed.
      runContinuations();
      return true;
    }
  }

  /**
   * Sets the error on the task if the task hasn't already been completed.
   * @param error The error to set on the task.
   * @return true if the error was set on the task, false otherwise.
   */
  boolean trySetException(Exception error) {
    synchronized (lock) {
      if (isComplete) {
        return false;
      }
      isComplete = true;
      this.error = error;
      // Reset so that only a getError call made by a continuation below counts as handling.
      this.errorHandled = false;
      lock.notifyAll();
      runContinuations();
      // Reached only when no continuation read the error.
      if (!errorHandled) {
        getErrorListener();
      }
      return true;
    }
  }
  
  /**
   * Sets the result and completion status on the task if the task hasn't already
   * been completed.
   * @param result The result of the task.
   * @return true if the result and completion status was set, false otherwise.
   */
  boolean trySetResult(Object result) {
    synchronized (lock) {
      if (isComplete) {
        return false;
      }
      isComplete = true;
      this.result = result;
      lock.notifyAll();
      runContinuations();
      return true;
    }
  }

  /**
   * Creates a completed task with the specified result value.
   * @param result The result of the task.
   */
  private Task(Object result) {
    // Runs at construction, before any continuation can be registered, so the continuation list is
    // still empty.
    trySetResult(result);
  }

  /**
   * Creates either a completed task or a cancelled task object.
   * @param cancelled Whether to create a completed task or a cancelled task.
   */
  private Task(boolean cancelled) {
    // Either way the task is complete as soon as construction ends.
    if (cancelled) {
      trySetCancelled();
    } else {
      trySetResult(null);
    }
  }
  
  /**
   * Listener type for errors that were never retrieved from a task.
   */
  public interface ErrorListener {
  }
}
