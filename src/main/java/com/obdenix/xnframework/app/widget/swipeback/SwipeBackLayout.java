package com.obdenix.xnframework.app.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds the activity's content in place of the decor's own child. A drag that starts at the left
 * edge slides the content to the right; released past a third of the width (or flung to the right)
 * it slides out and the activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /** 松手时超过该比例即关闭页面 */
    private static final float FINISH_THRESHOLD = 0.3f;

    /** 最小的滑动速度，单位dp/s */
    private static final int MIN_FLING_VELOCITY = 400;

    /**
     * Created in the constructor with this layout as parent, so it only ever drags direct
     * children.
     */
    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    /**
     * Last left offset of the content. It runs from 0 (in place) to the content width (slid out),
     * and onLayout reuses it.
     */
    private int mContentLeft;
    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // MIN_FLING_VELOCITY is in dp/s, so it is scaled by density. For example, 400 × 3.0 = 1200
        // px/s on a 3x screen. Slower releases are reported with a velocity of 0, so the position
        // decides.
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    /**
     * 是否允许侧滑关闭页面
     */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the decor's child (title bar and content) into this layout and puts this layout in its
     * place. The window background is painted on the moved child, so it slides with the content.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        // Index 0, where the child was: anything the screen already put above it (a popup in view
        // mode) stays above.
        decor.addView(this, 0);
    }

    /**
     * 滑出内容并关闭页面
     */
    public void scrollToFinishActivity() {
        // smoothSlideViewTo returns false when there is nothing to move (already out, or not laid
        // out yet); the activity is then finished straight away.
        if (mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0)) {
            // computeScroll carries the slide on frame by frame.
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // Guards against finishing twice, because both onViewPositionChanged and
        // scrollToFinishActivity can reach here.
        if (!mActivity.isFinishing()) {
            mActivity.finish();
            // No exit animation, since the content has already slid off screen.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the swipe is off, nothing is intercepted and the children get every event.
        if (!mEnable) return false;
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the swipe is off, FrameLayout handles the touch as usual.
        if (!mEnable) return super.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keeps the dragged offset when a layout pass happens during the drag.
        mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                mContentView.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        // Advances the settle started by smoothSlideViewTo or settleCapturedViewAt by one frame.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the left edge captures the content. A touch anywhere else
            // goes on to the children.
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The activity underneath can only show through once this one is translucent.
            Utils.convertActivityToTranslucent(mActivity);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any value above 0 lets ViewDragHelper start a horizontal drag even when a child
            // would take the touch.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and its own width. It can neither move left of its place
            // nor past the right edge.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            invalidate();
            // Reaching the full width finishes the activity, whether the content got there by
            // dragging or by settling.
            if (left >= changedView.getWidth()) finishActivity();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // A release with rightward speed always finishes, and a leftward one always slides
            // back. With no speed, the content must be past FINISH_THRESHOLD of the width, e.g.
            // left > 324 on a 1080 px wide view.
            boolean finish = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > width * FINISH_THRESHOLD);
            mDragHelper.settleCapturedViewAt(finish ? width : 0, 0);
            invalidate();
        }
    }
}
