package com.obdenix.msirm.base.data.model;

import com.obdenix.xnframework.data.http.HttpResult;

/**
 * Response whose data is a single string, such as a count, a flag or a request number.
 */
public class CommonDataStringResult extends HttpResult {

    /**
     * Kept as text, so a count or flag must be parsed by the caller. It is null when the response
     * has no data.
     */
    private String data;

    public String getData() {
        return data;
    }
}
