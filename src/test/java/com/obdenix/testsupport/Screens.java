/*
 * Starts activities through Robolectric, each driven through setup, and records their controllers
 * so that closeAll can pause, stop and destroy each one in start order and then empty the list. As
 * a JUnit rule, its after hook runs closeAll when each test ends. loadingShown stands apart: it
 * checks only the direct children of an activity's decor view for a LoadingPopupView.
 */
package com.obdenix.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.obdenix.mobi.widget.view.popup.impl.LoadingPopupView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test helper (a rule): starts screens and closes them again when the test ends. */
public final class Screens extends ExternalResource {

    /**
     * Controllers in start order. closeAll empties the list, so calling it twice does nothing
     * more.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    public <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        open.add(controller);
        return controller;
    }

    /** Whether a loading popup stands on the activity's window. */
    public static boolean loadingShown(Activity activity) {
        // A popup deeper in the view tree does not count, since only direct children are checked.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof LoadingPopupView) {
                return true;
            }
        }
        return false;
    }

    public void closeAll() {
        for (ActivityController<?> controller : open) {
            controller.pause().stop().destroy();
        }
        open.clear();
    }

    @Override
    protected void after() {
        closeAll();
    }
}
