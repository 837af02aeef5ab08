package com.obdenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenix.mobi.client.loading.LoadingActivity;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.stubs.server.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric as its host and prints what each screen shows. It starts the
 * server stand-in on port 18080 (R.string.base_url), lets Robolectric create SirmApplication, opens
 * the splash (LoadingActivity; its signature check fails here, so it ends on the safe prompt) and
 * then MainActivity directly. Not a test: it is left out of the test run by its name; run it with
 * mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * ShadowDialog keeps every dialog shown during the run. This count marks how many were already
     * printed, so each print() lists only dialogs opened since the previous call.
     */
    private int dialogsShown;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(18080);
        // The finally block stops the server even when building an activity throws, so port 18080
        // is free for the next run.
        try {
            Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            settle(500);
            print(loading);
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle(3000);
            print(main);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for a while, so answers from the server (on other threads) arrive. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idle() only runs messages already queued. Sleeping 50 ms between calls gives server
            // threads time to post their answers. The idle after the loop runs whatever arrived
            // during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(Activity activity) {
        System.out.println("==== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(dialogsShown, dialogs.size())) {
            // Dismissed dialogs stay in the list, so only those still showing are printed.
            if (dialog.isShowing()) {
                System.out.println("  ---- dialog");
                printTexts(dialog.getWindow().getDecorView(), "    ");
            }
        }
        dialogsShown = dialogs.size();
    }

    /** Prints the texts of the shown TextViews; pages scrolled out sideways (other tabs) are left out. */
    private static void printTexts(View view, String indent) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        // A view and its whole subtree are skipped when it starts at or past the right screen edge
        // or ends at or before x=0. With a width of 1080, a tab page placed at x=1080 is left out.
        if (!view.isShown() || location[0] >= screenWidth || location[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
