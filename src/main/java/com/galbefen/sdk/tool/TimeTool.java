/*
 * Formats millisecond timestamps with SimpleDateFormat in the default time zone. Each shortcut
 * passes a fixed pattern to getTimeFormat.
 */
package com.galbefen.sdk.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具（毫秒时间戳，本地时区）
 */
public class TimeTool {

    /**
     * 按 pattern 格式化时间戳，如 "yyyy-MM-dd HH:mm"
     */
    public static String getTimeFormat(long time, String pattern) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe.
        // Locale.CHINA fixes any locale-dependent text.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * yyyyMMdd
     */
    public static String getTimeYMD(long time) {
        return getTimeFormat(time, "yyyyMMdd");
    }

    /**
     * HHmmss
     */
    public static String getTimeHMS(long time) {
        return getTimeFormat(time, "HHmmss");
    }

    /**
     * yyyy
     */
    public static String getTimeY(long time) {
        return getTimeFormat(time, "yyyy");
    }

    /**
     * 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
