/*
 * Downloads an image on a new thread, stores the decoded bitmap in ImageCache and asks the view to
 * redraw. A view that draws from ImageCache by name then finds the image on its next onDraw. The
 * single shared instance holds no state.
 */
package com.dalvino.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.engine.image.ImageCache;

import java.io.InputStream;
import java.net.URL;

/** Fetches an image URL into the ImageCache under the URL's last path segment, then redraws the view. */
public class ImageFetcher {

    private static final ImageFetcher instance = new ImageFetcher();

    public static ImageFetcher getInstance() {
        return instance;
    }

    public void load(final String url, final View view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // The key is everything after the last slash, so a URL ending in
                        // /icons/b.png is stored as b.png.
                        ImageCache.put(url.substring(url.lastIndexOf('/') + 1), bitmap);
                        view.postInvalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
