/*
 * Draws a vertical track with a round thumb and turns touches into progress. A touch's height
 * between top() and bottom() maps to 0..100, and setProgress clamps it, redraws and tells the
 * listener. A drag reports start with the old progress, then each move, then stop on release or
 * cancel. Values set from code reach the listener too, with fromUser false.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilaria.pdf.scanner.office.lens.R;

/** The filter screen's vertical slider (0..100, top is 100): reports the user's changes and the start and end of a drag. */
public class VerticalSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(int progress, boolean fromUser);

        void onStartTrackingTouch(int currVal);

        void onStopTrackingTouch(int currVal);
    }

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius of 8 dp converted to pixels. Both track ends are inset by it so the thumb stays
     * inside the view, and the track's stroke is half of it.
     */
    private final float radius = 8 * getResources().getDisplayMetrics().density;
    private int progress = MAX / 2;
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(radius / 2);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamping means a touch above the track gives 100 and one below it gives 0. The listener
     * hears every call, even when the value has not changed.
     */
    private void setProgress(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, fromUser);
        }
    }

    private float top() {
        return getPaddingTop() + radius;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 200, no padding and radius 8 put top at 8 and bottom at 192. A touch at
        // y 100 then gives round(100 * 92 / 184) = 50.
        int value = Math.round(MAX * (bottom() - event.getY()) / (bottom() - top()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the vertical drag over as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(progress);
                }
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        paint.setColor(0x88FFFFFF);
        canvas.drawLine(x, top(), x, bottom(), paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        canvas.drawCircle(x, bottom() - (bottom() - top()) * progress / MAX, radius, paint);
    }
}
