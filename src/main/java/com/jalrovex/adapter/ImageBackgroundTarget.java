package com.jalrovex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.d.a.b.e.c;

final class ImageBackgroundTarget extends c {

    final ProductListAdapter owner;

    ImageBackgroundTarget(ProductListAdapter owner, View view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected final void a(Drawable drawable, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected final void a(Bitmap bitmap, View view) {
        a(new BitmapDrawable(owner.getContext().getResources(), bitmap), view);
    }

}
