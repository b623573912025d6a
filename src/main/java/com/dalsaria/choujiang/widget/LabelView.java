/*
 * A View that draws a text string centered in white at a scaled size of 32, optionally over the
 * i20.png bitmap stretched across the whole view.
 */
package com.dalsaria.choujiang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.engine.image.ImageCache;
import com.engine.util.ScreenScale;

public class LabelView extends View {
    /**
     * 文字
     */
    private String text;
    /**
     * 矩形
     */
    private Rect bounds = new Rect();
    /**
     * 画笔
     */
    private Paint paint = new Paint();
    /**
     * 是否绘制背景
     */
    private boolean showBackground;

    public LabelView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ScreenScale.scale(32));
    }

    public void setShowBackground(boolean showBackground) {
        // Neither this setter nor setText redraws, so the change shows on the next invalidate.
        this.showBackground = showBackground;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas localCanvas) {
        if (showBackground) {//绘制背景
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = super.getWidth();
            bounds.bottom = super.getHeight();

            Bitmap localBitmap = ImageCache.get("i20.png");

            localCanvas.drawBitmap(localBitmap, null, bounds, null);
        }

        if (text != null) {
            int textWidth = (int) paint.measureText(text);
            // The horizontal position comes from the measured text width. The baseline puts the
            // middle of the ascent-descent box on the view's vertical center, so height 100,
            // ascent -30 and descent 8 give 50 - 8 + 19 = 61.
            int textX = (super.getWidth() - textWidth) / 2;
            int textY = (super.getHeight() / 2 - (int) Math.abs(paint.descent()) + (int) ((Math.abs(paint.ascent()) + Math
                    .abs(paint.descent())) / 2));

            //绘制文字
            localCanvas.drawText(text, textX, textY, paint);
        }

    }

    public void setText(String text) {
        this.text = text;
    }
}
