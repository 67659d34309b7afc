package app.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bridge.CalcListener;
import app.bridge.HandlerFactory;
import kotlin.jvm.functions.Function0;

/**
 * HandlerFactory on Android: timed calls run on the main looper, background calculations on one
 * worker thread.
 */
public final class AndroidHandlerFactory implements HandlerFactory {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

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
        worker.execute(calcular::invoke);
    }

    /** onStart runs a call at once, onTick after a delay, onEnd cancels one, onResult all. */
    private static final class MainLooperListener implements CalcListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<Function0, Runnable> runnables = new HashMap<>();

        private synchronized Runnable runnable(Function0 calcular) {
            Runnable r = runnables.get(calcular);
            if (r == null) {
                r = calcular::invoke;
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
            handler.removeCallbacksAndMessages(null);
        }
    }
}
