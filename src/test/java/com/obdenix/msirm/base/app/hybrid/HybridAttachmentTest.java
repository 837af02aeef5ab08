/*
 * Drives the upload bridge call of a HybridWebViewActivity that is open on the upload page. An
 * attach call shows a three-item chooser. A click on one item launches a picker for a result, and
 * the picked content Uri is fed back as that result. The nested GalleryProvider serves those Uris
 * with a name, a size and a path. Results are read from the last JavaScript callback the page
 * received, and sends that reach the server are waited on until their callback appears.
 */
package com.obdenix.msirm.base.app.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obdenix.testsupport.HybridCalls;
import com.obdenix.testsupport.Screens;
import com.obdenix.testsupport.TestLogin;
import com.obdenix.testsupport.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HybridAttachmentTest {

    @Rule
    public final Screens screens = new Screens();
    private HybridWebViewActivity activity;

    @Before
    public void setUp() {
        // Server restart and login come first so the page opens with a session; the activity
        // starts last, once the provider and the permissions are in place.
        TestServer.restart();
        TestLogin.login("13800138000", "Zs123456");
        Robolectric.setupContentProvider(GalleryProvider.class, "test.gallery");
        // The rows map is static and outlives a test, so it is emptied here. Because ids come from
        // the map size, this also makes the first add in each test get id 1.
        GalleryProvider.rows.clear();
        // Storage read and write are granted up front, and no test answers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridWebViewActivity.class);
        intent.putExtra("intent_extra_key_topage", "/my/info/upload");
        activity = screens.start(HybridWebViewActivity.class, intent).get();
    }

    @Test
    public void pickedImageIsListedAndSendDeliversTheServerAnswer() throws Exception {
        // A size of -1 makes add record the real file length.
        Uri image = GalleryProvider.add("card.jpg", image(800, 600), -1);

        pick(image, "{\"type\":\"choice\",\"data\":\"img\",\"attachKey\":\"idcard\"}");

        // onAttach data is a JSON string holding the whole attachment list. Its entry keeps the
        // content Uri as filepath and a non-empty base64 of the image.
        JSONArray list = new JSONArray(lastCallback("onAttach").getString("data"));
        assertEquals(1, list.length());
        assertEquals("card.jpg", list.getJSONObject(0).getString("filename"));
        assertEquals(image.toString(), list.getJSONObject(0).getString("filepath"));
        assertFalse(list.getJSONObject(0).getString("imgbase64").isEmpty());

        // The send uses the same attachKey as the pick and a type1 of 2, which the expected answer
        // echoes back as data.type.
        call("upload", "{\"type\":\"send\",\"type1\":\"2\",\"attachKey\":\"idcard\"}", "onSent");

        // Sending goes over the network, so the looper runs until the last evaluated script
        // mentions onSent. js() is null before any script has run, hence the null check.
        TestServer.idleUntil(() -> js() != null && js().contains("onSent"));
        JSONObject answer = new JSONObject(lastCallback("onSent").getString("data"));
        assertEquals("0", answer.getString("code"));
        assertEquals("2", answer.getJSONObject("data").getString("type"));
        assertTrue(answer.getJSONObject("data").getString("attachid").startsWith("AT"));
    }

    @Test
    public void fileOverTheSizeLimitIsRefused() throws Exception {
        // The provider reports 101 MiB while the file holds a tiny image, so the refusal has to
        // come from the size the Uri reports, which is past the 100M named in the toast.
        Uri big = GalleryProvider.add("video.mp4", image(10, 10), 101L * 1024 * 1024);

        // Item 2 of the chooser is expected to launch ACTION_GET_CONTENT, where item 1 launches
        // ACTION_PICK.
        pick(big, "{\"type\":\"choice\",\"data\":\"file\"}", 2, Intent.ACTION_GET_CONTENT);

        assertEquals("附件大小超过100M，请至PC上传附件", ShadowToast.getTextOfLatestToast());
        // A refused file still yields an onAttach callback, carrying an empty list.
        assertEquals(0, new JSONArray(lastCallback("onAttach").getString("data")).length());
    }

    @Test
    public void sendWithoutAttachmentsCallsBackAnErrorAndRemoveEditsTheList() throws Exception {
        call("upload", "{\"type\":\"send\"}", "onSent");
        assertEquals(-1, new JSONObject(lastCallback("onSent").getString("data")).getInt("code"));

        pick(GalleryProvider.add("a.jpg", image(10, 10), -1), "{\"type\":\"choice\",\"data\":\"img\"}");
        pick(GalleryProvider.add("b.jpg", image(10, 10), -1), "{\"type\":\"choice\",\"data\":\"img\"}");
        // The index is passed as a string. Removing 0 drops the first pick, a.jpg, and the
        // callback carries the list that is left.
        call("upload", "{\"type\":\"remove\",\"index\":\"0\"}", "onRemove");

        JSONArray list = new JSONArray(lastCallback("onRemove").getString("data"));
        assertEquals(1, list.length());
        assertEquals("b.jpg", list.getJSONObject(0).getString("filename"));
    }

    @Test
    public void inputFileChooserGetsThePickedUri() throws Exception {
        Uri image = GalleryProvider.add("photo.jpg", image(10, 10), -1);
        // A one-slot array lets the lambda store the Uris, since a lambda cannot assign a local
        // variable.
        Uri[][] chosen = new Uri[1][];
        WebView web = activity.getWebView();

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        choose(image, 1, Intent.ACTION_PICK);

        assertEquals(1, chosen[0].length);
        assertEquals(image, chosen[0][0]);
    }

    private void pick(Uri uri, String param) {
        pick(uri, param, 1, Intent.ACTION_PICK);
    }

    private void pick(Uri uri, String param, int item, String action) {
        call("upload", param, "onAttach");
        choose(uri, item, action);
    }

    private void choose(Uri uri, int item, String action) {
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, chooser.getItems().size());
        RecyclerView items = chooser.getRecyclerView();
        // RecyclerView creates no view holders until it is measured and laid out, so without these
        // calls findViewHolderForAdapterPosition would return null.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        items.findViewHolderForAdapterPosition(item).itemView.performClick();
        // The click must have started a picker for a result. Its action is checked, and then that
        // same intent is answered with RESULT_OK and the Uri as its data.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void call(String name, String param, String callback) {
        HybridCalls.call(activity, name, param, callback);
    }

    private String js() {
        return shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
    }

    /**
     * Fails unless the latest callback is the named one, so a stale or different callback cannot
     * pass for the expected result.
     */
    private JSONObject lastCallback(String name) throws Exception {
        JSONObject callback = HybridCalls.lastCallback(activity);
        assertEquals(name, callback.getString("callback"));
        return callback;
    }

    private static File image(int width, int height) throws Exception {
        File file = File.createTempFile("gallery", ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The system gallery, which Robolectric lacks: content Uris with a name, a size and a file path. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Keyed by the id string at the end of each Uri. A row holds the display name, then the
         * size, then the absolute file path.
         */
        static final Map<String, Object[]> rows = new HashMap<>();

        static Uri add(String name, File file, long size) {
            String id = String.valueOf(rows.size() + 1);
            rows.put(id, new Object[]{name, size < 0 ? file.length() : size, file.getAbsolutePath()});
            return Uri.parse("content://test.gallery/images/" + id);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any column other than _display_name and _size gets the file path, so a path column
            // of any name reads row[2]. Each query returns exactly one row.
            Object[] row = rows.get(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = "_display_name".equals(projection[i]) ? row[0] : "_size".equals(projection[i]) ? row[1] : row[2];
            }
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
