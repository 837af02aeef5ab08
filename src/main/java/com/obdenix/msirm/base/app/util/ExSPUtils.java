/*
 * Wraps SPUtils preference files keyed by file name and key, with two encodings on top: whole
 * objects are stored through Java serialization plus Base64 in the "base64" file, and strings can
 * be stored Des3-encoded. A value written by saveOAuth must be read with readOAuth, and one
 * written by putStringSafe with getStringSafe, since each pair applies and undoes its own
 * encoding.
 */
package com.obdenix.msirm.base.app.util;

import android.content.Context;

import com.obdenix.toolkit.security.Base64;
import com.obdenix.toolkit.util.SPUtils;
import com.obdenix.xnframework.app.util.Des3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Description : 封装 SPUtils 类
 */
public class ExSPUtils {
	/**
	 * 锁屏上锁的APP保存在本地的序列化对象
	 */
	public static final String SHARE_LOCKED_APP = "SHARE_LOCKED_APP";

	/**
	 * 用户登录连接的一些数据
	 */
	public static final String SHARE_LOGIN_CONNECT_NAME = "SHARE_LOGIN_CONNECT_NAME";
	public static final String SHARE_LOGIN_CONNECT_ADDRESS = "SHARE_LOGIN_CONNECT_ADDRESS";
	public static final String SHARE_LOGIN_CONNECT_STATUS = "SHARE_LOGIN_CONNECT_STATUS";
	/**
	 * File name shared by saveOAuth and readOAuth for serialized objects.
	 */
	public static final String SHARE_OBJECT_TAG = "base64";
	/**
	 * Root String
	 */
	public static final String SHARE_ROOT_STRING = "SHARE_ROOT_STRING";
	public static final String SHARE_LOGIN_CONNECT_INT = "SHARE_LOGIN_CONNECT_INT";
	public static final String SHARE_LOGIN_CONNECT_STRING = "SHARE_LOGIN_CONNECT_STRING";
	public static String SHARE_LOGIN_TAG = "MAP_SHARE_LOGIN_TAG";
	/**
	 * 验证码
	 */
	public static final String SHARE_VERIFICATION = "SHARE_VERIFICATION";

	/**
	 * 存储对象序列化后的 base64 信息的文件名
	 */
	public static final String SHARE_OBJECT = "OBJECT";

	/**
	 * 保存带有 Base64 的对象在硬盘
	 *
	 * @param obj
	 */
	public static void saveOAuth(Object obj, String key) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			// obj and everything it references must implement Serializable; otherwise writeObject
			// throws NotSerializableException, an IOException, and nothing is saved.
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);
			// The object is written before the byte array is read, so the Base64 string holds the
			// full serialized form.
			put(ExSPUtils.SHARE_OBJECT_TAG, key, new String(Base64.encode(bo.toByteArray())));

		} catch (IOException e) {
		}
	}

	/**
	 * 加载序列化的带有 base64 的对象.
	 *
	 * @return
	 */
	public static Object readOAuth(Context c, String key) {
		Object obj = null;
		// Any IOException or ClassNotFoundException while deserializing leaves the result null,
		// for example when the stored class no longer exists.
		byte[] data = Base64.decode(getString(ExSPUtils.SHARE_OBJECT_TAG, key));
		ByteArrayInputStream bi = new ByteArrayInputStream(data);
		try {
			ObjectInputStream in = new ObjectInputStream(bi);
			try {
				obj = in.readObject();
			} catch (ClassNotFoundException e) {
			}
		} catch (IOException e) {
		}
		return obj;
	}

	/*===============  对 SPUtils 封装  ===============*/
	public static void put(String fileName, String key, String value) {
		// Each call resolves the preference file by name through SPUtils.getInstance.
		SPUtils.getInstance(fileName).put(key, value);
	}

	public static String getString(String fileName, String key) {
		return SPUtils.getInstance(fileName).getString(key);
	}

	public static void put(String fileName, String key, int value) {
		SPUtils.getInstance(fileName).put(key, value);
	}

	public static int getInt(String fileName, String key) {
		return SPUtils.getInstance(fileName).getInt(key);
	}

	public static void putStringSafe(String fileName, String key, String value) {
		// Des3-encodes before storing, so getStringSafe must be used to read the value back.
		SPUtils.getInstance(fileName).put(key, Des3.encode(value));
	}

	public static String getStringSafe(String fileName, String key) {
		// A missing key falls back to the encoded form of an empty string, so decode always
		// receives encoded input.
		return Des3.decode(SPUtils.getInstance(fileName).getString(key, Des3.encode("")));
	}
}
