package com.obdenix.mobi.widget.view.popup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A full-screen dimmed layer with the popup's own layout in the middle. It is shown either in a
 * Dialog of its own, or (view mode) added to the activity's decor view. Back and taps outside the
 * middle layout close it unless the PopupInfo says otherwise. isShown() tells whether it is on
 * screen.
 */
public class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();

    /** 弹窗中间的布局 */
    protected View contentView;

    private Dialog dialog;
    private Window hostWindow;
    private int savedSystemUiVisibility;

    public BasePopupView(Context context) {
        super(context);
        // Black at about half alpha; this is the dim around the content view.
        setBackgroundColor(Color.parseColor("#7F000000"));
    }

    /**
     * Inflates the popup's layout and centres it; called by the subclasses when they are built.
     */
    protected View addContentView(int layoutId) {
        // Passing this as the root with attach false gives FrameLayout params from the layout's
        // attributes, which the cast below relies on.
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        // A layout that asks for the full width gets 80% of the screen, leaving the dim around it.
        int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        // E.g. a 1080px wide screen gives a maxWidth of 864. WRAP_CONTENT is negative, so it is
        // left alone.
        if (params.width == LayoutParams.MATCH_PARENT || params.width > maxWidth) params.width = maxWidth;
        addView(contentView);
        return contentView;
    }

    /**
     * Runs right before the popup goes on screen.
     */
    protected void beforeShow() {
    }

    private boolean isShowing() {
        // In view mode, being attached to a parent counts as showing.
        return popupInfo.isViewMode ? getParent() != null : dialog != null && dialog.isShowing();
    }

    public BasePopupView show() {
        // A second show() while on screen does nothing, so beforeShow does not run twice.
        if (isShowing()) return this;
        beforeShow();
        if (popupInfo.isViewMode) {
            // View mode needs the context to be an Activity; any other context fails this cast.
            Activity activity = (Activity) getContext();
            hostWindow = activity.getWindow();
            ((ViewGroup) hostWindow.getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The focus brings the back key here before the activity sees it.
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        } else {
            // The dialog is built once and reused by later show() calls.
            if (dialog == null) {
                dialog = new Dialog(getContext()) {
                    @Override
                    public void onBackPressed() {
                        if (popupInfo.dismissOnBackPressed) BasePopupView.this.dismiss();
                    }
                };
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back is handled by the onBackPressed override and taps by onTouchEvent, not by
                // the dialog's own cancel.
                dialog.setCancelable(false);
                dialog.setContentView(this);
                Window window = dialog.getWindow();
                // The transparent background and the cleared window dim leave this view's colour
                // as the only dim.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            hostWindow = dialog.getWindow();
            dialog.show();
        }
        if (popupInfo.isLightNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = hostWindow.getDecorView();
            // Saved so that dismiss() can put back exactly the flags the window had before.
            savedSystemUiVisibility = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(savedSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        return this;
    }

    public void dismiss() {
        // Uses hostWindow, the dialog or the parent that show() set up, so dismiss() expects a
        // show() before it.
        if (popupInfo.isLightNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hostWindow.getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
        }
        if (popupInfo.isViewMode) {
            ((ViewGroup) getParent()).removeView(this);
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that the middle layout does not take end here, and never reach what lies below.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            Rect rect = new Rect();
            // The hit rect is in this view's coordinates, the same ones the event uses.
            contentView.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In a Dialog the back key arrives through onBackPressed instead.
        if (popupInfo.isViewMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both down and up are consumed, but only up closes, so one press closes once.
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
