/*
 * Each call reads the current activity's display metrics, so the results follow the real screen
 * size.
 */
package com.engine.util;

import android.util.DisplayMetrics;

import com.engine.app.BaseActivity;
import com.engine.display.Screen;

/** Turns design units (1920x1080) into pixels of the real screen. */
public class ScreenScale {

    private static DisplayMetrics metrics() {
        return BaseActivity.getCurrent().getResources().getDisplayMetrics();
    }

    public static int scaleX(int value) {
        // Multiplies before dividing and truncates: on a 1280-wide screen, 100 gives 128000/1920 =
        // 66.
        return value * metrics().widthPixels / Screen.width;
    }

    public static int scaleY(int value) {
        return value * metrics().heightPixels / Screen.height;
    }

    public static int scale(int value) {
        return Math.min(scaleX(value), scaleY(value));
    }

    public static float scaleText(int value) {
        // Text sizes use the same uniform factor, still truncated to a whole pixel.
        return scale(value);
    }
}
