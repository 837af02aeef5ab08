package com.obdenix.xnframework.app.widget.swipeback.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.obdenix.xnframework.app.widget.swipeback.SwipeBackLayout;

/**
 * Call onActivityCreate from onCreate (before setContentView) and onPostCreate from onPostCreate.
 */
public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // The window itself becomes transparent; SwipeBackLayout paints the window background on
        // the content it moves.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackground(null);
        // Created here but attached only in onPostCreate, once setContentView has filled the decor
        // child.
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        // Must follow onActivityCreate, because mSwipeBackLayout is null before it.
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    /**
     * Null when the id is not in the layout.
     */
    public View findViewById(int id) {
        // Also searches the moved content, since that is now a child of this layout. Before
        // onPostCreate it finds nothing there.
        return mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
