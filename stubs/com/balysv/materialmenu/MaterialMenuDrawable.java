/*
 * Stand-in for material-menu's MaterialMenuDrawable (not served by any registry): draws the three
 * bars of a menu icon in the given colour and stroke.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        private final int strokeWidth;

        Stroke(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        paint.setColor(color);
        paint.setStrokeWidth(stroke.strokeWidth * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Always three flat bars. The library's drawable draws its current icon state (burger,
        // arrow, X, check) and animates between those states.
        for (int i = 1; i <= 3; i++) {
            float y = b.top + b.height() * i / 4f;
            canvas.drawLine(b.left, y, b.right, y, paint);
        }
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
