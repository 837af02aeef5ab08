/*
 * Carries the state of one attachment download: progress, sizes, display name, save path and
 * attachment id. Screens read only progress and the save path; the other fields are set by the
 * downloader and travel with the object when it is serialized into a broadcast.
 */
package com.obdenix.msirm.base.data.model.download;

import com.obdenix.xnframework.data.http.HttpResult;

import java.io.Serializable;

/**
 * State of one attachment download, sent to the screens as a broadcast extra, so it is
 * Serializable.
 */
public class Download extends HttpResult implements Serializable {
    //下载进度，百分比
    private int progress;
    //已下载大小，MB
    private int currentFileSize;
    //已下载字节数
    private long totalFileSize;
    //显示的文件名
    private String fileName;
    //保存路径
    private String savenFile;
    //附件ID
    private String attachid;

    /**
     * The percentage the downloader last set.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Where the file is written, so a screen can open it once the download is done.
     */
    public String getSavenFile() {
        return savenFile;
    }

    public void setSavenFile(String savenFile) {
        this.savenFile = savenFile;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }
}
