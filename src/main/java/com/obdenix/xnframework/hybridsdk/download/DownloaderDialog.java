/*
 * Builds a progress dialog from a layout and shows it as soon as it is constructed, then takes
 * percent values through setProgress. With the title-only constructor the cancel row is hidden.
 * With the Runnable constructor, tapping cancel dismisses the dialog and then runs that Runnable.
 */
package com.obdenix.xnframework.hybridsdk.download;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenix.xnframework.hybridsdk.R;

public class DownloaderDialog {

    private final Activity mContext;
    private boolean showCancle = true;
    private TextView percents_text;
    private TextView title_text;
    private ProgressBar progressBar;
    private Dialog dialog;
    String title;
    Runnable runnable_cancle;

    public DownloaderDialog(Activity context, String title) {

        mContext = context;
        this.title = title;
        // This must be set before initDialog, which reads it to decide whether to wire or hide the
        // cancel row.
        showCancle = false;
        // The dialog field is always null here, so initDialog always runs before show.
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
        title_text.setText(title);
    }

    public DownloaderDialog(Activity context, String title, Runnable runnable) {

        mContext = context;
        this.title = title;
        runnable_cancle = runnable;
        if (dialog == null) {
            initDialog();
        }

        dialog.show();
        // The title is set after initDialog, because title_text exists only once the layout is
        // inflated.
        title_text.setText(title);

    }

    public void initDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_of_download, null);
        title_text = view.findViewById(R.id.title_text);
        percents_text = view.findViewById(R.id.percents_text);
        progressBar = view.findViewById(R.id.progressBar);
        // A maximum of 100 lets the percent from setProgress be used directly as the bar position.
        progressBar.setMax(100);
        if (showCancle) {
            TextView cancle_text = view.findViewById(R.id.cancle_text);
            cancle_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (runnable_cancle != null) {
                        runnable_cancle.run();
                    }
                }
            });
        } else {
            view.findViewById(R.id.cancle_layout).setVisibility(View.GONE);
        }
        dialog = new Dialog(mContext, R.style.download_dialog_theme);
        dialog.setContentView(view);
        // Outside touches are ignored, but the back key can still cancel the dialog, because it
        // stays cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setProgress(int percent) {
        // Expects a percent from 0 to 100 and updates both the label and the bar; call it on the
        // UI thread.
        percents_text.setText(percent + "%");
        progressBar.setProgress(percent);
    }
}
