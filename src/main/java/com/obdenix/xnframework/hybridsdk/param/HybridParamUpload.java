/*
 * File upload request: single or multiple selection, allowed types and suffixes, the callback, and
 * the key under which the file json is placed.
 */
package com.obdenix.xnframework.hybridsdk.param;

/**
 *
 * attachKey:上传文件的在上传参数中文件json对应的key值(默认base)
 *
 */
public class HybridParamUpload extends HybridParamBase {
    public String tagname;
    public boolean single;//是否单选
    public String type;//可选类型
    public String type1;
    public String suffixes;//文件后缀
    public String callback;
    public String attachKey = "base";
    public String data;

    public String index;
}
