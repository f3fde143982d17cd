/*
 * Serializable pair of a voice file URL and its MD5 string; the only constructor takes both.
 */
package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;

public class VoiceFileDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Url;
    public String Md5;

    public VoiceFileDomain(String url, String md5) {
        Url = url;
        Md5 = md5;
    }
}
