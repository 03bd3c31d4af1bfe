package com.dalvavel.giftovideo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The app's two handlers: one on the main thread and one on a background thread that runs the
 * older screens' loads one after another.
 */
public final class Handlers {

    public enum ThreadType {UI, BG}

    private static Handler uiHandler;
    private static Handler bgHandler;

    private Handlers() {
    }

    public static synchronized Handler get(ThreadType type) {
        if (ThreadType.UI == type) {
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            return uiHandler;
        }
        if (bgHandler == null) {
            HandlerThread thread = new HandlerThread("bg");
            thread.start();
            bgHandler = new Handler(thread.getLooper());
        }
        return bgHandler;
    }
}
