package tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tutorial.OpposedPathsTip;

/** A tutorial's tip: shown over the board after its delay, hidden by a touch, then counted off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipShowerTest {
    enum Tip { A }

    private static void run(FrameLayout parent) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            parent.draw(canvas); // view animations advance as they are drawn
        }
    }

    @Test
    public void tipShowsThenATouchHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 600);
        TipShower tutorial = new TipShower() {
            @Override
            protected Enum<?>[] tipValues() {
                return Tip.values();
            }
        };
        tutorial.attach(null, parent, false);
        OpposedPathsTip tip = new OpposedPathsTip(activity, null);
        tip.setText("tip");
        tip.addPoints(10, 10, 5);
        tutorial.addTip(tip, 100, Tip.A);
        run(parent);
        assertTrue(tutorial.isActive());
        assertEquals(1, parent.getChildCount());
        assertTrue(tip.getChildCount() > 0); // built: spotlight and text
        assertEquals(Tip.A.toString(), tip.getTipId());

        long t = SystemClock.uptimeMillis();
        tip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        run(parent);
        assertFalse(tutorial.isActive());
        assertEquals(0, parent.getChildCount());
    }
}
