/*
 * Drives VersionUpdate's package download against a local HTTP server. Each test waits until an
 * install intent with the package MIME type is started, then compares the saved file byte for byte
 * with the served package. The counter shared by the handler lets the first answer be cut short,
 * so a failed download and its retry can be checked.
 */
package com.obdenix.xnframework.app.util.versionUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.obdenix.testsupport.TestServer;
import com.obdenix.xnframework.app.R;
import com.obdenix.xnframework.app.util.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private static final byte[] APK = "0123456789".getBytes();

    private HttpServer http;
    private String url;
    /** Bytes the first answer holds; later answers ignore any Range and send the whole package. */
    private int firstLength = APK.length;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which the URL below reads back.
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", exchange -> {
            // Only request 0 uses firstLength. With firstLength 4, the first answer declares and
            // sends "0123", and the second sends all 10 bytes.
            int length = requests.getAndIncrement() == 0 ? firstLength : APK.length;
            exchange.sendResponseHeaders(200, length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK, 0, length);
            }
        });
        http.start();
        url = "http://localhost:" + http.getAddress().getPort() + "/msrim.apk";
        // A plain Activity is enough to host the dialogs VersionUpdate shows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        http.stop(0);
    }

    private static Intent awaitInstall() {
        Intent[] install = new Intent[1];
        // Takes the next started activity, whatever it is, so the MIME type check below is what
        // ties it to the install.
        TestServer.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return install[0];
    }

    private static byte[] downloaded() throws Exception {
        // The file name matches the last segment of the served URL.
        return Files.readAllBytes(new File(FileUtils.getInstance().getAppPath() + "msrim.apk").toPath());
    }

    @Test
    public void packageOfUnknownSizeInstallsWhenTheStreamEnds() throws Exception {
        // The empty second argument, unlike "10" in the next test, gives no expected size, so the
        // download must end when the stream ends.
        new VersionUpdate(activity, "", "", url).httpdownFile(url);

        awaitInstall();
        assertArrayEquals(APK, downloaded());
    }

    @Test
    public void shortDownloadFailsAndItsRetryStartsOverWhenTheServerSendsTheWholePackage() throws Exception {
        // Four bytes against an expected 10 make the first attempt short.
        firstLength = 4;
        new VersionUpdate(activity, String.valueOf(APK.length), "", url).httpdownFile(url);

        Dialog[] failed = new Dialog[1];
        // Waits for a dialog that has a tv_title view, since only that one carries the failure
        // title checked next.
        TestServer.idleUntil(() -> (failed[0] = ShadowDialog.getLatestDialog()) != null && failed[0].findViewById(R.id.tv_title) != null);
        assertEquals("下载失败", ((TextView) failed[0].findViewById(R.id.tv_title)).getText().toString());
        // The retry gets the whole 10 bytes. The saved file must equal APK exactly, so bytes from
        // the short attempt must not stay in front.
        failed[0].findViewById(R.id.tv_update).performClick();

        awaitInstall();
        assertArrayEquals(APK, downloaded());
    }
}
