/*
 * Shows a two-button confirmation dialog over an Activity, building its view on the first show
 * call and reusing it afterward. Every show overload funnels into the five-argument version, which
 * stores the callbacks in fields that the click listeners read when clicked, so the latest show
 * call decides which runnables run. Either button dismisses the dialog before running its
 * callback.
 */
package com.obdenix.xnframework.hybridsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdenix.xnframework.hybridsdk.R;

/**
 * 确认弹窗
 */

public class ConfirmDialog {

    private final Activity mContext;
    private Dialog dialog;
    private TextView title_text;
    private TextView ok_text;
    private TextView cancle_text;
    Runnable runnable;
    Runnable runnable_cancle;
    
    public ConfirmDialog(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * The listeners read the runnable fields at click time rather than capturing values, which
     * lets one dialog serve many show calls.
     */
    public void initDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_of_confirmation, null);
        title_text = view.findViewById(R.id.title_text);
        ok_text = view.findViewById(R.id.ok_text);
        cancle_text = view.findViewById(R.id.cancle_text);

        dialog = new Dialog(mContext, R.style.download_dialog_theme);
        dialog.setContentView(view);
        // An outside touch closes the dialog without running runnable_cancle, because only the
        // cancel button's listener calls it.
        dialog.setCanceledOnTouchOutside(true);

        cancle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                }
                if(runnable_cancle != null) {
                    runnable_cancle.run();
                }
            }
        });

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                }
                if(runnable != null) {
                    runnable.run();
                }
            }
        });

    }

    public void show(String message,  Runnable runnable) {
        show(message, null, null, runnable,null);
    }

    public void show(String message,  Runnable runnable, Runnable runnable_cancle) {
        show(message, null, null,runnable, runnable_cancle);
    }

    public void show(String message, String okCode, String cancleCode,Runnable runnable, Runnable runnable_cancle) {
        this.runnable = runnable;
        this.runnable_cancle = runnable_cancle;

        if(dialog == null) {
            initDialog();
        }
        dialog.show();
        // A null or empty message keeps whatever title was set before, so on reuse the previous
        // message stays visible.
        if(!TextUtils.isEmpty(message)) {
            title_text.setText(message);
        }
        // Unlike the message, null or empty button labels reset to the default texts on every
        // call.
        if(!TextUtils.isEmpty(okCode)) {
            ok_text.setText(okCode);
        } else {
            ok_text.setText("确定");
        }

        if(!TextUtils.isEmpty(cancleCode)) {
            cancle_text.setText(cancleCode);
        } else {
            cancle_text.setText("取消");
        }
    }


    public void dismiss() {
        // Safe to call before any show, since dialog is still null then.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

}
