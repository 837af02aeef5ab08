/*
 * Navigation bar inflated from hybrid_navgation_layout, with a title area and a row of buttons on
 * each side. setTitle fills the title, an optional subtitle and two optional icons.
 * appendNavgation adds one inflated button to a side, using either a drawable id or an image
 * address loaded with Glide. Buttons build up across calls, so to replace a set, call
 * cleanNavgation first, which empties both rows.
 */
package com.obdenix.xnframework.hybridsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdenix.xnframework.hybridsdk.R;

/**
 * Hybrid 导航条：左侧按钮、标题（副标题、标题两侧图标）、右侧按钮
 */
public class NavgationView extends LinearLayout {

    /**
     * 按钮位置
     */
    public enum Direct {
        LEFT,
        RIGHT
    }

    private ViewGroup mNavigationContainer;
    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private View mTitleLayout;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private ImageView mTitleLeftIcon;
    private ImageView mTitleRightIcon;

    /**
     * The only constructor, the one used when inflating from XML. It looks up the inflated
     * children once, and every method below relies on these fields.
     */
    public NavgationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.hybrid_navgation_layout, this, true);
        mNavigationContainer = findViewById(R.id.hybrid_navgation_container);
        mLeftLayout = findViewById(R.id.hybrid_navgation_left);
        mRightLayout = findViewById(R.id.hybrid_navgation_right);
        mTitleLayout = findViewById(R.id.hybrid_navgation_title_layout);
        mTitleView = findViewById(R.id.hybrid_navgation_title);
        mSubtitleView = findViewById(R.id.hybrid_navgation_subtitle);
        mTitleLeftIcon = findViewById(R.id.hybrid_navgation_title_left_icon);
        mTitleRightIcon = findViewById(R.id.hybrid_navgation_title_right_icon);
    }

    /**
     * 导航条内容区（固定高度），状态栏高度加在它上面
     */
    public ViewGroup getNavigationContainer() {
        return mNavigationContainer;
    }

    /**
     * 设置标题
     *
     * @param title     标题
     * @param subtitle  副标题，空则不显示
     * @param lefticon  标题左侧图标地址，空则不显示
     * @param righticon 标题右侧图标地址，空则不显示
     * @param listener  标题点击
     */
    public void setTitle(String title, String subtitle, String lefticon, String righticon, OnClickListener listener) {
        mTitleView.setText(title);
        mSubtitleView.setText(subtitle);
        mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        loadIcon(mTitleLeftIcon, lefticon);
        loadIcon(mTitleRightIcon, righticon);
        // Each call replaces the previous title listener, and passing null removes it.
        mTitleLayout.setOnClickListener(listener);
    }

    /**
     * 添加按钮（本地图标）
     *
     * @param direct   位置
     * @param text     文字，空则只显示图标
     * @param icon     图标资源，0 则只显示文字
     * @param listener 点击
     * @return 按钮
     */
    public View appendNavgation(Direct direct, String text, int icon, OnClickListener listener) {
        View item = createItem(direct, text, listener);
        // With 0, createItem leaves the icon view as the item layout defines it.
        if (icon != 0) {
            ImageView iconView = item.findViewById(R.id.hybrid_navgation_item_icon);
            iconView.setImageResource(icon);
            iconView.setVisibility(VISIBLE);
        }
        return item;
    }

    /**
     * 添加按钮（本地图标），指定文字颜色与大小
     *
     * @param textColor 文字颜色
     * @param textSize  文字大小（sp）
     */
    public View appendNavgation(Direct direct, String text, int icon, OnClickListener listener, int textColor, int textSize) {
        // Builds the button through the four-argument overload, then restyles its text even when
        // that text is hidden because it is empty.
        View item = appendNavgation(direct, text, icon, listener);
        TextView textView = item.findViewById(R.id.hybrid_navgation_item_text);
        textView.setTextColor(textColor);
        // COMPLEX_UNIT_SP scales the size with the user's font setting; for example, 16 means
        // 16sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return item;
    }

    /**
     * 添加按钮（网络图标）
     *
     * @param icon 图标地址
     */
    public View appendNavgation(Direct direct, String text, String icon, OnClickListener listener) {
        View item = createItem(direct, text, listener);
        // An empty address hides the icon, so the button shows text only. If the text is also
        // empty, the button shows nothing.
        loadIcon(item.findViewById(R.id.hybrid_navgation_item_icon), icon);
        return item;
    }

    /**
     * 清除左右两侧按钮
     */
    public void cleanNavgation() {
        // Removes every button on both sides, whichever overload added it; the title is left as it
        // is.
        mLeftLayout.removeAllViews();
        mRightLayout.removeAllViews();
    }

    private View createItem(Direct direct, String text, OnClickListener listener) {
        // Any direct other than RIGHT, null included, goes to the left row.
        LinearLayout parent = direct == Direct.RIGHT ? mRightLayout : mLeftLayout;
        // Inflated with the row as parent but not attached, so the row supplies the layout params.
        // The item is then added below as the row's last child, so buttons appear in call order.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.hybrid_navgation_item, parent, false);
        TextView textView = item.findViewById(R.id.hybrid_navgation_item_text);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        item.setOnClickListener(listener);
        parent.addView(item);
        return item;
    }

    private void loadIcon(ImageView iconView, String icon) {
        if (TextUtils.isEmpty(icon)) {
            // Only visibility changes here, and any image already set on the view stays.
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            // Glide.with(iconView) ties the load to the view's lifecycle, and into replaces any
            // earlier request on the same view, so the latest address wins.
            Glide.with(iconView).load(icon).into(iconView);
        }
    }
}
