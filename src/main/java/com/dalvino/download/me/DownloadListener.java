/*
 * onStart always comes first and exactly one of onComplete or onStop comes last. onProgress and
 * onUpdate come in between once the connection is open.
 */
package com.dalvino.download.me;

import java.io.File;

/** What a DownloadTask reports, on the main thread. */
public interface DownloadListener {

    void onStart();

    /** The bytes already there when the transfer starts. */
    void onProgress(long progress);

    /** The bytes received so far. */
    void onUpdate(long progress);

    void onComplete(File file);

    void onStop();
}
