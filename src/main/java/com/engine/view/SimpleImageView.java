/*
 * Draws the ImageCache image named by setImg, stretched to the view's bounds, or nothing while
 * that name has no image. setImg uses postInvalidate, so it may be called from any thread. An
 * ImageFetcher given this view redraws it after storing the image.
 */
package com.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.engine.image.ImageCache;

/** Draws one image of the ImageCache over its whole size. */
public class SimpleImageView extends View {

    private final Rect bounds = new Rect();
    private String img;

    public SimpleImageView(Context context) {
        super(context);
    }

    public void setImg(String img) {
        this.img = img;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = img == null ? null : ImageCache.get(img);
        if (bitmap != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
    }
}
