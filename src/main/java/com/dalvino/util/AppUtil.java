/*
 * Starts system activities for apps: the package installer for a downloaded APK file, and the
 * launch activity of an installed package. Both add FLAG_ACTIVITY_NEW_TASK so they can start from
 * a context that is not an activity.
 */
package com.dalvino.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.engine.app.BaseActivity;

import java.io.File;

public class AppUtil {

    /** Asks the system installer to install the APK file. */
    public static void installApk(Context context, File file, String pn, int appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Launches the installed package. */
    public static void openApp(String pn) {
        Context context = BaseActivity.getCurrent();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pn);
        // A package with no launch activity gives a null intent, and nothing is started.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
