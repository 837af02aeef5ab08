package com.obdenix.xnframework.app.util;

import android.content.Context;

import java.io.File;

/**
 * 应用目录：init 之后各路径均以分隔符结尾
 * <ul>
 * <li>appPath：应用文件根目录（附件、安装包）</li>
 * <li>filePath：appPath/file/（协议等下载文件）</li>
 * <li>imageCachePath：appPath/image/（拍照图片）</li>
 * <li>cachePath：缓存目录/http/（网络缓存）</li>
 * </ul>
 * The root is the app's external files folder, or its internal files folder when no external
 * storage is mounted; callers create the sub-folders before writing.
 */
public class FileUtils {

	private static FileUtils instance;

	private String appPath;
	private String filePath;
	private String imageCachePath;
	private String cachePath;

	private FileUtils() {
	}

	public static synchronized FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * 在 Application.onCreate 中初始化目录
	 */
	public void init(Context context) {
		// This is null when shared storage is unavailable, and then the internal folder is used.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		// For example, root /r gives appPath "/r/", filePath "/r/file/" and imageCachePath
		// "/r/image/".
		appPath = root.getAbsolutePath() + File.separator;
		filePath = appPath + "file" + File.separator;
		imageCachePath = appPath + "image" + File.separator;
		// The http folder is only named here, not created.
		cachePath = context.getCacheDir().getAbsolutePath() + File.separator + "http" + File.separator;
	}

	/**
	 * All four getters return null until init has run.
	 */
	public String getAppPath() {
		return appPath;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getImageCachePath() {
		return imageCachePath;
	}

	public String getCachePath() {
		return cachePath;
	}

	/**
	 * 文件大小（字节），文件不存在时为 0
	 */
	public long getFileSize(File file) {
		return file.length();
	}

	/**
	 * 删除文件；path 为 null（未下载过文件）时返回 false
	 */
	public boolean delete(String path) {
		// Also false when the file is missing or cannot be removed.
		return path != null && new File(path).delete();
	}
}
