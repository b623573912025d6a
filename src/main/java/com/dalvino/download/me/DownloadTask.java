/*
 * Downloads one file with HttpURLConnection on the calling thread, writing into a RandomAccessFile
 * so that a later run can continue from the byte count kept by DownloadDao. run reads the saved
 * state, asks for the rest with a Range header, trims the file to the start point and saves
 * progress about every percent; each listener event is posted to the handler. stop only sets a
 * flag that the read loop checks, so the task ends after its current read and records itself as
 * paused. setListener must be called before run, because every posted event uses the listener.
 */
package com.dalvino.download.me;

import android.content.Context;
import android.os.Handler;

import com.dalvino.download.me.database.DownloadDao;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads params' downloadurl to &lt;base name&gt;.temp in the save folder, resuming with HTTP Range
 * from the recorded progress, and records its progress in the downloads table as it goes.
 */
public class DownloadTask {

    private final File savePath;
    private final Handler handler;
    private final HashMap params;
    private final DownloadDao dao;
    private DownloadListener listener;
    /**
     * Written by stop on another thread and read by the loop, hence volatile.
     */
    private volatile boolean stopped;

    public DownloadTask(Context context, File savePath, Handler handler, HashMap params) {
        this.savePath = savePath;
        this.handler = handler;
        this.params = params;
        this.dao = new DownloadDao(context);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }

    /** Downloads on the calling thread; true when the whole file has arrived. */
    public boolean run() {
        String url = (String) params.get("downloadurl");
        // The file name is the URL's last segment without its extension, so .../app1.apk becomes
        // app1.temp. If the last dot comes before the last slash, substring throws before any
        // event is posted.
        final File file = new File(savePath, url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.')) + ".temp");
        // Resumes only when both the file and a row for the URL exist; otherwise the download
        // starts at 0.
        long done = file.exists() && dao.getState("downloadurl", url) != -1 ? dao.getProgress("downloadurl", url) : 0;
        long total = 0;
        handler.post(new Runnable() { public void run() { listener.onStart(); } });
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // A server that ignores Range answers 200 with the whole body, so the count falls
                // back to 0 and the file is rewritten from the start.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    done = 0;
                }
                // The Content-Length of a 206 counts only the remaining bytes, so the total is the
                // start point plus it: starting at 100000 with 207320 remaining gives 307320.
                total = done + connection.getContentLengthLong();
                // Cutting the file to the start point drops any bytes written after the last saved
                // progress.
                out.setLength(done);
                out.seek(done);
                dao.save(params, done, total, DownloadDao.DOWNLOADING);
                final long start = done;
                handler.post(new Runnable() { public void run() { listener.onProgress(start); } });
                byte[] buffer = new byte[16384];
                long reported = done;
                // A stop is seen before the next read, so at most the buffer already in hand is
                // still written.
                for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Saves and reports once at least one percent of the total has arrived since
                    // the last report, or at the end. With a total of 307320 that takes 3074 new
                    // bytes, since 3074*100 is 307400 but 3073*100 is only 307300.
                    if ((done - reported) * 100 >= total || done == total) {
                        reported = done;
                        dao.save(params, done, total, DownloadDao.DOWNLOADING);
                        final long now = done;
                        handler.post(new Runnable() { public void run() { listener.onUpdate(now); } });
                    }
                }
            }
            // The download counts as complete only when it was not stopped and every byte arrived.
            if (!stopped && done == total) {
                dao.save(params, done, total, DownloadDao.DONE);
                handler.post(new Runnable() { public void run() { listener.onComplete(file); } });
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a stop, a short transfer or an exception; the saved progress lets the next
        // run send a Range from here.
        dao.save(params, done, total, DownloadDao.PAUSED);
        handler.post(new Runnable() { public void run() { listener.onStop(); } });
        return false;
    }
}
