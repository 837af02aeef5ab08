/*
 * Extends CoordinatorLayout so that nested pre-scroll and nested scroll events can be switched
 * off, and so that every touch can be passed to a helper before normal dispatch. On each
 * ACTION_DOWN the helper records the first pointer's position and reports the offset from the
 * previous one to ScrollCallbacks.onScroll. When onScroll accepts the offset and the vertical part
 * exceeds the touch slop, the helper also reports a fling velocity. The helper exists only after
 * setScrollCallbacks has been called.
 */
package com.obdenix.xnframework.app.widget.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;

public class NSCoordinatorLayout extends CoordinatorLayout {

    private ScrollHelper scrollHelper;

    /**
     * When true, nested pre-scroll and nested scroll calls from children never reach
     * CoordinatorLayout, so its behaviors receive none of them.
     */
    private boolean suppressScrollEvents;

    public NSCoordinatorLayout(Context context) {
        super(context);
    }

    public NSCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (scrollHelper != null) {
            // The helper sees the event before children and behaviors do, and it cannot consume
            // it, so dispatch always continues.
            scrollHelper.onDispatchTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!suppressScrollEvents) {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (!suppressScrollEvents) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    public void setScrollCallbacks(ScrollCallbacks callbacks) {
        // Created lazily on the first call and reused, so later calls only swap the callbacks.
        if (scrollHelper == null) {
            scrollHelper = new ScrollHelper(this);
        }

        scrollHelper.setCallbacks(callbacks);
    }

    public void setSuppressNestedScrollEvents(boolean suppress) {
        suppressScrollEvents = suppress;
    }

    private static class ScrollHelper {
        private final int touchSlopPx;
        private final float maxVelocity;
        private final VelocityTracker velocityTracker;

        private ScrollCallbacks scrollCallbacks;
        /**
         * A value of -1 marks that no touch-down is stored; after a reset the next deltas are
         * measured from -1, so a down at y 300 gives a deltaY of 301.
         */
        private float touchDownX = -1F;
        private float touchDownY = -1F;

        public ScrollHelper(ViewGroup parent) {
            Context context = parent.getContext();
            touchSlopPx = ViewConfiguration.get(context).getScaledTouchSlop();
            velocityTracker = VelocityTracker.obtain();
            maxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        }

        private void reset() {
            touchDownX = -1F;
            touchDownY = -1F;
            velocityTracker.clear();
        }

        public void onDispatchTouchEvent(MotionEvent event) {
            if (scrollCallbacks != null && MotionEventCompat.getPointerCount(event) != 1) {
            }

            float eventX;
            float eventY;
            float lastTouchDownX;
            float deltaY;
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            eventX = MotionEventCompat.getX(event, 0);
            eventY = MotionEventCompat.getY(event, 0);
            lastTouchDownX = touchDownX;
            deltaY = eventY - touchDownY;
            // Every event, not only ACTION_DOWN, is fed to the tracker, so it holds the movement
            // since the last reset.
            velocityTracker.addMovement(event);

            // only ACTION_DOWN is handled
            if (action != MotionEvent.ACTION_DOWN) {
                return;
            }
            // Stored before the callback is asked, so a rejected scroll still becomes the
            // reference for the next ACTION_DOWN.
            touchDownX = eventX;
            touchDownY = eventY;
            // A scroll the callback does not take ends here, without a fling.
            if (!scrollCallbacks.onScroll(eventX - lastTouchDownX, deltaY)) {
                return;
            }

            reset();
            touchDownX = eventX;
            touchDownY = eventY;
            // With a touch slop of 24 px, a previous down at y 100 and this one at y 160 give a
            // deltaY of 60, which is enough to report a fling; the velocity is in pixels per 1250
            // ms, capped at the maximum fling velocity.
            if (Math.abs(deltaY) > touchSlopPx) {
                velocityTracker.computeCurrentVelocity(1250, maxVelocity);
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                scrollCallbacks.onFling(velocityX, velocityY);
            }
            // Leaves no touch-down stored, so after an accepted scroll the next ACTION_DOWN again
            // measures from -1.
            reset();
        }

        public void setCallbacks(ScrollCallbacks callbacks) {
            scrollCallbacks = callbacks;
        }
    }

    /**
     * If onScroll returns false, the helper keeps the touch-down and reports no fling.
     */
    public interface ScrollCallbacks {
        /**
         * dx and dy are the first pointer's offsets between this ACTION_DOWN and the stored one.
         */
        boolean onScroll(float dx, float dy);

        void onFling(float velocityX, float velocityY);
    }
}
