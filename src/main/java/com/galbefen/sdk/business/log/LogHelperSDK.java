package com.galbefen.sdk.business.log;

import android.util.Log;

/**
 * Same static Log wrapper as LogHelper but with its own isDebug switch, so the two must be turned
 * off separately.
 */
public class LogHelperSDK {
    private static final String TAG = "com.galbefen.sdk";

    /**
     * Should report log
     */
    public static boolean isDebug = true;

    /**
     * Writes at info level under the tag "System.out" instead of TAG.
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
     * Sub-tagged calls log under TAG plus "." plus subTAG, e.g. "com.galbefen.sdk.http".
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
     * Logs only getMessage(), dropping the stack trace; skipped when the exception is null or
     * isDebug is false.
     */
    public static int w(String subTAG, Exception ex) {
        if (null != ex && isDebug) {
            return Log.w(TAG + "." + subTAG, String.valueOf(ex.getMessage()));
        } else {
            return 0;
        }
    }

    public static int e(String subTAG, String msg, Exception ex) {
        // Either msg or ex being non-null is enough to log.
        if ((null != msg || null != ex) && isDebug) {
            // The text joins msg and the exception message with a dot; a null msg appears as
            // "null".
            return Log.e(TAG + "." + subTAG, null != ex ? msg + "." + ex.getMessage() : msg);
        } else {
            return 0;
        }
    }

    /**
     * Reached for non-Exception Throwables, since Exception arguments bind to the overload above;
     * the stack trace is passed through to Log.
     */
    public static int e(String subTAG, String msg, Throwable ex) {
        if ((null != msg || null != ex) && isDebug) {
            return Log.e(TAG + "." + subTAG, msg, ex);
        } else {
            return 0;
        }
    }
}
