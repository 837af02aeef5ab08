/*
 * Downloads one attachment through DownloadDataRepository and reports the outcome to an
 * Interactor.Callback. run hands downloadAttach the attachment fields and the current access
 * token; the anonymous DownLoadDataCallback rebroadcasts each progress update as an "updateUI"
 * intent carrying the Download. Once a loaded Download reaches progress 100, onComplete is posted
 * to the main thread, and failures are posted there as onFailure.
 */
package com.obdenix.msirm.base.app.file;

import android.content.Intent;

import com.obdenix.msirm.base.app.util.crash.CrashHandler;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.msirm.base.data.model.download.Download;
import com.obdenix.msirm.base.data.respository.DownloadDataRepository;
import com.obdenix.xnframework.app.XNApplication;
import com.obdenix.xnframework.app.base.base.Interactor;
import com.obdenix.xnframework.app.util.ExStringUtils;
import com.obdenix.xnframework.data.http.HttpResult;
import com.obdenix.xnframework.data.network.DownLoadDataCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OpenDocumentInteractor implements Interactor {
    final private String attachid;
    /**
     * Action id passed back through the callback; UploadPresenter compares against it, and run
     * broadcasts completion only when mActionId equals it.
     */
    final static int GET_FILE_DOWNLOAD = 5000;
    private final int mActionId;
    private final Callback mCallback;
    private final DownloadDataRepository mDownloadDataRepository;
    private final String url,size,savefilename;

    public OpenDocumentInteractor(final int mActionId,final String attachid,
                                  String savefilename, String url, String size, Callback callback,
                                  DownloadDataRepository downloadDataRepository) {
        mDownloadDataRepository = downloadDataRepository;
        this.mActionId = mActionId;
        this.mCallback = callback;
        this.attachid = attachid;
        this.url = url;
        this.size = size;
        this.savefilename = savefilename;
    }

    public void run() {

        mDownloadDataRepository.downloadAttach(attachid,
                savefilename, url, size, ApplicationParams.getAccessToken(), new DownLoadDataCallback<Download>() {
                    @Override
                    public void onLoaded(Download data, boolean isFromCache) {
                        // Loaded results below 100 are ignored, so a Download at 99 produces
                        // neither a broadcast nor onComplete; only exactly 100 finishes.
                        if(data.getProgress() == 100)
                        {
                            // Completion uses the same "updateUI" action as progress, so receivers
                            // see the finished Download as one more progress event.
                            if(mActionId == GET_FILE_DOWNLOAD){
                                Intent intent = new Intent();
                                intent.setAction("updateUI");
                                intent.putExtra("download",data);
                                XNApplication.getInstance().getContext().sendBroadcast(intent);
                            }
                            AndroidSchedulers.mainThread().scheduleDirect(() -> onComplete(data));
                        }

                    }

                    @Override
                    public void onDataNotAvailable(HttpResult tips) {
                        AndroidSchedulers.mainThread().scheduleDirect(() -> onFailure(tips));
                    }

                    @Override
                    public void onProgress(Download download, boolean fromCache) {
                        // Broadcast straight from the reporting thread with no main-thread hop;
                        // Context.sendBroadcast may be called from any thread.
                        ondownloadProgress(download);
                    }

                    @Override
                    public void onProgressNew(long downproress, long maxprogress, boolean done) {

                    }
                });
    }
    /**
     * 下载进度更新
     *
     * @param download
     */
    private void ondownloadProgress(Download download) {
        Intent intent = new Intent();
        intent.setAction("updateUI");
        intent.putExtra("download",download);
        XNApplication.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * A RuntimeException from the callback goes to CrashHandler instead of escaping the posted
     * main-thread task.
     */
    private <T> void onComplete(T data) {
        try {
            mCallback.onComplete(mActionId, data);
        } catch (RuntimeException e) {
            CrashHandler.getInstance().handleException(e);
        }
    }

    private void onFailure(HttpResult tips) {
        // A null tips or an empty message becomes a generic DATA_RESPONSE_ERROR result, so the
        // callback always gets a non-null HttpResult with a message.
        if (tips != null && !ExStringUtils.isStrEmpty(tips.getMsg())) {
            mCallback.onFailure(mActionId, tips);
        } else {
            mCallback.onFailure(mActionId, new HttpResult("DATA_RESPONSE_ERROR",
                    "获取数据失败"));
        }
    }

    @Override
    public void execute() {
        // The repository's download blocks, so it runs on an io thread; results come back on the main thread
        Schedulers.io().scheduleDirect(this::run);
    }
}
