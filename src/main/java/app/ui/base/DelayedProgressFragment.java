package app.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.progressindicator.e_2;

import s5.Ids;

/**
 * This fragment forces the show of the progress indicator a minimum amount of time before the
 * hide is allowed to happen
 */
public class DelayedProgressFragment extends BaseFragment {

    /**
     * This field is protected so subclasses can reach the container. It stays null until
     * onViewCreated runs.
     */
    protected FrameLayout progressContainer;
    private Handler handler = new Handler();
    private e_2 progressIndicator;
    private long lastShowTime = 0L;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressIndicator = new e_2(new ContextThemeWrapper(J(), getAppConfig().themeId));
        progressIndicator.setIndeterminate(true);
        progressIndicator.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        progressContainer = view.findViewById(Ids.progressContainer);
        progressContainer.addView(progressIndicator, params );
    }

    /**
     * Schedule a runnable so that it is executed once the minimum shown time has elapsed, or
     * immediately if it already has
     *
     * @param runnable The runnable that will be executed when the minimum delay has elapsed
     */
    protected void postAfterMinimumDelay(Runnable runnable) {

        // Same rule as the activity: at least 750 ms visible. A hide requested 200 ms after
        // showing waits 550 ms. When the indicator is not showing, lastShowTime is 0 and the wait
        // is 0.
        long timeToWait = Math.max(750L -
                (System.currentTimeMillis() - lastShowTime), 0L);

        handler.postDelayed(runnable, timeToWait);
    }

    /**
     * Hide the progress indicator and its container immediately
     */
    private void hideProgressNow() {

        // Resetting the time makes the next delayed request run without waiting. The container is
        // hidden too, and showProgress does not make it visible again.
        lastShowTime = 0;
        progressIndicator.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Show the progress indicator with a message to the user.
     * @param messageId The message to be shown
     */
    @Override
    public void showProgress(int messageId) {
        // A repeat show while visible cancels any queued hide but keeps the original show time.
        if (progressIndicator.getVisibility() == View.VISIBLE) {
            handler.removeCallbacksAndMessages(null);
        } else {
            lastShowTime = System.currentTimeMillis();
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the progress indicator respecting the minimum shown time rule
     */
    @Override
    public void hideProgress() {
        postAfterMinimumDelay(() -> hideProgressNow());
    }

}
