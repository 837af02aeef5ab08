/*
 * Base for the hybrid parameter classes, adding to HttpResult a reference that judgeIsSelf
 * compares with a page's web view.
 */
package com.obdenix.xnframework.hybridsdk.param;

import com.obdenix.xnframework.data.http.HttpResult;

/**
 * 基础参数
 */
public class HybridParamBase extends HttpResult {
    /**
     * Transient, so Java serialization and Gson by default both skip it.
     */
    transient private Object currentObj;

    public Object getCurrentObj() {
        return currentObj;
    }

    public void setCurrentObj(Object currentObj) {
        this.currentObj = currentObj;
    }
}
