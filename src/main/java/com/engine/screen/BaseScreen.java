/*
 * Base for full-screen views: BaseActivity calls its key methods and its download and install
 * hooks, and subclasses override the ones they use. The key methods return whether the key was
 * used, and false lets the activity handle it. The hooks do nothing by default.
 */
package com.engine.screen;

import android.content.Context;
import android.widget.RelativeLayout;

/** A whole screen: the activity hands it the remote's keys and the download and install events. */
public class BaseScreen extends RelativeLayout {

    public BaseScreen(Context context) {
        super(context);
    }

    public boolean onOk() {
        return false;
    }

    public boolean onBack() {
        return false;
    }

    public boolean onUp() {
        return false;
    }

    public boolean onDown() {
        return false;
    }

    public boolean onLeft() {
        return false;
    }

    public boolean onRight() {
        return false;
    }

    public void onDownloadStart(String pn, long progress) {
    }

    public void onDownloadProgress(String pn, long progress) {
    }

    public void onDownloadFinish(String pn) {
    }

    public void onAppInstalled(String pn) {
    }
}
