package com.didi.drouter.loader.host;

import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import com.obdenix.msirm.base.app.message.MessageCenterHandler;

import java.util.Map;

/**
 * The app's route table, which DRouter.init loads (DRouter's Gradle plugin would generate it from
 * annotations; no class carries one, so the routes that the code opens are listed here).
 */
public class RouterLoader extends MetaLoader {

    @Override
    public void load(Map data) {
        // Activities are named by string, so a renamed or moved class only fails when its route is
        // opened.
        activity("/main", "com.obdenix.mobi.client.main.MainActivity", data);
        activity("/login", "com.obdenix.mobi.client.login.LoginActivity", data);
        activity("/hybrid", "com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity", data);
        activity("/setting", "com.obdenix.msirm.base.app.mine.SettingActivity", data);
        activity("/policy", "com.obdenix.mobi.client.user.PolicyActivity", data);
        activity("/download_dialog", "com.obdenix.msirm.base.app.file.ui.FileDownloadDailogActivity", data);
        activity("/contactInfo", "com.obdenix.msirm.base.app.contact.ContactInfoActivity", data);
        handler("/messageCenter", new MessageCenterHandler(), data);
    }

    private void activity(String path, String activityClass, Map data) {
        // The key joins the scheme, host and path given to assembleRouter, e.g. "/main" becomes
        // "sirm@@router$$/main"; the prefix and the two arguments must change together.
        put("sirm@@router$$" + path, RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(
                "sirm", "router", path, activityClass, null, null, null, 0, 0, false), data);
    }

    /**
     * A route served by code rather than a screen; the handler runs on the caller's thread.
     */
    private void handler(String path, IRouterHandler handler, Map data) {
        RouterMeta meta = RouterMeta.build(RouterMeta.HANDLER).assembleRouter(
                "sirm", "router", path, handler.getClass(), null, null, null, 0, 0, false);
        // The meta keeps this one instance, so every request to the route reaches the same handler
        // object.
        meta.setDynamicHandler(handler);
        put("sirm@@router$$" + path, meta, data);
    }
}
