/*
 * Draws a 270-degree arc that turns a full circle each second and changes colour each second,
 * redrawing itself every frame while visible. setColorSchemeResources swaps the colour list.
 * onDraw derives both angle and colour from uptime alone, so no animator or stored state tracks
 * progress.
 */
package Others_Classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** A spinning arc that turns through the colours of its scheme, one a second. */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {Color.GRAY};

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Needs at least one id, because onDraw takes the colour index modulo this length.
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 40dp square, and resolveSize keeps it within what the parent allows.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long time = SystemClock.uptimeMillis();
        // The stroke straddles the oval's edge, so shrinking the side by one stroke width keeps
        // the stroke inside the view.
        float side = Math.min(getWidth(), getHeight()) - paint.getStrokeWidth();
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        oval.set(left, top, left + side, top + side);
        paint.setColor(colors[(int) (time / 1000 % colors.length)]);
        // At 250 ms past a second the start angle is 250 × 0.36 = 90 degrees. With three colours,
        // at 2500 ms the colour index is 2500 / 1000 % 3 = 2.
        canvas.drawArc(oval, time % 1000 * 0.36f, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
