/*
 * Gives the download folder under the current activity's internal files directory, creating it if
 * it is missing, so an activity must exist first.
 */
package com.engine.storage;

import com.engine.app.BaseActivity;

import java.io.File;

public class StoragePath {

    /** Where downloaded APKs are kept. */
    public static File getDownloadDir() {
        File dir = new File(BaseActivity.getCurrent().getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }
}
