/*
 * On each draw, renders the source view into a scaled-down bitmap and paints it stretched over the
 * bounds; the filtered stretch alone softens the picture.
 */
package com.solvitec.ofis.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A background that shows a blurred copy of another view. The view is drawn into a bitmap that is
 * smaller by the radius, and stretched back with filtering, which smooths it.
 */
public class BlurDrawable extends Drawable {

    private final View source;
    private final int radius;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurDrawable(View source, int radius) {
        this.source = source;
        this.radius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The factor is radius / 5, at least 1: radius 25 draws the view at a fifth of its size,
        // while any radius under 10 gives 1, a full-size copy.
        int scale = Math.max(1, radius / 5);
        int width = source.getWidth() / scale;
        int height = source.getHeight() / scale;
        // A view not yet laid out, or narrower than the factor, gives a zero size, and empty
        // bounds have no area, so the draw is skipped.
        if (width <= 0 || height <= 0 || bounds.isEmpty()) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas small = new Canvas(bitmap);
        // Shrinks the source's drawing so the whole view fits the small bitmap.
        small.scale(1f / scale, 1f / scale);
        source.draw(small);
        canvas.drawBitmap(bitmap, null, bounds, paint);
        // A new bitmap is made and freed on each draw; none is kept between frames.
        bitmap.recycle();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
