/*
 * Encrypts and decrypts UTF-8 text with triple DES in CBC mode and carries the ciphertext as a
 * Base64 string. Both directions build a new Cipher from the same fixed key and IV through
 * getCipher, so decode reverses only what encode produced with those constants. A failure in
 * either direction is rethrown as IllegalStateException with the cause kept.
 */
package com.obdenix.xnframework.app.util;

import com.obdenix.toolkit.security.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加解密（DESede/CBC/PKCS5Padding，UTF-8，结果为 Base64）
 */
public class Des3 {

	/**
	 * 密钥，24 字节
	 */
	private static final String SECRET_KEY = "xN7fQ2kWm9RtLp4Vc8HbZs3D";
	/**
	 * 向量，8 字节
	 */
	private static final String IV = "k3Tq8WzP";

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

	/**
	 * 加密，返回 Base64 字符串
	 */
	public static String encode(String plainText) {
		try {
			// PKCS5 padding adds 1 to 8 bytes, so a 5-byte text encrypts to 8 bytes and an 8-byte
			// text to 16.
			byte[] data = getCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			return Base64.encode(data);
		} catch (Exception e) {
			throw new IllegalStateException("Des3 encode failed", e);
		}
	}

	/**
	 * 解密 encode 的结果；不是 encode 结果的输入会抛出异常
	 */
	public static String decode(String encryptText) {
		try {
			// A ciphertext whose length is not a multiple of 8, or whose padding does not check
			// out after decryption, makes doFinal throw, and that is rethrown below.
			byte[] data = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("Des3 decode failed", e);
		}
	}

	/**
	 * A new Cipher per call keeps encode and decode from sharing cipher state; DESedeKeySpec needs
	 * at least 24 key bytes, and the IV must be 8 bytes, the DES block size.
	 */
	private static Cipher getCipher(int mode) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
		SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key, new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}
}
