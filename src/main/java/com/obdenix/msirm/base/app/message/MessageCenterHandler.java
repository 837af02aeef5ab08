/*
 * Serves the messageCenter route by opening the message H5 asset page under its localized title;
 * the request and result are not read.
 */
package com.obdenix.msirm.base.app.message;

import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.app.util.ControlsUtils;
import com.obdenix.xnframework.app.XNApplication;

/**
 * sirm://router/messageCenter（推送跳转）：消息中心是 H5 页面，与“我的”页消息图标打开的是同一页
 */
public class MessageCenterHandler implements IRouterHandler {

    @Override
    public void handle(Request request, Result result) {
        // The title is read through the application instance, so no activity context is needed.
        ControlsUtils.startH5Page(XNApplication.getInstance().getString(R.string.message_title), H5AppUrlConfig.ASSET_MESSAGE);
    }
}
