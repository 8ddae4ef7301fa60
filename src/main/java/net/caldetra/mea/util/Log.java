/*
 * Static wrappers that forward debug and error messages, with their tag, to android.util.Log.
 */
package net.caldetra.mea.util;

/**
 * The app's log, over android.util.Log.
 */
public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
