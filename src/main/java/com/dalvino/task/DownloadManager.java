/*
 * Keeps a first-in, first-out queue of download requests and runs its head on a new thread through
 * a DownloadRunnable, one download at a time. download and resume add to the queue on the main
 * thread and start the head when the queue was empty. When a task stops short, startTask posts
 * back to the main thread to remove it and start the next. init must come before download, because
 * the context and handler come from it. stopAll clears the queue and stops tasks found through
 * weak references, skipping any that were collected.
 */
package com.dalvino.task;

import android.content.Context;
import android.os.Handler;

import com.dalvino.download.me.DownloadTask;
import com.dalvino.download.me.database.DownloadDao;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Queues downloads and runs them one at a time; the queue is used on the main thread only. */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    Context context;
    Handler handler;
    /**
     * Tasks by URL, read by stopAll on the main thread. The map is concurrent because startTask
     * removes entries from download threads.
     */
    final Map<String, WeakReference<DownloadTask>> taskRefs = new ConcurrentHashMap<String, WeakReference<DownloadTask>>();
    /** The running download first, then the waiting ones. */
    final LinkedList<HashMap> pendingQueue = new LinkedList<HashMap>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void download(String pn, int appId, String url, boolean flag) {
        // A URL that is already queued or running is ignored, so a second press does not start a
        // second download.
        for (HashMap queued : pendingQueue) {
            if (url.equals(queued.get("downloadurl"))) {
                return;
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packName", pn);
        params.put("appId", String.valueOf(appId));
        params.put("downloadurl", url);
        pendingQueue.add(params);
        // A size of 1 means the queue was empty and nothing is running; otherwise the new entry
        // waits behind the running one.
        if (pendingQueue.size() == 1) {
            scheduleNext();
        }
    }

    /** Goes on with the paused download of the package. */
    public void resume(String pn, int n) {
        // Looks up the row by package name to recover the app id and URL; a package with no row
        // does nothing.
        HashMap<String, String> params = new DownloadDao(context).find("packName", pn);
        if (params != null) {
            download(pn, Integer.parseInt(params.get("appId")), params.get("downloadurl"), false);
        }
    }

    void scheduleNext() {
        if (!pendingQueue.isEmpty()) {
            // peek leaves the entry in the queue, so the head marks the running download until it
            // is removed.
            new Thread(new DownloadRunnable(this, pendingQueue.peek())).start();
        }
    }

    /** Runs the task on this thread; one that stops short leaves the queue to the next. */
    void startTask(DownloadTask task, final HashMap params) {
        task.setListener(new DownloadCallback(this, params));
        // run blocks this thread until the download completes or stops.
        if (!task.run()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // remove is false after stopAll has cleared the queue, so nothing new starts
                    // then.
                    if (pendingQueue.remove(params)) {
                        scheduleNext();
                    }
                }
            });
        }
        // Drops the reference once run returns, whatever the result.
        taskRefs.remove(params.get("downloadurl"));
    }

    /** Empties the queue and stops the running downloads, which record themselves as paused. */
    public void stopAll() {
        pendingQueue.clear();
        for (WeakReference<DownloadTask> ref : taskRefs.values()) {
            DownloadTask task = ref.get();
            if (task != null) {
                task.stop();
            }
        }
    }
}
