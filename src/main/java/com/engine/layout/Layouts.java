/*
 * Builds RelativeLayout params from design-unit rectangles by way of ScreenScale.
 */
package com.engine.layout;

import android.widget.RelativeLayout;

import com.engine.util.ScreenScale;

public class Layouts {

    /** Layout params at (x, y) of size w x h in design units; uniform keeps the aspect ratio. */
    public static RelativeLayout.LayoutParams params(int x, int y, int w, int h, boolean uniform) {
        // Without uniform, x and w scale by width and y and h by height. With uniform, all four
        // use the smaller factor, so on a 1280x800 screen a 100x100 box becomes 66x66 rather than
        // 66x74.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                uniform ? ScreenScale.scale(w) : ScreenScale.scaleX(w),
                uniform ? ScreenScale.scale(h) : ScreenScale.scaleY(h));
        lp.leftMargin = uniform ? ScreenScale.scale(x) : ScreenScale.scaleX(x);
        lp.topMargin = uniform ? ScreenScale.scale(y) : ScreenScale.scaleY(y);
        return lp;
    }
}
