package com.obdenix.xnframework.hybridsdk.core;

import com.obdenix.xnframework.hybridsdk.R;
import com.obdenix.xnframework.hybridsdk.action.HybridAction;
import com.obdenix.xnframework.hybridsdk.action.HybridActionAjaxGet;
import com.obdenix.xnframework.hybridsdk.action.HybridActionAjaxPost;
import com.obdenix.xnframework.hybridsdk.action.HybridActionBack;
import com.obdenix.xnframework.hybridsdk.action.HybridActionCallPhone;
import com.obdenix.xnframework.hybridsdk.action.HybridActionChooseVideo;
import com.obdenix.xnframework.hybridsdk.action.HybridActionForward;
import com.obdenix.xnframework.hybridsdk.action.HybridActionLogout;
import com.obdenix.xnframework.hybridsdk.action.HybridActionPush;
import com.obdenix.xnframework.hybridsdk.action.HybridActionRegisterEvent;
import com.obdenix.xnframework.hybridsdk.action.HybridActionSendMail;
import com.obdenix.xnframework.hybridsdk.action.HybridActionSendMessage;
import com.obdenix.xnframework.hybridsdk.action.HybridActionShowHeader;
import com.obdenix.xnframework.hybridsdk.action.HybridActionShowLoading;
import com.obdenix.xnframework.hybridsdk.action.HybridActionUerInfo;
import com.obdenix.xnframework.hybridsdk.action.HybridActionUpdateHeader;
import com.obdenix.xnframework.hybridsdk.action.HybridActionUpload;

import java.util.HashMap;

/**
 * Hybrid 配置：hybrid://tagname 与动作的映射、导航按钮 tagname 与图标的映射
 */
public class HybridConfig {

    /**
     * hybrid://tagname?param=...&callback=... 中 tagname 对应的动作
     */
    public static class TagnameMapping {
        /**
         * Every key is lower-case and HashMap lookup is case-sensitive, so a tagname such as
         * "Forward" finds nothing.
         */
        private static final HashMap<String, Class<? extends HybridAction>> mMap = new HashMap<>();

        static {
            // A second put with the same key replaces the first class, so each tagname must appear
            // here once.
            mMap.put("forward", HybridActionForward.class);
            mMap.put("get", HybridActionAjaxGet.class);
            mMap.put("post", HybridActionAjaxPost.class);
            mMap.put("showheader", HybridActionShowHeader.class);
            mMap.put("updateheader", HybridActionUpdateHeader.class);
            mMap.put("back", HybridActionBack.class);
            mMap.put("showloading", HybridActionShowLoading.class);
            mMap.put("logout", HybridActionLogout.class);
            mMap.put("push", HybridActionPush.class);
            mMap.put("registerevent", HybridActionRegisterEvent.class);
            mMap.put("userinfo", HybridActionUerInfo.class);
            mMap.put("callphone", HybridActionCallPhone.class);
            mMap.put("sendmessage", HybridActionSendMessage.class);
            mMap.put("sendmail", HybridActionSendMail.class);
            mMap.put("upload", HybridActionUpload.class);
            mMap.put("choosevideo", HybridActionChooseVideo.class);
        }

        /**
         * @return 动作类，未映射的 tagname 返回 null
         */
        public static Class<? extends HybridAction> mapping(String tagname) {
            // A null tagname also returns null: HashMap accepts a null key, and none is stored.
            return mMap.get(tagname);
        }
    }

    /**
     * 导航按钮 tagname 对应的图标
     */
    public static class IconMapping {
        /**
         * Only "back" is mapped, so any other button tagname gets no icon.
         */
        private static final HashMap<String, Integer> mMap = new HashMap<>();

        static {
            mMap.put("back", R.drawable.icon_back);
        }

        /**
         * @return 图标资源，未映射的 tagname 返回 0（只显示文字）
         */
        public static int mapping(String tagname) {
            // Unboxing the null that get returns would throw, so a miss is turned into 0 first.
            // For example, mapping("close") returns 0 and mapping("back") returns
            // R.drawable.icon_back.
            Integer res = mMap.get(tagname);
            return res == null ? 0 : res;
        }
    }
}
