/*
 * Sends one ACTION_DOWN to an NSCoordinatorLayout whose callbacks count their calls. It expects
 * onScroll to be asked exactly once and onFling never. Because the callback answers true from its
 * second call on, any repeated asking would show as a count above 1.
 */
package com.obdenix.xnframework.app.widget.design;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NSCoordinatorLayoutTest {

    @Test
    public void touchDownTheCallbackDoesNotTakeIsAskedOnceWithoutAFling() {
        NSCoordinatorLayout layout = new NSCoordinatorLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // One-element arrays let the anonymous callbacks count, since locals they capture must be
        // effectively final.
        int[] scrolls = new int[1];
        int[] flings = new int[1];
        layout.setScrollCallbacks(new NSCoordinatorLayout.ScrollCallbacks() {
            @Override
            public boolean onScroll(float dx, float dy) {
                // answers true from the second question on, so a repeating helper stops here
                return ++scrolls[0] > 1;
            }

            @Override
            public void onFling(float velocityX, float velocityY) {
                flings[0]++;
            }
        });

        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));

        assertEquals(1, scrolls[0]);
        assertEquals(0, flings[0]);
    }
}
