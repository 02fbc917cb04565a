/*
 * Custom view that strokes one open arc, sized from the layout width and height attributes and
 * inset by the stroke width so the line is not clipped at the edges. Paint and bounds are built
 * lazily on the first draw and reused afterwards.
 */
package rateus.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import util.log.Logger;

import rate.us.lib.R;

public final class Circle extends View {

    private RectF rect;
    private float strokeWidth;
    private float angle = 260;
    private Paint paint;
    private int width;
    private int height;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width, android.R.attr.layout_height
        });
        // Resolved to pixels, or -1 when the attribute is absent.
        this.width = attr.getDimensionPixelSize(0, -1);
        this.height = attr.getDimensionPixelSize(1, -1);
        attr.recycle();
        Logger.debug("width %s height %s", width, height);
        // The dimension is truncated to whole pixels before being kept as a float.
        strokeWidth = (int) getResources().getDimension(R.dimen.rateuslib_circle_width);
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getResources().getColor(R.color.rateuslib_icon_color));
        }
        return paint;
    }

    private RectF getRect() {
        if (rect == null) {
            // Cached after the first call, e.g. width 100 and stroke 4 give left/top 4 and right
            // 96; later size changes don't update it.
            rect = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts 190 degrees clockwise from three o'clock and sweeps 260 by default, ending at 90
        // (straight down); useCenter false draws no radii.
        canvas.drawArc(getRect(), 190, angle, false, getPaint());
    }

    public void setAngle(final float angle) {
        // Read by the next onDraw; no redraw is requested here.
        this.angle = angle;
    }
}
