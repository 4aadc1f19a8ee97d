/*
 * Makes an image that the image loader has fetched become a view's background, not its image
 * content. Bitmaps are wrapped in drawables using the owning adapter's resources and then take the
 * same drawable path.
 */
package com.jalrovex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

final class ImageBackgroundTarget extends ViewAware {

    final ProductListAdapter owner;

    ImageBackgroundTarget(ProductListAdapter owner, View view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected final void setImageDrawableInto(Drawable drawable, View view) {
        // On API 16 and up this uses setBackground; on older levels it falls back to the
        // deprecated setBackgroundDrawable, which sets the same background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected final void setImageBitmapInto(Bitmap bitmap, View view) {
        setImageDrawableInto(new BitmapDrawable(owner.getContext().getResources(), bitmap), view);
    }

}
