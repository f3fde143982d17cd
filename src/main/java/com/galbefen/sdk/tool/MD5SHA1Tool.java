/*
 * Builds uppercase hex digests with MessageDigest, and signs data by taking the SHA1 hex of the
 * input, appending KEY and returning the MD5 hex of that string. String inputs are hashed as their
 * UTF-8 bytes. The signing methods log the input, the SHA1 value and the result, and compute the
 * digests again for each log line.
 */
package com.galbefen.sdk.tool;

import com.galbefen.sdk.business.log.LogHelperSDK;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具
 */
public class MD5SHA1Tool {
	
	/**
	 * Public and mutable; any change affects every later signature.
	 */
	public static String KEY = "YOUR_SIGN_KEY";
	
	/**
	 * 
	 * @param str 待加密数据， 明文
	 * @return
	 */
	public static String sjytSingSing(String str) {
		LogHelperSDK.i("SocketSJYT", str);
		LogHelperSDK.i("SocketSJYT", getSHA1(str));
		LogHelperSDK.i("SocketSJYT", getMD5(getSHA1(str) + KEY));
		// The result is always 32 uppercase hex characters; the SHA1 part hashed with KEY is 40
		// characters.
		return getMD5(getSHA1(str) + KEY);
	}

	/**
	 * 
	 * @param str 待加密数据， 明文
	 * @return
	 */
	public static String sjytSingSing(byte str[]) {

		try {
			// The text is decoded only for the log; the signature itself hashes the raw bytes.
			LogHelperSDK.i("SocketSJYT", new String(str, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogHelperSDK.i("SocketSJYT", getSHA1(str));
		LogHelperSDK.i("SocketSJYT", getMD5(getSHA1(str) + KEY));
		return getMD5(getSHA1(str) + KEY);
	}
	
	
	public static String getMD5(String str) {
		String method = "MD5";
		return sing(str, method);
	}
	
	public static String getMD5(byte str[]) {
		String method = "MD5";
		return sing(str, method);
	}

	public static String getSHA1(String str) {
		String method = "SHA1";
		return sing(str, method);
	}

	public static String getSHA1(byte[] str) {
		String method = "SHA1";
		return sing(str, method);
	}

	

	private static String sing(byte[] str, String method) {
		// hash运算
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance(method);
			messageDigest.reset();
			messageDigest.update(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();

		// 字节转16进制字符串
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// A byte below 16 gives one hex digit, so a 0 is added in front: 0x0A becomes "0a",
			// then "0A" after toUpperCase. This keeps MD5 output at 32 characters and SHA1 output
			// at 40.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString().toUpperCase();
	}

	
	private static String sing(String str, String method) {
		String tmp = "";
		try {
			// 先转为byte[]
			tmp = sing(str.getBytes("UTF-8"), method);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tmp;
	}

}
