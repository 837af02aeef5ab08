/*
 * Shows a modal progress dialog while the attachment passed in the intent extra "attachBean" is
 * downloaded through UploadPresenter, then opens the saved file. initView reads the attachment and
 * shows the dialog, and initData starts the request. The activity implements UploadPresenter.View,
 * and its callbacks showProgress(Download), setDownLoadFileResultData and showTitle update or
 * close the dialog. Whenever mDialog is cancelled, its dismiss listener finishes the activity, so
 * the dialog and the activity end together.
 */
package com.obdenix.msirm.base.app.file.ui;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obdenix.ktframework.app.mvp.BaseActivity;
import com.obdenix.ktframework.app.mvp.LoginStateBean;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.app.file.UploadPresenter;
import com.obdenix.msirm.base.app.util.FileUtils;
import com.obdenix.msirm.base.data.model.download.Download;
import com.obdenix.xnframework.app.util.ExStringUtils;
import com.obdenix.xnframework.data.http.HttpResult;
import com.obdenix.xnframework.hybridsdk.param.HybirdAttachBean;

/**
 * 下载附件到本地， 打开文件  展示在对话款上
 */
public class FileDownloadDailogActivity extends BaseActivity<UploadPresenter> implements UploadPresenter.View {
    private HybirdAttachBean mAttachBean;
    /**
     * Null whenever no dialog is showing. The dismiss listener clears it, which is why each
     * callback checks it before use.
     */
    private MaterialDialog mDialog;

    @Override
    public boolean globalChangeTheme() {
        return false;
    }

    @Override
    public void initData() {
        // A request is made only if initView has already read the attachment; otherwise nothing is
        // downloaded.
        if (mAttachBean != null) {
            getMPresenter().doOpenDocument(mAttachBean.id, mAttachBean.getFileName(), mAttachBean.url, mAttachBean.getContentSize());
        }
    }

    @Override
    public UploadPresenter initPresenter() {
        return new UploadPresenter(this, this);
    }

    @Override
    public int initLayoutInflater() {
        return R.layout.activity_download;
    }

    @Override
    public void initView() {
        try {
            if (getIntent() != null) {
                // A missing extra or a null intent finishes the activity at once. A failed cast is
                // caught below and leaves mAttachBean null.
                mAttachBean = (HybirdAttachBean) getIntent().getSerializableExtra("attachBean");
                if (mAttachBean == null) {
                    showMessage("获取附件失败");
                    finish();
                    return;
                }
                showAttachDownloadDialog(ExStringUtils.safeToString(mAttachBean.getFileName(), ""));

            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress(String resId) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(final String message) {

    }

    private void showAttachDownloadDialog(String fileName) {
        // A determinate bar from 0 to 100 with the numbers shown, which showProgress(Download)
        // feeds on the same scale. A touch outside does not close it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content("正在下载<" + fileName + ">...")
                .progress(false, 100, true)
                .canceledOnTouchOutside(false);

        builder.dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Clearing the field stops later callbacks from touching a
                                        // closed dialog. Finishing here means that closing the
                                        // dialog for any reason ends the activity.
                                        FileDownloadDailogActivity.this.mDialog = null;
                                        finish();
                                    }
                                }
        );

        mDialog = builder.show();
        mDialog.setProgress(0);

    }


    @Override
    public void showTitle(HttpResult title) {
        // On a failed result the base class handles the error with the login type. The dialog is
        // then cancelled, which finishes the activity through the dismiss listener.
        handleErrorResult(title, LoginStateBean.TYPE_LOGIN);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    @Override
    public void setDownLoadFileResultData(Download result) {
        if (mAttachBean != null && result != null) {
            // The file is opened before the dialog is cancelled, because cancelling finishes the
            // activity. The open uses the saved path from the result and the name and type from
            // the attachment.
            FileUtils.getInstance().openDownloadFile(this,
                    ExStringUtils.safeToString(result.getSavenFile(), ""),
                    ExStringUtils.safeToString(mAttachBean.getFileName(), ""),
                    ExStringUtils.safeToString(mAttachBean.getFileType(), ""));
        }
        if (!isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
        }
    }


    @Override
    public void showProgress(Download download) {
        // Skipped once the activity is finishing or the dialog is gone, so late progress events
        // are dropped.
        if (download != null && !isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.setProgress(download.getProgress());
            }
        }
    }

}
