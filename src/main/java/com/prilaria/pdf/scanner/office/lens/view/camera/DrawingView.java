/*
 * Draws the focus bracket over the camera preview: setHaveTouch stores whether to draw, the
 * rectangle and a highlight flag, and onDraw draws the outline in one of two colours from that
 * state. setHaveTouch does not redraw by itself, so callers follow it with invalidate, as
 * PictureTakenCallback does.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.prilaria.pdf.scanner.office.lens.R;

public class DrawingView extends View {

    private boolean touchActive = false;
    private boolean isHighlighted = false;
    private Paint paint;
    private Rect focusRect;

    public DrawingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A 2-pixel, stroke-only paint shared by both states; onDraw only changes its colour.
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        touchActive = false;
    }

    public boolean isTouchActive() {
        return this.touchActive;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setHaveTouch passes true, and while active focusRect must not be
        // null.
        if (touchActive) {
            if (isHighlighted) {

                int stroke = 30;

                // The highlighted and plain states draw the same lines and differ only in colour.
                paint.setColor(getResources().getColor(R.color.colorNavBar));
                canvas.drawLine(this.focusRect.left, this.focusRect.top, this.focusRect.left, this.focusRect.bottom, this.paint);
                canvas.drawLine(this.focusRect.right, this.focusRect.top, this.focusRect.right, this.focusRect.bottom, this.paint);

                //top
                canvas.drawLine(this.focusRect.left, this.focusRect.top, this.focusRect.left + stroke, this.focusRect.top, this.paint);
                // Each horizontal edge is drawn as two segments with a gap between left + stroke
                // and left + 110: for a rectangle with left 100 the top edge covers 100 to 130 and
                // 210 to right, while the sides are drawn whole.
                canvas.drawLine(this.focusRect.left + 110, this.focusRect.top, this.focusRect.right, this.focusRect.top, this.paint);

                //bottom
                canvas.drawLine(this.focusRect.left, this.focusRect.bottom, this.focusRect.left + stroke, this.focusRect.bottom, this.paint);
                canvas.drawLine(this.focusRect.left + 110, this.focusRect.bottom, this.focusRect.right, this.focusRect.bottom, this.paint);

            } else {

                int stroke = 30;

                paint.setColor(getResources().getColor(R.color.colorWhite));
                canvas.drawLine(this.focusRect.left, this.focusRect.top, this.focusRect.left, this.focusRect.bottom, this.paint);
                canvas.drawLine(this.focusRect.right, this.focusRect.top, this.focusRect.right, this.focusRect.bottom, this.paint);

                //top
                canvas.drawLine(this.focusRect.left, this.focusRect.top, this.focusRect.left + stroke, this.focusRect.top, this.paint);
                canvas.drawLine(this.focusRect.left + 110, this.focusRect.top, this.focusRect.right, this.focusRect.top, this.paint);

                //bottom
                canvas.drawLine(this.focusRect.left, this.focusRect.bottom, this.focusRect.left + stroke, this.focusRect.bottom, this.paint);
                canvas.drawLine(this.focusRect.left + 110, this.focusRect.bottom, this.focusRect.right, this.focusRect.bottom, this.paint);

            }
        }
    }

    /**
     * Only stores the state; the view shows it on its next redraw.
     */
    public void setHaveTouch(boolean active, Rect tFocusRect, boolean focused) {
        touchActive = active;
        focusRect = tFocusRect;
        isHighlighted = focused;
    }

}
