/*
 * A View that acts as a simple text entry field. Callers add characters with appendText and remove
 * them with deleteLast, and onDraw paints the i9.png background with the text in black, inset from
 * the left and vertically centered.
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

public class TextInputView extends View {

    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    private String text = "";
    /**
     * True until the first appendText, so text placed earlier by setText is cleared on the first
     * keystroke.
     */
    private boolean resetPending = true;

    public TextInputView(Context context) {
        super(context);
    }

    public void deleteLast() {
        // Text of length 0 or 1 becomes empty.
        if (text.length() > 1) {
            text = text.substring(0, text.length() - 1);
        } else {
            text = "";
        }
        invalidate();
    }

    // 第一次输入时先清空原有内容，最多 11 个字符
    public void appendText(String str){
        if(resetPending){
            resetPending = false;
            text = "";
        }
        // Only the current length is checked, so a call adds the whole of a multi-character str
        // whenever fewer than 11 characters are present.
        if(text.length() < 11) {
            text = text + str;
        }
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap localBitmap = ImageCache.get("i9.png");

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = (bounds.left + super.getWidth());
        bounds.bottom = (bounds.top + super.getHeight());
        canvas.drawBitmap(localBitmap, null, bounds, null);

        if ((text != null) && (text.length() > 0)) {
            paint.setColor(Color.BLACK);
            // The text size is half the view height, so the text scales with the field.
            paint.setTextSize(0.5F * super.getHeight());
            canvas.drawText(text, ScreenScale.scaleX(20), super.getHeight() / 2
                    - Math.abs(paint.descent())
                    + (Math.abs(paint.ascent()) + Math.abs(paint.descent()))
                    / 2.0F, paint);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

}
