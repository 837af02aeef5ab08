/*
 * Serves 4 bytes with a matching Content-Length from a local HTTP server. doInBackground is called
 * directly on the test thread, with different expected sizes. An expected 10 must give
 * DOWNLOAD_ERROR, while an expected 4 must give DOWNLOAD_SUCCESS for the same URL and path.
 */
package com.obdenix.xnframework.hybridsdk.download;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class DownloaderAsyncTaskTest {

    @Test
    public void streamEndingBeforeTheKnownSizeIsAFailedDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] served = "0123".getBytes();
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            }
        });
        http.start();
        try {
            String url = "http://localhost:" + http.getAddress().getPort() + "/a.pdf";
            String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.pdf").getPath();
            // Only a main-looper Handler is needed, since doInBackground is called directly rather
            // than through execute.
            Handler handler = new Handler(Looper.getMainLooper());

            assertEquals(DownloaderAsyncTask.DOWNLOAD_ERROR,
                    (int) new DownloaderAsyncTask(handler, null, 10).doInBackground(url, path));
            assertEquals(DownloaderAsyncTask.DOWNLOAD_SUCCESS,
                    (int) new DownloaderAsyncTask(handler, null, served.length).doInBackground(url, path));
        } finally {
            // Stops the server in finally, so a failed assertion does not leave its port open.
            http.stop(0);
        }
    }
}
