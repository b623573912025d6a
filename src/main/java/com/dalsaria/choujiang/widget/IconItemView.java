/*
 * A grid tile View that stretches the bitmap cached under its icon key across the whole view.
 * While the tile is not focused, it lays jp.png over the icon at the same size, so focusing
 * removes the overlay.
 */
package com.dalsaria.choujiang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.engine.image.ImageCache;

import org.json.JSONObject;

public class IconItemView extends View {
    /**
     * 矩形
     */
    private Rect bounds = new Rect();
    /**
     * 图标文字
     */
    private String name;
    /**
     * 图标地址
     */
    private String icon;

    private boolean jackpot;
    private boolean focused;

    public IconItemView(Context context) {
        super(context);
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    @Override
    protected void onDraw(Canvas localCanvas) {

        // A null icon, or a bitmap not yet in ImageCache, just skips the drawing; setIcon itself
        // doesn't redraw, so a change shows on the next draw.
        if (icon != null) {
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = super.getWidth();
            bounds.bottom = super.getHeight();
            Bitmap localBitmap = ImageCache.get(icon);
            if (localBitmap != null) {
                localCanvas.drawBitmap(localBitmap, null, bounds, null);
            }
        }

        if (!focused) {
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = super.getWidth();
            bounds.bottom = super.getHeight();
            Bitmap localBitmap = ImageCache.get("jp.png");
            if (localBitmap != null) {
                localCanvas.drawBitmap(localBitmap, null, bounds, null);
            }
        }

    }

    public void setData(JSONObject jo) {
    }

    public void setFocused(boolean focused) {
        // postInvalidate lets the focus change come from any thread, and the overlay in onDraw
        // depends on this flag.
        this.focused = focused;
        super.postInvalidate();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJp(boolean jackpot) {
        this.jackpot = jackpot;
    }

    public void setName(String name) {
        this.name = name;
    }
}
