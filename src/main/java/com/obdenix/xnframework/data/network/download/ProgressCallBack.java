/*
 * Records where a download goes and how large it is expected to be, then writes a response body to
 * that file while reporting progress. Subclasses get results through the abstract onSuccess,
 * progress and onError methods; onStart and onCompleted do nothing by default. saveFile first
 * rejects a null body or an empty name, then picks the directory, then copies the body to disk in
 * 4096-byte chunks. After each chunk it calls progress with the running byte count.
 */
package com.obdenix.xnframework.data.network.download;

import android.text.TextUtils;

import com.obdenix.xnframework.app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class ProgressCallBack<T> {
    //下载的文件的存放的文件夹
    private String mDestFileDir;
    //下载的文件的名字
    private String mDestFileName;

    //文件总大小
    private long mTotalSize;


    public ProgressCallBack(String destFileDir, final String destFileName, long totalSize) {
        this.mDestFileDir = destFileDir;//下载的文件的存放的文件夹
        this.mDestFileName = destFileName;//下载的文件的名字
        this.mTotalSize = totalSize;      //文件总大小
    }


    public void onStart() {
    }


    public void onCompleted() {
    }


    public abstract void onSuccess(T t);


    public abstract void progress(long progress, long total);


    public abstract void onError(Throwable e);


    public void saveFile(ResponseBody body) {
        //内部回调进度，外部用抽象方法接收
        if (body == null) {
            onError(new Exception("下载流为空！"));
            return;
        }

        if (TextUtils.isEmpty(mDestFileName)) {
            onError(new Exception("文件名称为空！"));
            return;
        }

        // An empty directory falls back to the app path, and the field keeps that value for later
        // calls.
        if (TextUtils.isEmpty(mDestFileDir)) {
            mDestFileDir = FileUtils.getInstance().getAppPath();
        }

        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        File file = null;
        // A known (positive) content length overrides the size given to the constructor. For
        // example, 0 passed in and 2048 served gives progress out of 2048; -1 (unknown) keeps it.
        long total = body.contentLength();
        if(total>0){
            mTotalSize = total;
        }
        try {
            is = body.byteStream();
            long sum = 0;
            File dirFile = new File(mDestFileDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            file = new File(dirFile, mDestFileName);
            // A file that already exists under this name is overwritten.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                // sum is the running total. A 10000-byte body read in full buffers reports 4096,
                // 8192, then 10000.
                sum += len;
                progress(sum, mTotalSize);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A failure here never reaches onSuccess; the caller learns of it only through
            // onError.
            onError(e);
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A close failure also reports through onError, so one download can call onError
                // twice.
                onError(e);
            }

        }
    }
}
