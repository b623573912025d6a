/*
 * Wires the DownloadManager singleton to the app. init gives it a context and a main-thread
 * Handler, which it needs before any download runs, and release stops all downloads.
 */
package com.dalvino.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvino.task.DownloadManager;

public class DownloadHelper {

    /** Hands the manager its context and a handler on the main thread. */
    public static void init(Context context, DownloadManager manager) {
        manager.init(context, new Handler(Looper.getMainLooper()));
    }

    /** Stops the running downloads; they are recorded as paused. */
    public static void release(Context context) {
        DownloadManager.getInstance().stopAll();
    }
}
