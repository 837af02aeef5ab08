/*
 * Displays one contact read-only. initView wires up the title bar and its back arrow, and initData
 * then fills an avatar and six form rows from the map that the intent carries. Nothing is fetched
 * or edited here.
 */
package com.obdenix.msirm.base.app.contact;

import android.widget.TextView;

import com.luck.picture.lib.engine.GlideEngine;
import com.obdenix.ktframework.app.mvp.BaseActivity;
import com.obdenix.ktframework.app.mvp.BasePresenter;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.app.widget.FormItemView;
import com.obdenix.msirm.base.app.widget.TopTitleView;
import com.obdenix.xnframework.app.util.ExStringUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 联系人详情（sirm://router/contactInfo，H5 forward 类型 contactDetail）
 * Shows the fields the H5 container hands over in the "map" extra: url (avatar), orgname (the
 * contact's name), department, mobilephone, telphone, email and iscustomer, as given.
 */
public class ContactInfoActivity extends BaseActivity<BasePresenter<?>> {

    @Override
    public String getMiddleTitle() {
        return getString(R.string.contact_info_title);
    }

    @Override
    public int initLayoutInflater() {
        return R.layout.contact_info_activity;
    }

    @Override
    public void initView() {
        TopTitleView titleView = findViewById(R.id.topTitleView);
        addStatusBarHeight(titleView.getStatusBarView());
        TextView leftView = titleView.getLeftView();
        // The title bar may have no left view; the back action is wired up only when one exists.
        if (leftView != null) {
            setTypeface(leftView, getString(R.string.icon_back), getResources().getColor(R.color.white));
            leftView.setOnClickListener(v -> backToPreviousActivity());
        }
        setTitle(titleView.getTitleView());
    }

    @Override
    public BasePresenter<?> initPresenter() {
        // The screen only shows data from the intent, so it runs without a presenter.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        Serializable extra = getIntent().getSerializableExtra("map");
        // With no "map" extra, or an extra of another type, the screen stays as laid out.
        if (!(extra instanceof Map)) {
            return;
        }
        // Values are read as String; a value of another type fails with ClassCastException when it
        // is passed to setContent.
        Map<String, String> map = (Map<String, String>) extra;
        // The url value goes through ExStringUtils.getString before loading, and
        // icon_default_header is the default image handed to the loader.
        GlideEngine.createGlideEngine().loadCircleImage(this, ExStringUtils.getString(map.get("url")),
                R.mipmap.icon_default_header, findViewById(R.id.ivContactAvatar));
        // The "orgname" key fills the name row.
        setContent(R.id.fivContactName, map.get("orgname"));
        setContent(R.id.fivContactDepartment, map.get("department"));
        setContent(R.id.fivContactMobilephone, map.get("mobilephone"));
        setContent(R.id.fivContactTelphone, map.get("telphone"));
        setContent(R.id.fivContactEmail, map.get("email"));
        setContent(R.id.fivContactIscustomer, map.get("iscustomer"));
    }

    /**
     * Looks each row up by id, so every id passed here must be a FormItemView in
     * contact_info_activity.
     */
    private void setContent(int id, String content) {
        FormItemView itemView = findViewById(id);
        itemView.setContent(ExStringUtils.getString(content), null, null);
    }
}
