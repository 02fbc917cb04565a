/*
 * Draws a three-by-three grid over the camera preview when turned on, using two white 2-pixel
 * lines in each direction.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class GridView extends View {

    private boolean showGrid;

    private Paint paint = new Paint();

    /**
     * Kept to reach runOnUiThread, so the view must be created with an Activity context or
     * setGridVisible throws ClassCastException.
     */
    private Context context;

    public GridView(Context context) {
        super(context);

        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(2.0f);

        showGrid = false;

        this.context = context;
    }

    public GridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(2.0f);

        showGrid = false;

        this.context = context;
    }

    public GridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(2.0f);

        showGrid = false;

        this.context = context;
    }

    public void setGridVisible(boolean visible) {
        // The flag may be set from any thread; the GridRefresher then runs on the UI thread.
        showGrid = visible;

        ((Activity) context).runOnUiThread(new GridRefresher(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGrid) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            // Lines sit at multiples of the integer h / 3, so for h = 1000 the horizontal lines
            // fall at 333 and 666; the vertical lines follow the same rule with w.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(0, (h / 3) * i, w, (h / 3) * i, paint);
            }
            for (int i = 1; i < 3; i++) {
                canvas.drawLine((w / 3) * i, 0, (w / 3) * i, h, paint);
            }
        }
    }
}
