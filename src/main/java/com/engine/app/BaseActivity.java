/*
 * Hosts the app's single visible view and routes input and events to it when that view is a
 * BaseScreen. Remote keys map to the screen's onUp, onOk and similar handlers, package-added
 * broadcasts go to onAppInstalled, and the DownloadBinder forwards download events to the same
 * screen. The static instance set in onCreate is what getCurrent returns to ImageCache,
 * ScreenScale, StoragePath and AppUtil, so those need an activity created first. setScreen
 * replaces the view, and later events go to the new screen.
 */
package com.engine.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.engine.screen.BaseScreen;

/** The activity that shows one screen at a time and hands it the remote's keys and system events. */
public class BaseActivity extends Activity {

    /**
     * Set in onCreate and never cleared, so it holds the last activity created.
     */
    protected static BaseActivity instance;
    private View screen;
    /**
     * One binder for the activity's whole life; each call looks up the current screen, so it
     * follows setScreen.
     */
    private final DownloadBinder downloadBinder = new DownloadBinder();

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseScreen current = getBaseScreen();
            // The broadcast data is a package: URI whose scheme-specific part is the package name.
            if (current != null && intent.getData() != null) {
                current.onAppInstalled(intent.getData().getSchemeSpecificPart());
            }
        }
    };

    public static BaseActivity getCurrent() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, and the filter matches them only with this
        // scheme.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    public void setScreen(View view) {
        screen = view;
        setContentView(view);
    }

    private BaseScreen getBaseScreen() {
        return screen instanceof BaseScreen ? (BaseScreen) screen : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseScreen current = getBaseScreen();
        if (current != null) {
            boolean handled;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: handled = current.onUp(); break;
                case KeyEvent.KEYCODE_DPAD_DOWN: handled = current.onDown(); break;
                case KeyEvent.KEYCODE_DPAD_LEFT: handled = current.onLeft(); break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: handled = current.onRight(); break;
                // Both the D-pad centre and Enter count as OK.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: handled = current.onOk(); break;
                case KeyEvent.KEYCODE_BACK: handled = current.onBack(); break;
                default: handled = false;
            }
            // A key the screen leaves unhandled, or any key when no BaseScreen is shown, goes to
            // Activity, where an unhandled BACK closes the activity.
            if (handled) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        finish();
    }

    public static int getVersionCode(Context context) {
        try {
            // Gives 0 if the package info cannot be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public DownloadBinder getDownloadBinder() {
        return downloadBinder;
    }

    /** Hands a download's start, progress and completion to the current screen. */
    public class DownloadBinder {

        /**
         * onProgress is the first report and carries the bytes already on disk, so it maps to
         * onDownloadStart.
         */
        public void onProgress(String pn, long progress) {
            BaseScreen current = getBaseScreen();
            if (current != null) {
                current.onDownloadStart(pn, progress);
            }
        }

        public void onUpdate(String pn, long progress) {
            BaseScreen current = getBaseScreen();
            if (current != null) {
                current.onDownloadProgress(pn, progress);
            }
        }

        public void onComplete(String pn) {
            BaseScreen current = getBaseScreen();
            if (current != null) {
                current.onDownloadFinish(pn);
            }
        }
    }
}
