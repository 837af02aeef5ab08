package com.obdenix.xnframework.app.widget.swipeback.app;

import com.obdenix.xnframework.app.widget.swipeback.SwipeBackLayout;

/**
 * Implemented by screens that can be closed with a swipe from the left edge.
 */
public interface SwipeBackActivityProvider {
    /**
     * The layout that holds the screen's content and handles the swipe.
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * false turns the swipe off for this screen.
     */
    void setSwipeBackEnable(boolean enable);

    /**
     * Slides the content out and finishes the activity.
     */
    void scrollToFinishActivity();
}
