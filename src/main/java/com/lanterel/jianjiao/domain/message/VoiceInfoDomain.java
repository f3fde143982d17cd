/*
 * Serializable voice clip record with decibel samples, totals and peak, text, duration and the
 * backing file with its path.
 */
package com.lanterel.jianjiao.domain.message;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 语音实体类
 */

public class VoiceInfoDomain implements Serializable {

    public List<Float> dbList;

    public double totleSecond;
    public int hightestDb;
    public float totleDb;

    public String sendText;
    public long duration;
    public File file;
    public String absolutePath;
}
