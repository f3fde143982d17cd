/*
 * Delegates to MD5SHA1Tool.getMD5, so both return identical strings.
 */
package com.galbefen.sdk.tool;

/**
 * MD5 工具，与 MD5SHA1Tool.getMD5 相同
 */
public class MD5Tool {

    public static String getMD5(String str) {
        return MD5SHA1Tool.getMD5(str);
    }
}
