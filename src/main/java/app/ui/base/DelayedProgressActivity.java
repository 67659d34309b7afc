package app.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.progressindicator.e_2;

import s5.Ids;
import s5.Layouts;

/**
 * This activity needs to work as a progress indicator because it can show and hide only when the
 * minimum time has elapsed. Its purpose is to finish and send the result only after the minimum
 * time has elapsed
 */
public abstract class DelayedProgressActivity extends BaseActivity {

    /**
     * One handler serves every delayed hide and finish, so clearing its queue cancels all of them
     * at once.
     */
    private Handler handler = new Handler();
    private e_2 progressIndicator;
    /**
     * 0 means the indicator is not currently shown. The delay formula then yields no wait.
     */
    private long lastShowTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.progressScreen);
        progressIndicator = new e_2(new ContextThemeWrapper(this, getAppConfig().themeId));
        progressIndicator.setIndeterminate(true);
        progressIndicator.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        FrameLayout progressContainer = findViewById(Ids.progressContainer);
        progressContainer.addView(progressIndicator, params );
    }

    /**
     * Schedule a runnable so that it is executed once the minimum shown time has elapsed, or
     * immediately if it already has
     *
     * @param runnable The runnable that will be executed when the minimum delay has elapsed
     */
    private void postAfterMinimumDelay(Runnable runnable) {

        // The indicator stays visible for at least 750 ms. If it was shown at 1000 and a hide is
        // requested at 1300, the wait is 450 ms; at 2000 the wait is 0. With lastShowTime at 0,
        // the elapsed time is huge and the wait clamps to 0.
        long timeToWait = Math.max(750L -
                (System.currentTimeMillis() - lastShowTime), 0L);

        handler.postDelayed(runnable, timeToWait);
    }

    /**
     * Purpose of this method is to be called if we need to finish this activity after the minimum
     * shown time has elapsed
     */
    private void finishActivity() {
        finish();
    }

    /**
     * Hide the progress indicator when the minimum time has elapsed
     */
    private void hideProgressIndicator() {
        // The time is reset before hiding, so later delayed requests run immediately until the
        // indicator is shown again.
        lastShowTime = 0;
        progressIndicator.setVisibility(View.GONE);
    }

    /**
     * Show the progress indicator with a message to the user.
     * @param messageId The message to be shown
     */
    @Override
    public void showProgress(int messageId) {
        // Showing while already visible cancels every pending hide and finish, including a finish
        // queued by finishWithResult. lastShowTime is kept, so the 750 ms minimum counts from the
        // first show.
        if (progressIndicator.getVisibility() == View.VISIBLE) {
            handler.removeCallbacksAndMessages(null);
        } else {
            lastShowTime = System.currentTimeMillis();
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the result and finishes the activity once the progress indicator has been shown for
     * the minimum amount of time
     *
     * @param resultCode The type of result we will be returning
     * @param data An intent with the data that will be returned by this activity
     */
    @Override
    public void finishWithResult(int resultCode, Intent data) {
        // The result is set at once, while the finish waits for the minimum display time.
        setResult(resultCode, data);
        postAfterMinimumDelay(() -> finishActivity());
    }

    /**
     * Hide the progress indicator respecting the minimum shown time rule
     */
    @Override
    public void hideProgress() {
        postAfterMinimumDelay(() -> hideProgressIndicator());
    }

}
