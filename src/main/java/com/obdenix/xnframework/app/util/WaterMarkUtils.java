/*
 * Wraps a content view so a watermark layer can sit above it, and returns the view to use as
 * content. Scroll views, and any view other than a FrameLayout or RelativeLayout, go into a
 * match-parent FrameLayout. When the application's currentDate is set, a match-parent
 * RelativeLayout with a WaterMarkBg background is added to the topmost parent of the result and
 * brought to the front. The instance keeps that layer and the returned view in its fields.
 */
package com.obdenix.xnframework.app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.obdenix.toolkit.waterMark.WaterMarkBg;
import com.obdenix.xnframework.app.XNApplication;

public class WaterMarkUtils {

    RelativeLayout rlWaterMark;
    View rootView;

    public View setWaterMark(View view, Context context, String position) {
        // Both the wrapper and the overlay fill their parent.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(width, height);
        // A ScrollView accepts only one child, so the overlay needs a wrapper to sit beside the
        // scrolling content.
        if (view instanceof ScrollView) {//系统的scrollview
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
            FrameLayout fl = new FrameLayout(context);
            fl.setLayoutParams(flp);
            fl.addView(view);
            view = fl;
        } else if (view instanceof NestedScrollView) {//androidx的NestedScrollView
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
            FrameLayout fl = new FrameLayout(context);
            fl.setLayoutParams(flp);
            fl.addView(view);
            view = fl;
        } else if (view instanceof FrameLayout || view instanceof RelativeLayout) {
            // These layouts can stack the overlay over their existing children, so they are used
            // without a wrapper.
            view = (ViewGroup) view;
        } else {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
            FrameLayout fl = new FrameLayout(context);
            fl.setLayoutParams(flp);
            fl.addView(view);
            view = fl;
        }
        if (XNApplication.getInstance().currentDate != null) {
            RelativeLayout rl = new RelativeLayout(XNApplication.getInstance());
            rl.setLayoutParams(rlParams);
            rl.setBackground(new WaterMarkBg(XNApplication.getInstance(), position, -30, 15));
            ((ViewGroup) view.getRootView()).addView(rl);
            // A freshly built wrapper is its own root, so the layer becomes its second child.
            // bringToFront keeps the layer drawn over the content.
            rl.bringToFront();
            rl.requestLayout();
            rlWaterMark = rl;
        }
        rootView = view;
        return view;
    }

}
