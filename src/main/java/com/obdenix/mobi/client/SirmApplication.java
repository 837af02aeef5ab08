/*
 * Sets up the application, but only in a process for which checkProcess passes. It runs the
 * framework setup and fills the static HTTP and H5 URL settings from string resources. It then
 * initialises routing, the database, the utilities and the popup colour, resets the login
 * parameters and registers the activity lifecycle callbacks. A static instance is kept for
 * getInstance, and getVersion reports a trimmed version name.
 */
package com.obdenix.mobi.client;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import cn.com.buyforyou.fund.R;

import com.didi.drouter.api.DRouter;
import com.obdenix.mobi.widget.view.popup.XPopup;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.msirm.base.data.db.DBHelper;
import com.obdenix.msirm.base.data.net.HttpConfig;
import com.obdenix.toolkit.util.Utils;
import com.obdenix.xnframework.app.XNApplication;
import com.obdenix.xnframework.app.util.ExStringUtils;
import com.obdenix.xnframework.app.util.LogUtils;

public class SirmApplication extends XNApplication {

    private static SirmApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        // The rest of the setup runs only when checkProcess passes, so another process skips it;
        // instance is still set first.
        if(checkProcess()) {
            super.onCreate();
            APP_NAME = getString(R.string.app_name);
            sTtdAppId = getString(R.string.ttd_id);
            initHttp();
            DRouter.init(this);//注册初始化DRouter
            DBHelper.initialize(getContext());//注册初始化数据库
            LogUtils.LOG_FLAG = false;
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
            ApplicationParams.setIsLogin(false);
            ApplicationParams.setRequestNo("");
            ApplicationParams.sNeedSaveToken = false;
            configWebViewCacheDirWithAndroidP();
            Utils.init(this);
            XPopup.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void initHttp() {
        HttpConfig.URL_RELEASE = getString(R.string.base_url);
        HttpConfig.CHECK_URL = ApplicationParams.getHttpBaseUrl();
        HttpConfig.URL_PRE_HTTP = getString(R.string.base_scheme)+"://";
        HttpConfig.API_BASE_URL = HttpConfig.URL_PRE_HTTP+HttpConfig.CHECK_URL+"/";
        H5AppUrlConfig.WEB_BASE_URL = getString(R.string.base_web_url);
        HttpConfig.API_VERSION_URL = HttpConfig.URL_PRE_HTTP+HttpConfig.CHECK_URL+"/app/android/msirm.apk";
    }

    /**
     * 兼容android P web视图无法获取Cache目录的问题
     */
    private void configWebViewCacheDirWithAndroidP() {
        // 非主进程为WebView设置独立的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ExStringUtils.safeToString(getProcessName(), "");
            String packageName = ExStringUtils.safeToString(getPackageName(), "");
            // Only a process whose name differs from the package name gets its own WebView data
            // directory suffix, since Android P and later do not let processes share one WebView
            // directory.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }


    public static SirmApplication getInstance() {
        // A new object is created only when onCreate has not yet stored one.
        if (instance == null) {
            instance = new SirmApplication();
        }
        return instance;
    }

    public String getVersion() {
        String version = "";
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            // The version is cut at the first hyphen, so 2.3.1-beta becomes 2.3.1. A failed lookup
            // returns the empty string, while a null versionName is returned as null.
            if (null != version && version.contains("-")) {
                int position = version.indexOf("-");
                version = version.substring(0, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


}
