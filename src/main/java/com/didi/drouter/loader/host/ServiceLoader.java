package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;

import java.util.Map;

/** DRouter loads it beside RouterLoader; the app registers no DRouter services. */
public class ServiceLoader extends MetaLoader {

    @Override
    public void load(Map data) {
    }
}
