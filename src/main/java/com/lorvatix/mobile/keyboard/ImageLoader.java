/*
 * Decodes classpath images into bitmaps and keeps them in a static cache keyed by path. It applies
 * them either as a view's background or, scaled, as an ImageView's picture. Both loaders go
 * through the same synchronized lookup, so concurrent callers share one decoded copy per path.
 */
package com.lorvatix.mobile.keyboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** The keyboard's images, read once from the classpath (/picture/...). */
public final class ImageLoader {

    /**
     * Holds only successful decodes, so a missing resource or a failed read is tried again on the
     * next call.
     */
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    private ImageLoader() {
    }

    private static synchronized Bitmap bitmap(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            try (InputStream in = ImageLoader.class.getResourceAsStream(path)) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /** The image as the view's background. */
    public static void load(String path, View view) {
        Bitmap bitmap = bitmap(path);
        if (bitmap != null && view != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /** The image as the view's picture, scaled to width x height. */
    public static void load(String path, ImageView view, int width, int height) {
        Bitmap bitmap = bitmap(path);
        // The cached bitmap stays unscaled, and each call makes a fresh scaled copy from it.
        if (bitmap != null && view != null && width > 0 && height > 0) {
            view.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
    }
}
