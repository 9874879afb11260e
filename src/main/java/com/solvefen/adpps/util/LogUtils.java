/*
 * Process-wide holder for the single listener that receives the library's caught exceptions.
 * getListener returns null until setListener has been called, so callers must check it before
 * calling onLog.
 */
package com.solvefen.adpps.util;

/**
 * Hands the library's caught exceptions to the app's listener, when it has set one.
 */
public final class LogUtils {
    private static final LogUtils instance = new LogUtils();
    private LogListener listener;

    public interface LogListener {
        void onLog(Exception e);
    }

    public static LogUtils getInstance() {
        return instance;
    }

    public LogListener getListener() {
        return listener;
    }

    public void setListener(LogListener listener) {
        this.listener = listener;
    }
}
