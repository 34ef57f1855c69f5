/*
 * Animates the radius of a filled circle from a given start to the distance of the farthest view
 * corner. It redraws on each animation step, so the colour spreads over the whole view.
 */
package com.veltalor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Covers itself with a circle of one colour growing from a point. */
public class CircularRevealView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY, radius;

    public CircularRevealView(Context context) {
        super(context);
    }

    public CircularRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reveal(int x, int y, int color, int startRadius, long duration, Animator.AnimatorListener listener) {
        centerX = x;
        centerY = y;
        paint.setColor(color);
        // Uses the distance to the farthest corner so the circle ends covering the view; in a
        // 100×200 view from (30, 50) it is hypot(70, 150), about 165.5.
        float endRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before reveal the radius is 0, so nothing shows.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
