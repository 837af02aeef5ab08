package com.obdenix.toolkit.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BASE64加解密
 */
public class Base64 {
	/**
	 * Base64编码
	 */
	public static String encode(byte[] oriData) {

		/*
		 * Algorithm: 
		 * for every 3 bytes x1,x2,x3 in stream: 
		 * 	((x1 & 0xff) << 16 |(x2 & 0xff) << 8 |x3 & 0xff); 
		 * 	for each 6-bit of the 24-bit, 
		 * 	use it as an index into this.legalChars[];
		 */

		int oriLen = oriData.length; // original length

		// Capacity is only a starting guess; the output is about 4/3 of the input and the buffer
		// grows as needed.
		StringBuffer sb = new StringBuffer((oriData.length * 3) / 2);
		int last2byte = (oriLen / 3) * 3; // length rounded down to a multiple of 3
		int blockLen = 0; // current block size

		int i = 0;
		// Whole 3-byte groups, each giving 4 characters: 6 bytes give 8 characters.
		for (; i <= last2byte - 3; i += 3) {

			// ((x1 & 0xff) << 16 | (x2 & 0xff) << 8 | x3 & 0xff)
			int inbuf = ((oriData[i] & 0xFF) << 16)
					| ((oriData[i + 1] & 0xFF) << 8) | (oriData[i + 2] & 0xFF);

			// for each 6-bit of the 24-bit
			sb.append(legalChars[(inbuf >> 18) & 0x3F]); // use it as an index
			sb.append(legalChars[(inbuf >> 12) & 0x3F]);
			sb.append(legalChars[(inbuf >> 6) & 0x3F]);
			sb.append(legalChars[inbuf & 0x3F]);
			blockLen += 4;

			// appends an empty separator, so no line breaks are inserted
			if (blockLen >= 14) {
				blockLen = 0;
				// Appending "" changes nothing, so the output never contains line breaks.
				sb.append("");
			}
		}

		// last 1~2 bytes.
		if (i + 2 == oriLen) { // i + 2 = (i+1) + 1
			int inbuf = ((oriData[i] & 0xFF) << 16)
					| ((oriData[i + 1] & 0xFF) << 8);

			sb.append(legalChars[(inbuf >> 18) & 0x3F]);
			sb.append(legalChars[(inbuf >> 12) & 0x3F]);
			sb.append(legalChars[(inbuf >> 6) & 0x3F]);
			sb.append("=");

		} else if (i + 1 == oriLen) { // i + 1 = i + 1
			int inbuf = ((oriData[i] & 0xFF) << 16);

			sb.append(legalChars[(inbuf >> 18) & 0x3F]);
			sb.append(legalChars[(inbuf >> 12) & 0x3F]);
			sb.append("==");	
		}

		return sb.toString();
	}

	/**
	 * Decode char to byte
	 */
	private static int decode(char chEncode){
		if (chEncode >= 'A' && chEncode <= 'Z')
			return (chEncode - 65);
		else if (chEncode >= 'a' && chEncode <= 'z')
			return (chEncode - 97 + 26);
		else if (chEncode >= '0' && chEncode <= '9')
			return (chEncode - 48 + 26 + 26);
		else
			switch (chEncode) {
			case 43: // '+'
				return 62;

			case 47: // '/'
				return 63;

			// Padding counts as zero bits; the caller stops before writing the bytes it stands
			// for.
			case 61: // '='
				return 0;
			}
			// Any character outside the alphabet, including URL-safe '-' and '_', throws.
			throw new RuntimeException("unexpected code: " + chEncode);
	}
	
	/**
	 * BASE64解码
	 */
	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decode(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
			bos = null;
		} catch (IOException ex) {
		}
		return decodedBytes;
	}	
	
	private static void decode(String s, OutputStream os) throws IOException {
		int i = 0;
		int len = s.length();
		while (true) {
			// Whitespace and control characters are skipped only between 4-character groups, not
			// inside one.
			while (i < len && s.charAt(i) <= ' ')
				i++;
			if (i == len)
				break;
			// Expects 4 characters from i; a trailing group shorter than that throws
			// StringIndexOutOfBoundsException.
			int tri = (decode(s.charAt(i)) << 18)
					+ (decode(s.charAt(i + 1)) << 12)
					+ (decode(s.charAt(i + 2)) << 6)
					+ (decode(s.charAt(i + 3)));
			os.write((tri >> 16) & 255);
			// "xx==" gives 1 byte and "xxx=" gives 2; anything after padding is ignored.
			if (s.charAt(i + 2) == '=')
				break;
			os.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=')
				break;
			os.write(tri & 255);
			i += 4;
		}
	}
	
	private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
}
