/*
 * Returns the MD5 digest of a string as lowercase hex.
 */
package com.obdenix.toolkit.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5 {
	/**
	 * MD5算法
	 * 
	 * <p>使用消息-摘要算法，包含加密的安全散列</P>
	 * @param structString 要加密的字符串
	 * @return 加密结果字符串
	 */
	public static String getMD5(String structString) throws NoSuchAlgorithmException {
		String mD5String = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// under different charsets.
			md.update(structString.getBytes());

			byte[] md5data = md.digest();
			StringBuilder sb = new StringBuilder();

			for (byte single_byte : md5data) {
				// Masking gives 0–255, and padding makes two digits per byte, e.g. 0x0A gives
				// "0a", so the result is 32 characters.
				String hex = Integer.toHexString(single_byte & 0xFF);
				while (hex.length() < 2) {
					hex = "0" + hex;
				}
				sb.append(hex);
			}

			mD5String = sb.toString();			
		} catch (NoSuchAlgorithmException e) {
			// When no MD5 provider exists, the method returns an empty result instead of throwing
			// the declared exception.
			return "";
		}
		
		return mD5String;
	}

	/* 遍历byte数组，转成字符串
	 */
	private static String getString(byte[] bytes){
		// Appends each byte's signed decimal value with no separator, e.g. {-1, 16} gives "-116".
		StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(bytes[i]);
        }
        return sb.toString();
	}

}
