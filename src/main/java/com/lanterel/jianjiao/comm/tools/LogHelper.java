/*
 * Wraps android.util.Log so that every method except myi writes nothing unless the message is
 * non-null and isDebug is true. Suppressed calls return 0, and the others return Log's own result.
 * Overloads without a tag use the app's package name, and i(msg) prints to standard output instead
 * of Log.
 */
package com.lanterel.jianjiao.comm.tools;

import android.util.Log;

import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.comm.path.Config;

/**
 * Log工具类
 */
public class LogHelper {
    /**
     * The tag is read from the MyApplication instance when the class loads, so the application
     * must exist before the first logging call.
     */
    private static final String TAG = MyApplication.getInstance().getPackageName();

    /**
     * isDebug is public and not final, so it can be changed at runtime; it only starts out as
     * Config.isLog.
     */
    public static boolean isDebug = Config.isLog;

    public static int d(String msg) {
        if (msg != null && isDebug)
            return Log.d(TAG, msg);
        return 0;
    }

    public static int d(String subTAG, String msg) {
        if (msg != null && isDebug)
            return Log.d(subTAG, msg);
        return 0;
    }

    public static int i(String subTAG, String msg) {
        if (msg != null && isDebug) {
            return myi(subTAG, msg);
        }
        return 0;
    }

    // 长消息按300字符分段输出
    public static int myi(String subTAG, String msg) {
        // myi checks neither isDebug nor null, and it splits the message recursively into
        // 300-character chunks. A 700-character message is written as 300, 300 and 100.
        if (msg.length() <= 300) {
            return Log.i(subTAG, msg);
        } else {
            String leftMsg = msg.substring(300, msg.length());
            Log.i(subTAG, msg.substring(0, 300));
            return myi(subTAG, leftMsg);
        }
    }

    public static int i(String msg) {
        if (msg != null && isDebug) {
            System.out.println(msg);
        }
        return 0;
    }

    public static int e(String subTAG, String msg) {
        if (msg != null && isDebug)
            return Log.e(subTAG, msg);
        return 0;
    }

    public static int e(String msg) {
        if (msg != null && isDebug)
            return Log.e(TAG, msg);
        return 0;
    }

    public static int w(String subTAG, String msg) {
        if (msg != null && isDebug)
            return Log.w(subTAG, msg);
        return 0;
    }

    public static int w(String msg) {
        if (msg != null && isDebug)
            return Log.w(TAG, msg);
        return 0;
    }

    public static int v(String subTAG, String msg) {
        if (msg != null && isDebug)
            return Log.v(subTAG, msg);
        return 0;
    }

    public static int w(String subTAG, Exception e) {
        if (e != null && isDebug)
            return Log.w(subTAG, String.valueOf(e.getMessage()));
        return 0;
    }

    public static int e(String subTAG, String msg, Exception e) {
        // A null msg or a null e is logged as the text "null".
        if ((msg != null || e != null) && isDebug)
            return Log.e(subTAG, msg + "." + (e == null ? null : e.getMessage()));
        return 0;
    }

    public static int e(String subTAG, String msg, Throwable e) {
        if ((msg != null || e != null) && isDebug)
            return Log.e(subTAG, msg, e);
        return 0;
    }
}
