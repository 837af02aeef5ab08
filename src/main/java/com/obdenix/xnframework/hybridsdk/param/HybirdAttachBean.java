/*
 * Attachment record from the hybrid page; its getters pick between camel-case fields and
 * lower-case twins, so either spelling in the input fills a value.
 */
package com.obdenix.xnframework.hybridsdk.param;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * hybrid附件实体
 */
public class HybirdAttachBean implements Serializable {
    /**
     * 文件名称
     */
    public String name;
    /**
     * 下载链接
     */
    public String url;
    /**
     * 是否文件夹
     */
    public String isDir;
    /**
     * 文件大小
     */
    public String contentSize;
    private String contentsize;
    private String filetype;
    private String filename;
    public String fileType;

    public String id;

    public String getFileName() {
        // Falls back to name when filename is null or empty.
        return TextUtils.isEmpty(filename) ? name : filename;
    }

    public String getContentSize(){
        // A size of "0" counts as missing, so contentSize "0" with contentsize "12KB" returns
        // "12KB".
        return (TextUtils.isEmpty(contentSize) || "0".equals(contentSize)) ? contentsize : contentSize;
    }

    public String getFileType(){
        // With neither type set, the text after the last dot is stored into fileType, e.g.
        // "a.b.pdf" gives "pdf"; a name without a dot leaves the result null or empty.
        if (TextUtils.isEmpty(fileType) && TextUtils.isEmpty(filetype)) {
            String filename = getFileName();
            if (filename != null && filename.contains(".")) {
                fileType = filename.substring(filename.lastIndexOf(".") + 1);
            }
        }
        return TextUtils.isEmpty(fileType) ? filetype : fileType;
    }

    public void setFileType(String type) {
        fileType = type;
    }
}
