/*
 * Downloads an attachment over HTTP into the app folder, reports progress, completion and errors
 * to a callback, and marks the attachment's row in the download table as downloaded. One shared
 * instance holds the service, the callback of the latest download and two volatile flags.
 * downloadAttach resets the flags and skips the request when a file of the expected size is
 * already on disk; otherwise it runs the call synchronously and hands the body to downloadFile.
 * setCancel may run on another thread and sets the flag that the post-request check and the read
 * loop both poll.
 */
package com.obdenix.msirm.base.data.respository;

import android.content.ContentValues;
import android.text.TextUtils;

import com.obdenix.msirm.base.data.common.Constant;
import com.obdenix.msirm.base.data.db.DBHelper;
import com.obdenix.msirm.base.data.model.download.Download;
import com.obdenix.msirm.base.data.net.HttpReqBaseApi;
import com.obdenix.msirm.base.data.service.BuinessDataService;
import com.obdenix.xnframework.app.util.FileUtils;
import com.obdenix.xnframework.data.http.HttpResult;
import com.obdenix.xnframework.data.network.DownLoadDataCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadDataRepository {

    /**
     * Built once for each instance from the shared HTTP base.
     */
    private final BuinessDataService buinessDataService;
    /**
     * 更新UI的方式
     */
    public static final String update_action = "updateUI";
    private static DownloadDataRepository INSTANCE = null;
    /**
     * 取消下载
     */
    private volatile boolean isCancel = false;
    /**
     * Total size in whole megabytes; it is rewritten on each pass of the read loop and reused in
     * the final completion report.
     */
    private int totalFileSize;
    /**
     * Callback of the most recent downloadAttach, kept so setCancel can reach it; a later download
     * replaces it.
     */
    private DownLoadDataCallback<Download> callback;
    /**
     * True from the start of downloadAttach until downloadFile starts reading, which is the
     * connect phase; setCancel checks it to decide whether it must report the cancel itself.
     */
    private volatile boolean isConnectTime = false;

    private DownloadDataRepository() {
        buinessDataService = HttpReqBaseApi.getInstance().createService(BuinessDataService.class);
    }

    public static DownloadDataRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DownloadDataRepository();
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance, so the next getInstance builds a new one with a newly created
     * service.
     */
    public static void reSetService() {
        INSTANCE = null;
    }

    /**
     * 文件下载
     */
    public <T> void downloadAttach(String attachId, String showName, String url, String fileSize,
                                   String accessToken, final DownLoadDataCallback<Download> callback) {
        // Both flags are reset on each call, so a cancel left over from an earlier download does
        // not stop this one.
        isCancel = false;
        isConnectTime = true;
        this.callback = callback;
        if (TextUtils.isEmpty(showName)) {
            callback.onDataNotAvailable(new HttpResult("FILE_DOWNLOAD_ERROR", "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25"));
            return;
        }
        // The name is appended directly to the app folder path, so it may hold separators or "..";
        // the check below rejects any result that resolves outside that folder.
        String saveFilePath = FileUtils.getInstance().getAppPath() + showName;//文件存放路径

        File file = new File(FileUtils.getInstance().getAppPath());
        if (!file.exists()) {
            file.mkdir();
        }
        long fsize = 0L;
        File saveFile = new File(saveFilePath);
        if (!isInsideFolder(file, saveFile)) {
            callback.onDataNotAvailable(new HttpResult("FILE_DOWNLOAD_ERROR", "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25"));
            return;
        }
        try {
            fsize = FileUtils.getInstance().getFileSize(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The local file counts as complete only when its byte length equals the expected size,
        // e.g. 2048 bytes on disk and "2048" expected; in any other case it is downloaded again
        // and overwritten.
        if (saveFile.exists() && fsize > 0 && !TextUtils.isEmpty(fileSize) && fsize == Double.parseDouble(fileSize)) {
            //如果文件大小一致就判断文件已下载完成
            Download download = new Download();
            // Whole megabytes of this file, as the download loop reports them.
            download.setCurrentFileSize((int) (fsize / Math.pow(1024, 2)));
            download.setProgress(100);
            download.setFileName(showName);
            download.setSavenFile(saveFilePath);
            download.setAttachid(attachId);
            ContentValues values = new ContentValues();
            values.put("isdownloading", Constant.FLAG_TYPE_DOWNLOADED);
            //更新下载状态
            DBHelper.updateData("download", values, "objid=?", new String[]{attachId});
            // This branch makes no network request.
            callback.onLoaded(download, false);
        } else {
            // execute blocks the calling thread until the response headers arrive.
            Call<ResponseBody> call = buinessDataService.downloadWfattach(url, accessToken);
            try {
                Response<ResponseBody> resp = call.execute();
                // A cancel during the connect phase has already been reported by setCancel, so
                // this returns without another callback.
                if (isCancel) {
                    call.cancel();
                    return;
                }
                if (resp.body() == null) {
                    if (callback != null) {
                        callback.onDataNotAvailable(new HttpResult("FILE_DOWNLOAD_ERROR", "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25"));
                    }
                } else {
                    downloadFile(resp.body(), showName, saveFilePath, attachId, fileSize, callback);
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onDataNotAvailable(new HttpResult("FILE_DOWNLOAD_ERROR", "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25"));
                }
            }

        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
     * stops a sibling such as /data/app2/x from matching the folder /data/app. Returns false if a
     * path cannot be resolved.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return target.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadFile(ResponseBody body, String showName, String saveFilePath, String attachId, String fileSize, final DownLoadDataCallback<Download> callback)
            throws IOException {

        // From here on setCancel no longer notifies the callback; the loop below reports the
        // cancel instead.
        isConnectTime = false;
        byte[] buf = new byte[4096];
        long totalSize = body.contentLength();
        long fileSizeDownloaded = 0;

        // When the server sends no length (contentLength is -1), the size given by the caller is
        // used, or the fixed 100000 if none was given, so the percentage below still has a
        // divisor.
        if (totalSize <= 0) {
            if (TextUtils.isEmpty(fileSize)) {
                totalSize = Long.decode("100000");
            } else {
                totalSize = Long.parseLong(fileSize);
            }
        }
        InputStream inputStream = body.byteStream();
        File saveFile = new File(saveFilePath);
        OutputStream outputStream = new FileOutputStream(saveFile);
        int oldProgress = 0;
        int n;
        while ((n = inputStream.read(buf)) != -1) {
            if (isCancel) {
                break;
            }
            fileSizeDownloaded += n;
            // Example: with 5,242,880 bytes in total and 1,572,864 read so far, totalFileSize is
            // 5, currentFileSize is round(1.5) = 2 and progress is 30.
            totalFileSize = (int) ((totalSize / (Math.pow(1024, 2))));
            double currentFileSize = Math.round(fileSizeDownloaded / Math.pow(1024, 2));
            int progress = (int) (fileSizeDownloaded * 100 / totalSize);
            Download download = new Download();
            download.setTotalFileSize(fileSizeDownloaded);
            download.setCurrentFileSize((int) currentFileSize);
            download.setProgress(progress);
            download.setFileName(showName);
            download.setSavenFile(saveFilePath);
            download.setAttachid(attachId);
            // onProgress fires only when the whole-number percentage changes, not on every 4 KB
            // chunk.
            if (oldProgress != progress) {
                callback.onProgress(download, false);
                oldProgress = progress;
            }
            outputStream.write(buf, 0, n);
        }
        // On success it reports 100 and marks the row downloaded, the same as the
        // already-downloaded branch.
        if (!isCancel) {
            Download download = new Download();
            download.setTotalFileSize(fileSizeDownloaded);
            download.setCurrentFileSize(totalFileSize);
            download.setProgress(100);
            download.setFileName(showName);
            download.setSavenFile(saveFilePath);
            download.setAttachid(attachId);
            ContentValues values = new ContentValues();
            values.put("isdownloading", Constant.FLAG_TYPE_DOWNLOADED);
            //更新下载状态
            DBHelper.updateData("download", values, "objid=?", new String[]{attachId});
            callback.onLoaded(download, false);
        } else {
            //如果取消了下载，删除本地下载到的内容
            if (saveFile.exists()) {
                saveFile.delete();
            }
            callback.onDataNotAvailable(new HttpResult("FILE_CANCEL_CODE", "\u60a8\u5df2\u53d6\u6d88\u4e0b\u8f7d"));
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * During the connect phase the blocking execute cannot see the flag until it returns, so this
     * notifies the callback at once; after that the read loop reports the cancel.
     */
    public void setCancel() {
        if (isConnectTime) {
            if (callback != null) {
                callback.onDataNotAvailable(new HttpResult("FILE_CANCEL_CODE", ""));
            }
        }
        isCancel = true;
    }

}
