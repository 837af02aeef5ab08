/*
 * Upload response that adds public, directly assigned result fields to the shared HTTP result
 * base.
 */
package com.obdenix.msirm.base.data.model.uploadfile;

import com.obdenix.xnframework.data.http.HttpResult;

public class UploadFileResult extends HttpResult {

    public String json;

    public Object object;

    public String extra;

    public int ret;

    public String message;
}
