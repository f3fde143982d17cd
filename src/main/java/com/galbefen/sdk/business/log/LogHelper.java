package com.galbefen.sdk.business.log;

import android.util.Log;

/**
 * Static wrapper over android.util.Log that drops every call while isDebug is false or the message
 * is null, returning 0 instead of the byte count Log writes.
 */
public class LogHelper {
    private static final String TAG = "com.galbefen.sdk";

    /**
     * Should report log
     */
    public static boolean isDebug = true;

    /**
     * These three public fields are mutable and are not read anywhere in this class.
     */
    public static String JPUSH_TAG = "d";
    public static String HTTP_TAG = "dev";
    public static String PUBLISHNAME = "(开发)";

    /**
     * Logs at info level under the fixed tag "System.out" rather than TAG, so the output sits
     * beside plain stdout lines.
     */
    public static int sys(String msg){
        if (null != msg && isDebug)
            return Log.i("System.out",msg);
        else
            return 0;
    }

    /**
     *
     * Debug -level report log
     *
     * @param msg
     * Report log information
     * @return
     */
    public static int d(String msg) {
        if (null != msg && isDebug)
            return Log.d(TAG, msg);
        else
            return 0;
    }

    /**
     * The tag becomes TAG plus "." plus subTAG, e.g. subTAG "net" gives "com.galbefen.sdk.net".
     */
    public static int d(String subTAG, String msg) {
        if (null != msg && isDebug)
            return Log.d(TAG + "." + subTAG, msg);
        else
            return 0;
    }

    /**
     * Information-
     * level report log
     *
     * @param msg
     * Report log information
     * @return
     */
    public static int i(String subTAG, String msg) {
        if (null != msg && isDebug)
            return Log.i(TAG + "." + subTAG, msg);
        else
            return 0;
    }

    public static int i(String msg) {
        if (null != msg && isDebug)
            return Log.i(TAG, msg);
        else
            return 0;
    }

    /**
     * Error
     * level report log
     *
     * @param msg
     * Report log information
     * @return
     */
    public static int e(String subTAG, String msg) {
        if (null != msg && isDebug)
            return Log.e(TAG + "." + subTAG, msg);
        else
            return 0;
    }

    public static int e(String msg) {
        if (null != msg && isDebug)
            return Log.e(TAG, msg);
        else
            return 0;
    }

    /**
     * Warning
     * level report log
     *
     * @param msg
     * Report log information
     * @return
     */
    public static int w(String subTAG, String msg) {
        if (null != msg && isDebug) {
            return Log.w(TAG + "." + subTAG, msg);
        } else {
            return 0;
        }
    }

    public static int w(String msg) {
        if (null != msg && isDebug) {
            return Log.w(TAG, msg);
        } else {
            return 0;
        }
    }

    /**
     * Vobose
     * level report log
     *
     * @param msg
     * Report log information
     * @return
     */
    public static int v(String subTAG, String msg) {
        if (null != msg && isDebug) {
            return Log.v(TAG + "." + subTAG, msg);
        } else {
            return 0;
        }
    }

    /**
     * Only the exception message is logged, not the stack trace; a null exception is skipped like
     * a null message elsewhere.
     */
    public static int w(String subTAG, Exception ex) {
        if (null != ex && isDebug) {
            return Log.w(TAG + "." + subTAG, String.valueOf(ex.getMessage()));
        } else {
            return 0;
        }
    }

    public static int e(String subTAG, String msg, Exception ex) {
        // Logs if either argument is present, so msg may be null here.
        if ((null != msg || null != ex) && isDebug) {
            // With an exception the text is msg, ".", then its message, e.g. "load
            // failed.timeout"; a null msg prints as "null.timeout".
            return Log.e(TAG + "." + subTAG, null != ex ? msg + "." + ex.getMessage() : msg);
        } else {
            return 0;
        }
    }

    /**
     * Overload resolution picks the Exception variant for Exception arguments, so this one only
     * handles other Throwables such as Errors, and it keeps the stack trace.
     */
    public static int e(String subTAG, String msg, Throwable ex) {
        if ((null != msg || null != ex) && isDebug) {
            return Log.e(TAG + "." + subTAG, msg, ex);
        } else {
            return 0;
        }
    }
}
