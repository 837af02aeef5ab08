package com.obdenix.msirm.base.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obdenix.xnframework.app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description : 版本更新下载. Downloads the new apk from the url on a background thread, shows the
 * progress in a dialog that cannot be cancelled, saves the apk under FileUtils' app path and hands
 * it to the package installer through the FileProvider. A failed download closes the dialog and
 * tells the OnDownloadListener.
 */
public class VersionUtil {
    private static final String APK_NAME = "msrim.apk";
    private static VersionUtil instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDownloadListener mOnDownloadListener;
    private MaterialDialog mDialog;

    private VersionUtil() {
    }

    public static synchronized VersionUtil getInstance() {
        if (instance == null) {
            instance = new VersionUtil();
        }
        return instance;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.mOnDownloadListener = onDownloadListener;
    }

    /**
     * Must be called on the main thread with an activity context (the progress dialog needs one).
     *
     * @param totalSize the apk's size in bytes, for the progress; 0 or less uses the response's
     *                  Content-Length
     */
    public void downloadVersion(final Context context, final String url, final long totalSize) {
        // A determinate bar with a maximum of 100, matching the percentages download() posts.
        mDialog = new MaterialDialog.Builder(context)
                .title("版本下载")
                .cancelable(false)
                .progress(false, 100, true)
                .show();
        // The file name is the same every time, so each download replaces the last one.
        final File file = new File(FileUtils.getInstance().getAppPath(), APK_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, totalSize, file);
                    // Both outcomes go back through mHandler, because the dialog must be touched
                    // on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            install(context, file);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            if (mOnDownloadListener != null) {
                                mOnDownloadListener.downloadError();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Writes the response body to file (replacing an earlier copy), posting the percentage to the
     * dialog whenever it changes.
     */
    private void download(String url, long totalSize, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // getContentLength is -1 when the size is unknown; total is then not positive and the
            // bar stays at 0.
            long total = totalSize > 0 ? totalSize : conn.getContentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is not checked; if it fails, FileOutputStream throws an
                // IOException, which takes the error path.
                dir.mkdirs();
            }
            // Both streams close even when the copy fails. A partial file stays on disk and is
            // overwritten next time.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[10 * 1024];
                long count = 0;
                int lastPercent = -1;
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    count += length;
                    if (total > 0) {
                        // Long arithmetic keeps count * 100 from overflowing. E.g. 1,250,000 of
                        // 5,000,000 bytes gives 25. min(100) caps the value when totalSize is
                        // smaller than the real body.
                        final int percent = (int) Math.min(100, count * 100 / total);
                        // Posting only on a change sends at most 101 updates, however small the
                        // chunks.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // mDialog is null once dismissDialog has run, so a late update
                                    // does nothing.
                                    if (mDialog != null) {
                                        mDialog.setProgress(percent);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared so that later progress posts and a second dismiss find no dialog.
        mDialog = null;
    }

    /**
     * 安装apk
     */
    private void install(Context context, File file) {
        // The authority must match the FileProvider declared in the manifest.
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 下载回调
     */
    public interface OnDownloadListener {
        /**
         * The apk could not be downloaded; called on the main thread.
         */
        void downloadError();
    }
}
