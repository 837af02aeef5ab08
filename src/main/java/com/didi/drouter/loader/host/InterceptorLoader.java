package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;

import java.util.Map;

/** DRouter loads it beside RouterLoader; the app has no route interceptors. */
public class InterceptorLoader extends MetaLoader {

    /**
     * Puts nothing into data, so no route passes through an interceptor.
     */
    @Override
    public void load(Map data) {
    }
}
