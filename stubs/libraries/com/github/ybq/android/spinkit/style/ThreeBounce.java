/*
 * Stand-in for SpinKit's ThreeBounce (com.github.ybq:Android-SpinKit, not served by any registry
 * here): an indeterminate progress drawable of three dots that grow and shrink in turn.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class ThreeBounce extends Drawable implements Animatable {
    private static final long PERIOD = 1200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public ThreeBounce() {
        paint.setColor(0xFF757575);
    }

    @Override
    public void draw(Canvas canvas) {
        float step = getBounds().width() / 3f;
        float radius = Math.min(step, getBounds().height()) / 2f;
        float phase = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD;
        for (int i = 0; i < 3; i++) {
            // Each dot peaks a third of a period after the one before it.
            float scale = Math.abs(((phase + i / 3f) % 1f) * 2f - 1f);
            canvas.drawCircle(getBounds().left + step * (i + 0.5f), getBounds().exactCenterY(), radius * scale, paint);
        }
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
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
