/*
 * Checks the attachment download screen. It is reached from a hybrid page's forward call,
 * downloads a PDF from the test server into the app path, hands a content URI to a viewer and
 * finishes. A name that climbs out of the folder is refused. setUp restarts the server, sets a
 * token, clears recorded activity starts and deletes the target file, so each check sees fresh
 * state.
 */
package com.obdenix.msirm.base.app.file.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.testsupport.HybridCalls;
import com.obdenix.testsupport.Screens;
import com.obdenix.testsupport.TestServer;
import com.obdenix.xnframework.app.util.FileUtils;
import com.obdenix.xnframework.hybridsdk.param.HybirdAttachBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadDailogActivityTest {

    @Rule
    public final Screens screens = new Screens();
    private ShadowApplication app;
    private String pdfUrl;

    @Before
    public void setUp() {
        pdfUrl = "http://localhost:" + TestServer.restart().port() + "/files/protocol/privacy-policy.pdf";
        ApplicationParams.setAccessToken("tok-1");
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Earlier starts are cleared so getNextStartedActivity reports only this test's.
        app.clearNextStartedActivities();
        new File(FileUtils.getInstance().getAppPath(), "privacy.pdf").delete();
    }

    @Test
    public void fileFromAPageIsDownloadedSavedAndHandedToAViewer() throws Exception {
        Intent pageIntent = new Intent(RuntimeEnvironment.getApplication(), HybridWebViewActivity.class);
        pageIntent.putExtra("intent_extra_key_topage", "/my/attach");
        HybridWebViewActivity page = screens.start(HybridWebViewActivity.class, pageIntent).get();
        // attachJson is a JSON string nested inside JSON, hence the double escaping; it names the
        // saved file privacy.pdf.
        String param = "{\"type\":\"file\",\"topage\":\"" + pdfUrl + "\","
                + "\"attachJson\":\"{\\\"name\\\":\\\"privacy.pdf\\\",\\\"id\\\":\\\"A1\\\"}\"}";
        HybridCalls.call(page, "forward", param, null);
        // The forward call first shows a confirm dialog; pressing its positive button is what
        // starts the download screen.
        MaterialDialog noWifi = (MaterialDialog) ShadowDialog.getLatestDialog();
        noWifi.getActionButton(DialogAction.POSITIVE).performClick();
        Intent dialogIntent = app.getNextStartedActivity();
        assertEquals(FileDownloadDailogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        FileDownloadDailogActivity activity = start(dialogIntent);

        Intent[] viewer = new Intent[1];
        // Assigning inside the condition keeps the first started activity as the viewer intent.
        TestServer.idleUntil(() -> (viewer[0] = app.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        assertEquals("content", viewer[0].getData().getScheme());
        File saved = new File(FileUtils.getInstance().getAppPath(), "privacy.pdf");
        // Only the leading %PDF marker is checked; ISO-8859-1 maps every byte to one character, so
        // binary content decodes without loss.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // After the hand-off the screen finishes and starts nothing further.
        assertTrue(activity.isFinishing());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void nameThatLeavesTheFolderIsRefused() {
        HybirdAttachBean bean = new HybirdAttachBean();
        // A name with parent-directory segments must not write outside the app path. The test
        // waits for the screen to finish, then checks that no file exists at the joined path and
        // no viewer was started.
        bean.name = "../../escape.pdf";
        bean.url = pdfUrl;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadDailogActivity.class);
        intent.putExtra("attachBean", bean);

        FileDownloadDailogActivity activity = start(intent);

        TestServer.idleUntil(activity::isFinishing);
        assertFalse(new File(FileUtils.getInstance().getAppPath() + "../../escape.pdf").exists());
        assertNull(app.getNextStartedActivity());
    }

    private FileDownloadDailogActivity start(Intent intent) {
        return screens.start(FileDownloadDailogActivity.class, intent).get();
    }
}
