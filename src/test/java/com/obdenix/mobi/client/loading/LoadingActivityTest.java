/*
 * Drives the splash screen through its privacy flow. Before each test both privacy flags are
 * cleared, so a launch behaves like a first install and shows PrivacyPolicyDialog as a fragment
 * tagged dialog. Agreeing and refusing both end on a ConfirmPopupView safe prompt showing the
 * resign text. The link inside the dialog text starts the policy page. With the shown flag already
 * set, the dialog is skipped, and the prompt closes only through its confirm button. That button
 * finishes the activity without starting another.
 */
package com.obdenix.mobi.client.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.obdenix.mobi.client.user.PolicyActivity;
import com.obdenix.mobi.client.user.PrivacyPolicyDialog;
import com.obdenix.mobi.widget.view.popup.impl.ConfirmPopupView;
import com.obdenix.msirm.base.data.common.ApplicationParams;

import cn.com.buyforyou.fund.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void firstInstall() {
        ApplicationParams.setShowPrivacyAgreeDialog(false);
        ApplicationParams.setPrivacyDialogAgree(false);
    }

    /**
     * The main looper is idled first so the dialog fragment transaction has run. The method
     * returns null when no dialog fragment with that tag was added.
     */
    private static PrivacyPolicyDialog privacyDialog(LoadingActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PrivacyPolicyDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * The prompt is found by walking up the parents of its content text view until a
     * ConfirmPopupView is reached. It assumes the latest dialog is that prompt, which the
     * isShowing assert checks first.
     */
    private static ConfirmPopupView safePrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewParent view = dialog.findViewById(R.id.tv_content).getParent();
        while (!(view instanceof ConfirmPopupView)) {
            view = view.getParent();
        }
        return (ConfirmPopupView) view;
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndAgreeEndsOnSafePrompt() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        PrivacyPolicyDialog dialog = privacyDialog(activity);
        assertTrue(dialog.getDialog().isShowing());

        // The click is done on the dialog's own view. Idling afterwards lets the handlers it posts
        // run before the flags are read.
        dialog.getDialog().findViewById(R.id.tvAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ApplicationParams.isAgreePrivacyDialog());
        // Agreeing also sets the shown flag, so the next launch skips the dialog.
        assertTrue(ApplicationParams.isShowAgreePrivacyDialog());
        assertEquals(activity.getString(R.string.safe_prompt_resign), safePrompt().getContentTextView().getText().toString());
        // The prompt keeps the activity open instead of finishing it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refuseStoresRefusalAndAlsoEndsOnSafePrompt() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        privacyDialog(activity).getDialog().findViewById(R.id.tvRefuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ApplicationParams.isAgreePrivacyDialog());
        assertEquals(activity.getString(R.string.safe_prompt_resign), safePrompt().getContentTextView().getText().toString());
    }

    @Test
    public void privacyLinkOpensPolicyRoute() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TextView content = privacyDialog(activity).getDialog().findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // The first clickable span of the dialog text is clicked directly, because a click on the
        // whole TextView would not pick a span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);

        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), started.getComponent().getClassName());
        // The type 3 and the privacy policy title are the same values the policy route receives in
        // RouterLoaderTest.
        assertEquals("3", started.getStringExtra("intent_type"));
        assertEquals(activity.getString(R.string.privacy_dialog_policy), started.getStringExtra("intent_title"));
    }

    @Test
    public void laterLaunchSkipsDialogAndSafePromptHoldsUntilQuit() {
        ApplicationParams.setShowPrivacyAgreeDialog(true);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // With the shown flag set, no fragment is added, so privacyDialog returns null.
        assertNull(privacyDialog(activity));

        ConfirmPopupView prompt = safePrompt();
        // The cancel button is hidden, which leaves confirm as the only button on the prompt.
        assertEquals(View.GONE, prompt.getCancelTextView().getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A back press, then a down and up touch at point (1, 1) of the popup, at the same
        // instant, must not dismiss the prompt. The asserts that follow check this.
        dialog.onBackPressed();
        long now = SystemClock.uptimeMillis();
        prompt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        prompt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Confirm closes the dialog and finishes the splash screen. No next screen is recorded.
        prompt.getConfirmTextView().performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
