/*
 * Shows an app-update prompt built from a remark string, downloads the new APK on a background
 * thread over HTTP or HTTPS, reports progress through a handler, and opens the system installer
 * once the file is complete. getDialog splits the remark into a title and a body and returns a
 * non-cancelable dialog. Its button starts a download chosen by the URL scheme. Each download
 * thread posts Message objects to pBarHandler, which reads Message.what as either a progress
 * percentage or one of three negative status codes. loadcount is shared across attempts, so a
 * retry from the failure dialog can request only the remaining byte range and write into the same
 * file.
 */
package com.obdenix.xnframework.app.util.versionUpdate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obdenix.toolkit.util.ScreenUtils;
import com.obdenix.toolkit.util.SizeUtils;
import com.obdenix.xnframework.app.R;
import com.obdenix.xnframework.app.util.ExStringUtils;
import com.obdenix.xnframework.app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class VersionUpdate {
	private final Context context;
	/**
	 * Expected APK length in bytes. It is 0 when the constructor string does not parse, and the
	 * download threads then treat the size as unknown.
	 */
	private long size;
	private String remark;
	private String url;
	private final boolean finished = true;
	/**
	 * Bytes already written to the APK file. The count survives failed attempts, so the next
	 * download sends a Range header starting here. It is reset to 0 whenever the server answers
	 * with anything other than 206.
	 */
	private int loadcount = 0;
	/**
	 * Status codes are told apart from progress by their negative values in the same Message.what
	 * field.
	 */
	private static final int DOWNLOAD_ERROR = -1;
	private static final int DOWNLOAD_SUCCESS = -2;
	private static final int DOWNLOAD_FAIL = -3;

	public VersionUpdate(Context context, String size, String remark, String url) {
		this.context = context;
		try {
			// Any parse failure, including null or non-numeric text, leaves size at 0.
			this.size = Long.parseLong(size);
		} catch (Exception e) {
			this.size = 0;
		}
		this.remark = remark;
		this.url = url;
	}

	private MaterialDialog dialog;

	/**
	 * Returns the prompt without showing it, so the caller must call show().
	 */
	public Dialog getDialog(){
		if (TextUtils.isEmpty(remark)){//如果说明为空
			return showUpdateVersion("发现新版本", "为了能正常使用系统，请下载安装最新版应用");
		}else {
			try {
				// Turns each backslash-n sequence in the remark text into a real line break.
				remark=remark.replaceAll("\\\\n","\n");
			}catch (Exception e){
				e.printStackTrace();
			}
			String tempTitle = "";
			// The full-width colon is tried first and the ASCII one only if it is absent. For
			// example, "v2.1：fix login" gives the title "v2.1" and the content "fix login".
			int i = remark.indexOf("：");
			if (i < 0) {
				i = remark.indexOf(":");
			}
			String tempContent = "";
			if (i >= 0) {// 匹配到了
				// A colon at index 0 leaves the title empty, and a trailing colon leaves the
				// content empty. In both cases showUpdateVersion substitutes its default texts.
				if (i > 0) {
					tempTitle = remark.substring(0, i);
				}
				i = i + 1;//＋1让冒号后面一位开始截取
				if (i < remark.length()) {
					tempContent = remark.substring(i);
				}
			} else {// 没有匹配到跟个:的
				tempContent = remark;
			}
			tempTitle = ExStringUtils.safeToString(tempTitle,"");
			tempContent = ExStringUtils.safeToString(tempContent,"");
			return showUpdateVersion(tempTitle, tempContent);
		}
	}
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This is the same fixed path the download threads write to, so the two must stay in step.
		File apkFile = new File(FileUtils.getInstance().getAppPath() + "msrim.apk");
		Uri apkUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			apkUri = FileProvider.getUriForFile(context,context.getPackageName()+".provider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkUri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		// 执行的数据类型
		context.startActivity(intent);
	}

	private Dialog showUpdateVersion(String title, String content) {
		title=title.trim();
		content=content.trim();
		// url is normalized here because the click handler calls startsWith on it.
		url=ExStringUtils.safeToString(url,"");
		final Dialog updateDialog = new Dialog(context, R.style.CustomDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
		updateDialog.setContentView(view);
		// The dialog is not cancelable, so the user can only leave it through the update button.
		updateDialog.setCancelable(false);

		Window dialogWindow = updateDialog.getWindow();
		if(dialogWindow != null){
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog width is the screen width minus a 36dp margin on each side.
			lp.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(36)*2;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
		}

		TextView tvTitle = view.findViewById(R.id.tv_title);
		TextView tvContent = view.findViewById(R.id.tv_content);
		tvTitle.setText(TextUtils.isEmpty(title)?"发现新版本":title);
		tvContent.setText(TextUtils.isEmpty(content)?"为了能正常使用系统，请下载安装最新版应用":content);

		view.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (url.startsWith("https://")){
					httpsDownFile(url);
				}else {
					httpdownFile(url);
				}
				if (updateDialog.isShowing()){
					updateDialog.dismiss();
				}
			}
		});

		return updateDialog;
	}

	/**
	 * 检测是否插入sdcard
	 */
	private boolean hasSdcard() {
		// This check runs before any write. If external storage is not mounted, the thread reports
		// DOWNLOAD_FAIL with toast text instead of downloading.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}



	/**
	 * Shows the progress dialog on the calling thread, then reads the response on a new thread
	 * that talks back only through pBarHandler messages.
	 */
	private void httpsDownFile(final String url) {
		if (TextUtils.isEmpty(url)) {
			Message msg = new Message();
			msg.what = DOWNLOAD_FAIL;
			msg.obj = "下载地址为空，请尝试重启app！";
			pBarHandler.sendMessage(msg);
		} else {
			createProgressDialog();

			new Thread() {
				public void run() {
					HttpsURLConnection conn = null;
					RandomAccessFile threadfile = null;
					InputStream is = null;
					try {
						if (hasSdcard()) {
							URL downUrl = new URL(url);
							conn = (HttpsURLConnection) downUrl.openConnection();

							File file = new File(FileUtils.getInstance().getAppPath() + "msrim.apk");
							// A positive loadcount means an earlier attempt wrote part of the
							// file, so only the remaining bytes are requested. Otherwise any old
							// file is deleted so the download starts from empty.
							if (loadcount > 0) {// 如果已经下载过
								conn.setRequestProperty("User-Agent",
										"Internet Explorer");// 用户代理
								conn.setRequestProperty("RANGE", "bytes="
										+ loadcount + "-");// 设置获取服务器数据的位置开始字

							} else {
								if (file.exists()) {
									file.delete();
								}
							}
							// 获取文件大小
							long filesize = size;

							is = conn.getInputStream(); // 获取服务器响应的输入流
							// If the server ignores the range and sends the whole file, writing
							// restarts at offset 0 over the partial data.
							if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {// 服务器未按断点续传，返回了整个文件，从头写起
								loadcount = 0;
							}
							threadfile = new RandomAccessFile(file, "rw"); // 创建个RandomAccessFile对象，读写随机访问文件
							threadfile.seek(loadcount);
							byte[] buffer = new byte[10 * 1024];// 每次从输入流读取10K数据
							int length = -1; // 表示已经从输入流读取的字节数
							int total = loadcount;
							try {
								while ((length = is.read(buffer)) != -1) {

									threadfile.write(buffer, 0, length);
									total += length;
									loadcount = total;
									//更新界面、发送数据
									Message msg = new Message();
									// This is the percentage of the expected size. For example,
									// 500,000 of 2,000,000 bytes gives what = 25.
									msg.what = (int) (total * 100.0f / filesize);
									pBarHandler.sendMessage(msg);

									// Stops as soon as the expected size is reached, without
									// waiting for the end of the stream.
									if (total == filesize) {
										break;
									}
									Thread.sleep(10);
								}
							}catch (Exception e){
								//读取失败（流与连接在finally中关闭）
								Message msg = new Message();
								msg.what = DOWNLOAD_ERROR;
								pBarHandler.sendMessage(msg);
								// Returning here skips the success check. loadcount keeps the
								// bytes written so far, so a retry can resume from them.
								return;
							}
							is.close();
							threadfile.close();
							conn.disconnect();
							// Success needs the byte count to match the expected size, or the
							// stream to have ended when the size is unknown.
							if (total == filesize || (filesize <= 0 && length == -1)) {// 大小未知时，读完即成功
								Message msg = new Message();
								msg.what = DOWNLOAD_SUCCESS;
								pBarHandler.sendMessage(msg);
							} else if (length == -1) {// 读完但大小不符
								Message msg = new Message();
								msg.what = DOWNLOAD_ERROR;
								pBarHandler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = DOWNLOAD_FAIL;
							msg.obj = "未找到存储卡，无法存储文件！";
							pBarHandler.sendMessage(msg);
						}

					} catch (Exception e) {
						// Errors from the URL, the connection or the file all end here, in the
						// same DOWNLOAD_ERROR path as a broken read.
						Message msg = new Message();
						msg.what = DOWNLOAD_ERROR;
						pBarHandler.sendMessage(msg);
					}finally {
						// The normal path may already have closed these resources. This block
						// covers the early return and the exception paths.
						try {
							if (is!=null){
								is.close();
								if (threadfile!=null){
									threadfile.close();
								}
								if (conn!=null){
									conn.disconnect();
								}
							} else if (conn!=null){
								conn.disconnect();
							}
						}catch (IOException e){
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}

	/**
	 * The handler is built with the no-argument constructor, so it runs on the Looper of the
	 * thread that created this object. That must be the UI thread, because the handler touches
	 * dialogs and toasts.
	 */
	@SuppressLint("HandlerLeak")
	Handler pBarHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == DOWNLOAD_FAIL) {
					String message = ExStringUtils.safeToString(msg.obj,"");
					if (!TextUtils.isEmpty(message)){
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == DOWNLOAD_ERROR) {
					// On error the progress dialog is closed and a fresh update prompt is shown.
					// Its button retries, resuming from loadcount.
					if (dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					// failure
					showUpdateVersion("下载失败", "为了能正常使用系统，请下载安装最新版应用").show();
				} else if (msg.what == DOWNLOAD_SUCCESS) {
					// success
					if (dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}

					// This runs only after the file is complete, and it hands the file to the
					// system installer.
					update();
				} else {
					// Any other what value is a progress percentage. The dialog is shown again
					// first in case it was dismissed.
					createProgressDialog();
					dialog.setProgress(msg.what);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void createProgressDialog() {
		if (context == null){
			return;
		}
		try {
			// One progress dialog is built lazily and reused across attempts and progress
			// messages. Errors while building or showing it are ignored.
			if (dialog==null) {
				dialog = new MaterialDialog.Builder(context)
						.title("版本下载")
						.cancelable(false)
						.progress(false, 100)
						.show();
			} else if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 方式为http 下载文件
	 */
	void httpdownFile(final String url) {
		// This is the plain HTTP twin of httpsDownFile, with the same file, resume, progress and
		// status logic. A change to one should be mirrored in the other.
		if (TextUtils.isEmpty(url)) {
			Message msg = new Message();
			msg.what = DOWNLOAD_FAIL;
			msg.obj = "下载地址为空，请尝试重启app！";
			pBarHandler.sendMessage(msg);
		} else {
			createProgressDialog();

			new Thread() {
				public void run() {
					HttpURLConnection conn = null;
					RandomAccessFile threadfile = null;
					InputStream is = null;
					try {
						if (hasSdcard()) {
							URL downUrl = new URL(url);
							conn = (HttpURLConnection) downUrl
									.openConnection();
							File file = new File(FileUtils.getInstance().getAppPath() + "msrim.apk");
							if (loadcount > 0) {// 如果已经下载过
								conn.setRequestProperty("User-Agent",
										"Internet Explorer");// 用户代理
								conn.setRequestProperty("RANGE", "bytes="
										+ loadcount + "-");// 设置获取服务器数据的位置开始字

							} else {
								if (file.exists()) {
									file.delete();
								}
							}
							// 获取文件大小
							long filesize = size;

							is = conn.getInputStream(); // 获取服务器响应的输入流
							if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {// 服务器未按断点续传，返回了整个文件，从头写起
								loadcount = 0;
							}
							threadfile = new RandomAccessFile(file, "rw"); // 创建个RandomAccessFile对象，读写随机访问文件
							threadfile.seek(loadcount);
							byte[] buffer = new byte[10 * 1024];// 每次从输入流读取10K数据
							int length = -1; // 表示已经从输入流读取的字节数
							int total = loadcount;
							try {
								while ((length = is.read(buffer)) != -1) {

									threadfile.write(buffer, 0, length);
									total += length;
									loadcount = total;
									//更新界面、发送数据
									Message msg = new Message();
									msg.what = (int) (total * 100.0f / filesize);
									pBarHandler.sendMessage(msg);

									if (total == filesize) {
										break;
									}
									Thread.sleep(10);
								}
							}catch (Exception e){
								//读取失败（流与连接在finally中关闭）
								Message msg = new Message();
								msg.what = DOWNLOAD_ERROR;
								pBarHandler.sendMessage(msg);
								return;
							}
							is.close();
							threadfile.close();
							conn.disconnect();

							if (total == filesize || (filesize <= 0 && length == -1)) {// 大小未知时，读完即成功
								Message msg = new Message();
								msg.what = DOWNLOAD_SUCCESS;
								pBarHandler.sendMessage(msg);
							} else if (length == -1) {// 读完但大小不符
								Message msg = new Message();
								msg.what = DOWNLOAD_ERROR;
								pBarHandler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = DOWNLOAD_FAIL;
							msg.obj = "未找到存储卡，无法存储文件！";
							pBarHandler.sendMessage(msg);
						}

					}catch (Exception e) {
						Message msg = new Message();
						msg.what = DOWNLOAD_ERROR;
						pBarHandler.sendMessage(msg);
					}finally {
						try {
							if (is!=null){
								is.close();
								if (threadfile!=null){
									threadfile.close();
								}
								if (conn!=null){
									conn.disconnect();
								}
							} else if (conn!=null){
								conn.disconnect();
							}
						}catch (IOException e){
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}
}
