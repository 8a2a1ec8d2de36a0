/*
 * Passes messages to android.util.Log only when their level is at least FROM_LEVEL. With the
 * current I_LOG setting, v and d calls are dropped.
 */
package com.soldarix.lib.kbase.utils;

/**
 * Wraps android.util.Log so every call is first checked against the level set in FROM_LEVEL.
 */
public class Log {
    /**
     * Levels rise with severity, so a single comparison in isLogShowable decides every level.
     */
    public static final int V_LOG = 0;
    public static final int D_LOG = 1;
    public static final int I_LOG = 2;
    public static final int W_LOG = 3;
    public static final int E_LOG = 4;
    public static final int FROM_LEVEL = I_LOG;

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        if (isLogShowable(V_LOG)) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isLogShowable(D_LOG)) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isLogShowable(I_LOG)) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isLogShowable(W_LOG)) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isLogShowable(E_LOG)) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static boolean isLogShowable(int level) {
        return level >= FROM_LEVEL;
    }

    /**
     * Goes to stderr through printStackTrace and is shown whenever warnings are shown.
     */
    public static void printStackTrace(Exception e) {
        if (e != null && isLogShowable(W_LOG)) {
            e.printStackTrace();
        }
    }
}
