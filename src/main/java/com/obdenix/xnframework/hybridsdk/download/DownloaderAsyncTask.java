/*
 * Downloads the URL in params[0] into the file path in params[1] on a background thread, then
 * reports a result code to a Handler. The first constructor supplies a progress dialog and an
 * expected byte count. When that count is positive, each chunk written publishes a percent, and
 * onProgressUpdate forwards it to the dialog on the UI thread. The second constructor supplies a
 * cookie and leaves the size unknown, so the copy runs to end of stream without progress. Another
 * thread can call setPaused to hold the copy loop between chunks, and onPostExecute sends the
 * returned code as Message.what.
 */
package com.obdenix.xnframework.hybridsdk.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloaderAsyncTask extends AsyncTask<String, Integer, Integer> {

    /**
     * These result codes reach the Handler as Message.what, so receivers compare against these
     * constants.
     */
    public static final int DOWNLOAD_ERROR = 1;     //下载异常
    public static final int DOWNLOAD_SUCCESS = 2;   //下载成功
    public static final int NO_SDCAR = 5;           //没有sd卡

    /**
     * The default -1 is kept by the cookie constructor, and any value not above zero selects the
     * branch in doInBackground that publishes no progress.
     */
    private int filesize = -1;                      //文件总大小
    private volatile boolean paused = false;        //是否暂停
    /**
     * Bytes written so far; it serves both as the file offset for seek and as the start of the
     * requested byte range.
     */
    private int loadcount = 0;                      //已经加载的大小

    private String strCookie;                       //cookie

    /**
     * Final; onPostExecute dereferences it unconditionally, so it must be non-null.
     */
    private final Handler pBarHandler;              //下载完成后的处理
    /**
     * Null when the cookie constructor is used, which is why onProgressUpdate checks it.
     */
    private DownloaderDialog downloader;            //接收下载网络返回的值改变进度条大小

    public DownloaderAsyncTask(Handler pBarHandler, DownloaderDialog downloader, int filesize) {
        this.pBarHandler = pBarHandler;
        this.downloader = downloader;
        this.filesize = filesize;
    }

    public DownloaderAsyncTask(Handler pBarHandler, String strCookie) {
        this.pBarHandler = pBarHandler;
        this.strCookie = strCookie;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (downloader != null) {
            downloader.setProgress(values[0]);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        HttpURLConnection httpConn = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        // Both branches open the connection the same way and differ only in progress reporting and
        // in how the end of the copy is judged.
        if (filesize > 0) { //已知总大小，显示进度
            if (hasSdcard()) {
                try {
                    URL url = new URL(params[0]);
                    httpConn = (HttpURLConnection) url.openConnection();
                    if (!TextUtils.isEmpty(strCookie)) {
                        httpConn.setRequestProperty("Cookie", strCookie);
                    }
                    File file = new File(params[1]);
                    // A positive count sends a range header so the server returns only the
                    // remaining bytes, which are appended at that offset.
                    if (loadcount > 0) {  //如果已经加载的大小大于0，继续加载
                        httpConn.setRequestProperty("User-Agent", "Internet Explorer");
                        httpConn.setRequestProperty("RANGE", "bytes=" + loadcount + "-");
                    } else {            //否则，删除之前的文件
                        // Starting from zero removes any earlier file, so a shorter new download
                        // cannot leave stale bytes past its end.
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    inputStream = httpConn.getInputStream();
                    // Mode "rw" creates the file when it is absent; seek places the first write at
                    // loadcount.
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    randomAccessFile.seek(loadcount);
                    byte[] temp = new byte[10240];
                    int i = 0;
                    int count = loadcount;
                    while (i != -1) {
                        // The flag is polled every 500 ms; an interrupt during this wait ends the
                        // task with DOWNLOAD_ERROR.
                        while (paused) {  //如果暂停，等到不是暂停状态
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                                return DOWNLOAD_ERROR;   //暂停时异常
                            }
                        }
                        try {
                            i = inputStream.read(temp);
                            if (i != -1) {
                                randomAccessFile.write(temp, 0, i);
                                count += i;
                                loadcount = count;
                                // Percent is truncated to an int, e.g. 10240 of 50000 bytes gives
                                // 20.48, published as 20.
                                publishProgress((int) (count * 100.0f / filesize));

                                // Reading stops as soon as the expected size is reached, without
                                // waiting for the stream to report its end.
                                if (count < filesize) {  //未到达最大数值
                                    Thread.sleep(10);
                                } else {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            return DOWNLOAD_ERROR;       //获取网络接触异常
                        }
                    }
                    inputStream.close();
                    randomAccessFile.close();
                    httpConn.disconnect();
                    // A stream that ends short of filesize is a failed download.
                    if (count < filesize) {
                        return DOWNLOAD_ERROR;
                    }
                    // Publishes 100 explicitly when the byte count matches the expected size
                    // exactly, e.g. chunks of 10240, 10240 and 4520 for a 25000-byte file.
                    if (count == filesize) {
                        publishProgress(100);
                    }
                    return DOWNLOAD_SUCCESS;           //下载成功
                } catch (Exception e) {
                    return DOWNLOAD_ERROR;           //下载出错
                } finally {
                    // The stream and file are closed when the stream was opened; the connection
                    // is disconnected either way.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                            if (httpConn != null) {
                                httpConn.disconnect();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            } else {
                return NO_SDCAR;           //无SD卡
            }
        } else {
            // With no known size, success means only that the stream ended without an exception;
            // no progress is published.
            if (hasSdcard()) {

                try {
                    URL url = new URL(params[0]);
                    httpConn = (HttpURLConnection) url.openConnection();
                    if (!TextUtils.isEmpty(strCookie)) {
                        httpConn.setRequestProperty("Cookie", strCookie);
                    }
                    File file = new File(params[1]);
                    if (loadcount > 0) {  //如果已经加载的大小大于0，继续加载
                        httpConn.setRequestProperty("User-Agent", "Internet Explorer");
                        httpConn.setRequestProperty("RANGE", "bytes=" + loadcount + "-");
                    } else {            //否则，删除之前的文件
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    inputStream = httpConn.getInputStream();
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    randomAccessFile.seek(loadcount);
                    byte[] temp = new byte[10240];
                    int i = 0;
                    int count = loadcount;
                    while (i != -1) {
                        while (paused) {  //如果暂停，等到不是暂停状态
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                                return DOWNLOAD_ERROR;   //暂停时异常
                            }
                        }
                        try {
                            i = inputStream.read(temp);
                            if (i != -1) {
                                randomAccessFile.write(temp, 0, i);
                                count += i;
                                loadcount = count;
                                // Pauses briefly between chunks; an interrupt here is caught below
                                // and returns DOWNLOAD_ERROR.
                                Thread.sleep(10);
                            }
                        } catch (Exception e) {
                            return DOWNLOAD_ERROR;       //获取网络接触异常
                        }
                    }
                    inputStream.close();
                    randomAccessFile.close();
                    httpConn.disconnect();
                    return DOWNLOAD_SUCCESS;           //下载成功
                } catch (Exception e) {
                    return DOWNLOAD_ERROR;           //下载出错
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                            if (httpConn != null) {
                                httpConn.disconnect();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            } else {
                return NO_SDCAR;           //无SD卡
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        Message msg = new Message();
        msg.what = result;
        pBarHandler.sendMessage(msg);
    }

    /**
     * This is read from the background thread while being written from another, so the field is
     * volatile.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Issues a GET with identity encoding so the reported length counts uncompressed bytes;
     * returns -1 on failure or when the server gives no length.
     */
    private int getSize(String path) {
        int result = -1;
        try {
            URL url = new URL(path);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestProperty("Cookie", strCookie);
            httpConn.setRequestProperty("Accept-Encoding", "identity");
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            result = httpConn.getContentLength();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查看手机是否有sd卡
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available; read-only or absent storage makes doInBackground
        // return NO_SDCAR.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

}
