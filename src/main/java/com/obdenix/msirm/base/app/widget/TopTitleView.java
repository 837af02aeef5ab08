package com.obdenix.msirm.base.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenix.msirm.base.app.R;

/**
 * 顶部标题栏: a status-bar spacer (0 high until the activity adds the status bar height to it), a
 * back icon on the left (the activity sets its icon-font text and click) and a centred title.
 * Without a background from the layout it takes colorPrimary, under the white icon and title.
 */
public class TopTitleView extends LinearLayout {
    private View mStatusBarView;
    private TextView mLeftView;
    private TextView mTitleView;

    public TopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Checked before inflating. A background set by the layout attributes is already applied
        // by super, and only when there is none does colorPrimary go on.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        // Attaches the children to this view. The three ids below must exist in top_title_view, or
        // the getters return null.
        LayoutInflater.from(context).inflate(R.layout.top_title_view, this, true);
        mStatusBarView = findViewById(R.id.ttvStatusBar);
        mLeftView = findViewById(R.id.ttvLeft);
        mTitleView = findViewById(R.id.ttvTitle);
    }

    public View getStatusBarView() {
        return mStatusBarView;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }
}
