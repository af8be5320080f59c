package com.jallelor.sdk.core.result;

/** Where Logger's output goes: AndroidLogger writes it through android.util.Log. */
public interface LogSink {
    void warn(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);
}
