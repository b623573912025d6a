/*
 * Caches bitmaps by name for the views that draw them. put stores images fetched at run time. get
 * falls back to decoding the asset of that name through the current activity and caches it, so the
 * file is read only once.
 */
package com.engine.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.engine.app.BaseActivity;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/** Images by name: fetched at run time, else read once from the assets. */
public class ImageCache {

    private static final ConcurrentHashMap<String, Bitmap> images = new ConcurrentHashMap<String, Bitmap>();

    public static Bitmap get(String name) {
        Bitmap bitmap = images.get(name);
        if (bitmap == null) {
            // A missing asset ends in the catch, and so does one that does not decode, because
            // ConcurrentHashMap refuses a null value. Either way null is returned and nothing is
            // cached.
            try (InputStream in = BaseActivity.getCurrent().getAssets().open(name)) {
                bitmap = BitmapFactory.decodeStream(in);
                images.put(name, bitmap);
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }

    public static void put(String name, Bitmap bitmap) {
        images.put(name, bitmap);
    }
}
