/*
 * Draws a button for the remote: the front image while highlighted and the back image otherwise,
 * both looked up by name in ImageCache and stretched to the view, with its text centred in white.
 * setHighlighted redraws at once. The text and image setters do not invalidate, so their changes
 * show on the next draw.
 */
package com.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.engine.image.ImageCache;

/** A button for the remote: its back image, or its front image while highlighted, and its text. */
public class FocusButton extends View {

    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private String back;
    private String front;
    private boolean highlighted;

    public FocusButton(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public void setFront(String front) {
        this.front = front;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String name = highlighted ? front : back;
        // A name whose image is neither cached nor in the assets draws no image, only the text.
        Bitmap bitmap = name == null ? null : ImageCache.get(name);
        bounds.set(0, 0, getWidth(), getHeight());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
        if (text != null) {
            // Text height follows the view: a button 100 pixels high uses 35-pixel text.
            paint.setTextSize(getHeight() * 0.35f);
            // x centres the measured width. y places the middle between ascent and descent at the
            // view's centre, since ascent is negative.
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
                    (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
        }
    }
}
