/*
 * Wraps android.util.Log behind numeric levels 0 to 4 and routes every public helper through one
 * of two showLog overloads. Those overloads pick the matching android.util.Log call. Each path
 * first asks isLogShowable, which answers false for every level, so nothing is printed. Changing
 * that one method turns output on for all callers at once. The printStackTrace helpers also skip
 * null arguments.
 */
package jp.co.cytenex.library.asynchttp;

class Log {
    /**
     * Levels rise with severity, from V_LOG 0 to E_LOG 4, and showLog switches on these exact
     * values.
     */
    public static final int V_LOG = 0;
    public static final int D_LOG = 1;
    public static final int I_LOG = 2;
    public static final int W_LOG = 3;
    public static final int E_LOG = 4;
    public static final int FROM_LEVEL = V_LOG;
    public static void e(String tag, String msg) {
        showLog(E_LOG, tag, msg);
    }
    public static void e(String tag, String msg, Throwable tr) {
        showLog(E_LOG, tag, msg, tr);
    }
    public static void w(String tag, String msg, Throwable tr) {
        showLog(W_LOG, tag, msg, tr);
    }
    public static void i(String tag, String msg, Throwable tr) {
        showLog(I_LOG, tag, msg, tr);
    }
    public static void d(String tag, String msg, Throwable tr) {
        showLog(D_LOG, tag, msg, tr);
    }
    public static void v(String tag, String msg, Throwable tr) {
        showLog(V_LOG, tag, msg, tr);
    }
    public static void w(String tag, String msg) {
        showLog(W_LOG, tag, msg);
    }
    public static void i(String tag, String msg) {
        showLog(I_LOG, tag, msg);
    }
    public static void d(String tag, String msg) {
        showLog(D_LOG, tag, msg);
    }
    public static void v(String tag, String msg) {
        showLog(V_LOG, tag, msg);
    }
    /**
     * Overload used when a Throwable is passed; a level outside 0 to 4 matches no case and logs
     * nothing even when showable.
     */
    private static void showLog(int level, String tag, String msg, Throwable tr) {
        if (isLogShowable(level)) {
            switch (level) {
                case V_LOG:
                    android.util.Log.v(tag, msg, tr);
                    break;
                case D_LOG:
                    android.util.Log.d(tag, msg, tr);
                    break;
                case I_LOG:
                    android.util.Log.i(tag, msg, tr);
                    break;
                case W_LOG:
                    android.util.Log.w(tag, msg, tr);
                    break;
                case E_LOG:
                    android.util.Log.e(tag, msg, tr);
                    break;
            }
        }
    }

    /**
     * Same dispatch as the Throwable overload, but calls the two-argument android.util.Log
     * methods.
     */
    private static void showLog(int level, String tag, String msg) {
        if (isLogShowable(level)) {
            switch (level) {
                case V_LOG:
                    android.util.Log.v(tag, msg);
                    break;
                case D_LOG:
                    android.util.Log.d(tag, msg);
                    break;
                case I_LOG:
                    android.util.Log.i(tag, msg);
                    break;
                case W_LOG:
                    android.util.Log.w(tag, msg);
                    break;
                case E_LOG:
                    android.util.Log.e(tag, msg);
                    break;
            }
        }
    }

    // Logging is disabled in this build.
    public static boolean isLogShowable(int level) {
        // The level argument is ignored, so every caller, the printStackTrace helpers included, is
        // silenced here.
        return false;
    }

    /**
     * Writes to standard error through Throwable.printStackTrace rather than android.util.Log,
     * gated at the warning level.
     */
    public static void printStackTrace(Exception e) {
        if (e != null && isLogShowable(W_LOG)) {
            e.printStackTrace();
        }
    }

    /**
     * A separate overload is needed because OutOfMemoryError is an Error, not an Exception; it
     * keeps the same null check and warning-level gate.
     */
    public static void printStackTrace(OutOfMemoryError error) {
        if (error != null && isLogShowable(W_LOG)) {
            error.printStackTrace();
        }
    }
}
