/*
 * Calculations go to a single worker thread, so they run one at a time in the order queued. Timed
 * calls run on the main looper through one listener per createHandler call. The ordering rule is
 * kept in two places: bindCalculator queues work only from the main looper, and each timed call
 * first blocks the main thread until all queued work has finished.
 */
package app.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bridge.CalcListener;
import app.bridge.HandlerFactory;
import kotlin.jvm.functions.Function0;

/**
 * HandlerFactory on Android: timed calls run on the main looper, background calculations on one
 * worker thread. A timed call first waits for the calculation in progress, and a calculation starts
 * once the main looper's call in progress has ended, so the two never work on the same game at once
 * (a computer's search runs while its dice roll, and the dice stop on a timer; a move's end refreshes
 * the board after it has started the next computer's search).
 */
public final class AndroidHandlerFactory implements HandlerFactory {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Waits res milliseconds, for a calculation running on the worker to finish. */
    @Override
    public void dispatch(int res) {
        SystemClock.sleep(res);
    }

    @Override
    public CalcListener createHandler() {
        return new MainLooperListener();
    }

    @Override
    public void bindCalculator(Function0 calcular) {
        // Posting first makes the calculation wait until the main looper's current message returns
        // before it is queued.
        main.post(() -> worker.execute(calcular::invoke));
    }

    private void awaitWorker() {
        try {
            // The empty task runs after everything queued before it on the one worker, so get
            // returns once those calculations are done. An interrupt stops the wait and leaves the
            // thread's interrupt flag set.
            worker.submit(() -> { }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** onStart runs a call at once, onTick after a delay, onEnd cancels one, onResult all. */
    private final class MainLooperListener implements CalcListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<Function0, Runnable> runnables = new HashMap<>();

        /**
         * Each function always gets the same Runnable, since removeCallbacks finds posted work
         * only by that object; synchronized guards the map against calls from several threads.
         */
        private synchronized Runnable runnable(Function0 calcular) {
            Runnable r = runnables.get(calcular);
            if (r == null) {
                r = () -> {
                    awaitWorker();
                    calcular.invoke();
                };
                runnables.put(calcular, r);
            }
            return r;
        }

        @Override
        public void onStart(Function0 calcular) {
            handler.post(runnable(calcular));
        }

        @Override
        public void onTick(Function0 calcular, long segons) {
            handler.postDelayed(runnable(calcular), segons);
        }

        @Override
        public void onEnd(Function0 calcular) {
            handler.removeCallbacks(runnable(calcular));
        }

        @Override
        public void onResult(Object l) {
            // Clears only this listener's handler; posts from other listeners and from
            // bindCalculator stay queued.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
