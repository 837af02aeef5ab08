/*
 * A GridView that measures to the full height of all its rows rather than to a bounded, scrolling
 * height.
 */
package com.obdenix.msirm.base.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SlidingDrawerGridView extends GridView {
    public SlidingDrawerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDrawerGridView(Context context) {
        super(context);
    }

    public SlidingDrawerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replacing the parent's height limit with AT_MOST and Integer.MAX_VALUE >> 2, a size that
     * still fits the spec's size bits, makes the grid report the height of all its rows.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 自定义GridView在SlidingDrawer中使用，需要设定最大高度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
