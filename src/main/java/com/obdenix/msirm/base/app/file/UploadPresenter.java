/*
 * Presenter that starts attachment downloads and turns their outcome into View calls.
 * doOpenDocument builds an OpenDocumentInteractor with this presenter as its callback and the
 * repository from Injection. onComplete and onFailure then update progress and results on the
 * view, and setCancel forwards cancellation to that same repository.
 */
package com.obdenix.msirm.base.app.file;

import android.content.Context;

import com.obdenix.ktframework.app.mvp.BasePresenter;
import com.obdenix.ktframework.app.mvp.IView;
import com.obdenix.msirm.base.app.Injection;
import com.obdenix.msirm.base.data.model.download.Download;
import com.obdenix.msirm.base.data.respository.DownloadDataRepository;
import com.obdenix.xnframework.app.base.base.Interactor;
import com.obdenix.xnframework.app.base.exception.MvpViewNotAttachedException;
import com.obdenix.xnframework.data.http.HttpResult;

public class UploadPresenter extends BasePresenter<UploadPresenter.View> implements Interactor.Callback {
    private View mView;
    private final DownloadDataRepository downloadDataRepository;

    public UploadPresenter(Context context, View view) {
        super(view);
        mView = view;
        downloadDataRepository = Injection.provideAppRepository(context);

    }

    @Override
    public void onFailure(int actionId, HttpResult tips) {
        try {
            // A Download delivered as a failure with message "progress" is treated as a progress
            // update, not an error; any other result hides progress and shows the tips.
            if (tips instanceof Download) {
                if (tips.getMsg() != null && tips.getMsg().equals("progress")) {
                    mView.showProgress((Download) tips);
                } else {
                    mView.hideProgress();
                    mView.showTitle(tips);
                }
            } else {
                mView.hideProgress();
                mView.showTitle(tips);
            }
        }catch (MvpViewNotAttachedException e){
            e.printStackTrace();
        }

    }

    @Override
    public <T> void onComplete(int actionId, T data) {
        try {
            mView.hideProgress();
            // For GET_FILE_DOWNLOAD only a Download payload reaches the view; other payload types
            // are dropped after progress is hidden.
            if (actionId == OpenDocumentInteractor.GET_FILE_DOWNLOAD) {
                if (data instanceof Download) {
                    mView.setDownLoadFileResultData((Download) data);
                }
            } else {
                // For any other action, a non-null payload other than the empty string is reported
                // as a FILE_DOWNLOAD_ERROR title.
                if (!"".equals(data) && data != null) {
                    mView.showTitle(new HttpResult("FILE_DOWNLOAD_ERROR",
                            "文件下载失败"));
                }
            }
        }catch (MvpViewNotAttachedException e){
            e.printStackTrace();
        }

    }

    public void doOpenDocument(String attachId, String saveFileName, String url, String size) {
        new OpenDocumentInteractor(OpenDocumentInteractor.GET_FILE_DOWNLOAD, attachId,
                saveFileName, url, size, this, downloadDataRepository).execute();
    }

    public void setCancel()
    {
        // Cancels through the same repository instance the interactors were given, so it affects
        // downloads started by doOpenDocument.
        if(downloadDataRepository!=null){
            downloadDataRepository.setCancel();
        }
    }

    public interface View extends IView{
        void setDownLoadFileResultData(Download download);
        @Override
        void showMessage(String text);
        void showTitle(HttpResult tips);
        void showProgress(Download download);
    }
}
