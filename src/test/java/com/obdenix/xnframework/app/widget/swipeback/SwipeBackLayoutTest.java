/*
 * Launches LoadingActivity and sends a left-edge swipe to its SwipeBackLayout twice. With
 * swipe-back turned off, the activity must not finish; turned on, it must.
 */
package com.obdenix.xnframework.app.widget.swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obdenix.mobi.client.loading.LoadingActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackLayoutTest {

    private static void swipeFromLeftEdge(SwipeBackLayout layout) {
        long time = SystemClock.uptimeMillis();
        // The press starts 2 px from the left edge, where an edge swipe begins.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, 200, 0));
        // Moves go right in 40 px steps, 10 ms apart, until 100 px past the width. For a width of
        // 480, that is 40 to 560, which makes 14 moves.
        for (int x = 40; x <= layout.getWidth() + 100; x += 40) {
            time += 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        // Release happens past the right edge, so the drag covers more than the full width.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, layout.getWidth() + 100, 200, 0));
    }

    @Test
    public void swipeFromLeftEdgeClosesTheScreenUnlessTurnedOff() {
        ApplicationParams.setShowPrivacyAgreeDialog(true);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The layout must be measured, since the swipe's end point depends on its width.
        assertTrue(activity.getSwipeBackLayout().getWidth() > 0);

        activity.setSwipeBackEnable(false);
        swipeFromLeftEdge(activity.getSwipeBackLayout());
        assertFalse(activity.isFinishing());

        activity.setSwipeBackEnable(true);
        swipeFromLeftEdge(activity.getSwipeBackLayout());
        assertTrue(activity.isFinishing());
    }
}
