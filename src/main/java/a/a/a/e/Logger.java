package a.a.a.e;

import android.util.Log;

/**
 * The document-capture SDK's logger: one tag per class, written to Android's log. The screens read
 * {@code enabled} and write through {@code logger}/{@code target} before each call.
 */
public class Logger {
    public final String tag;
    public boolean enabled = true;
    public final Logger logger = this;
    public final Logger target = this;
    public final Logger output = this;
    public final Logger delegate = this;

    public Logger(Class<?> owner) {
        this.tag = owner.getSimpleName();
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void info(String message, Throwable error) {
        Log.i(tag, message, error);
    }

    public void debug(Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public void log(String message, Throwable error) {
        Log.d(tag, message, error);
    }
}
