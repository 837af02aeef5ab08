/*
 * Opens the policy screen through its DRouter route and checks the document it downloads to
 * download.pdf in the file path and shows in policyContainer. The document is chosen either by a
 * type code or by a given URL. Each test restarts the test server and deletes that file first, so
 * its existence afterwards shows that this test's download happened.
 */
package com.obdenix.mobi.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.github.barteksc.pdfviewer.PDFView;
import com.obdenix.testsupport.TestServer;
import com.obdenix.xnframework.app.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.com.buyforyou.fund.R;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    private File download;
    private int port;

    @Before
    public void setUp() {
        port = TestServer.restart().port();
        // The fixed download location is built by plain string joining onto the file path.
        download = new File(FileUtils.getInstance().getFilePath() + "download.pdf");
        download.delete();
    }

    /**
     * Starts the route with a shared title extra and captures the intent DRouter produced. It
     * checks that the intent targets PolicyActivity, then builds and sets up the activity from it.
     */
    private ActivityController<PolicyActivity> open(String key, String value) {
        DRouter.build("sirm://router/policy").putExtra("intent_title", "隐私政策").putExtra(key, value).start();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup();
    }

    private static ViewGroup container(PolicyActivity activity) {
        return activity.findViewById(R.id.policyContainer);
    }

    @Test
    public void privacyTypeDownloadsTheProtocolAndShowsIt() {
        PolicyActivity activity = open("intent_type", "3").get();
        ViewGroup container = container(activity);

        // The PDF view is added asynchronously, so the test waits for exactly one child before
        // casting it.
        TestServer.idleUntil(() -> container.getChildCount() == 1);
        PDFView pdf = (PDFView) container.getChildAt(0);
        assertEquals("1 pages", pdf.getText().toString());
        assertTrue(download.exists());
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.ttvTitle)).getText().toString());
    }

    @Test
    public void unknownTypeShowsTheErrorAndNoDocument() {
        PolicyActivity activity = open("intent_type", "99").get();

        // An unknown type code yields an error toast, leaves the container empty and writes no
        // file.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("协议不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, container(activity).getChildCount());
        assertFalse(download.exists());
    }

    @Test
    public void givenUrlIsShownAndTheFileIsDeletedWhenTheScreenCloses() {
        // The URL is built on the port of the server restarted in setUp.
        ActivityController<PolicyActivity> controller =
                open("intent_url", "http://localhost:" + port + "/files/protocol/suitability.pdf");
        ViewGroup container = container(controller.get());

        TestServer.idleUntil(() -> container.getChildCount() == 1);
        assertTrue(download.exists());

        // Taking the screen through pause, stop and destroy must delete the downloaded file.
        controller.pause().stop().destroy();
        assertFalse(download.exists());
    }
}
