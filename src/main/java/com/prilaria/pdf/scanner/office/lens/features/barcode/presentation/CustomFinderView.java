/*
 * Draws the barcode scanner's viewfinder overlay: a dimmed mask around a centered framing
 * rectangle, a thin frame on that rectangle, four L-shaped corner marks and an optional pulsing
 * horizontal laser line. updateFramingRect computes the rectangle from the view size and screen
 * orientation, and runs on each size change and from setupViewFinder; onDraw draws nothing until
 * that rectangle exists. The IViewFinder setters change the Paint objects built once in
 * initPaints, so they show on the next draw. Each laser draw schedules another redraw of the frame
 * area, which keeps the pulse animating.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.prilaria.pdf.scanner.office.lens.R;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;

public class CustomFinderView extends View implements IViewFinder {
    /**
     * Resource colors and sizes are read by field initializers, which run after the View
     * superclass constructor and before initPaints, so getResources is already usable here.
     */
    private final int laserColor = getResources().getColor(R.color.colorRed);
    private final int maskColor = getResources().getColor(R.color.viewfinder_mask);
    private final int borderColor = getResources().getColor(R.color.colorPrimary);
    private final int frameColor = getResources().getColor(R.color.white);
    private final float borderStrokeWidth = getResources().getDimension(R.dimen.qr_border_width);
    private final float frameWidth = getResources().getDimension(R.dimen.qr_frame_width);
    private final float borderLength = getResources().getDimension(R.dimen.qr_border_length);
    // Alpha steps cycled through to make the laser line pulse.
    private static final int[] pulseAlphas = {0, 64, 128, 192, 255, 192, 128, 64};
    /**
     * Null until the first updateFramingRect call; onDraw skips all drawing while it is null.
     */
    private Rect framingRect;
    protected Paint laserPaint;
    protected Paint borderPaint;
    protected Paint maskPaint;
    protected Paint framePaint;
    protected boolean squareViewFinder = true;
    protected float borderLineLength;
    private boolean laserEnabled = true;
    /**
     * Index into pulseAlphas for the next laser draw; the modulo in drawLaser, its only writer,
     * keeps it in 0..7.
     */
    private int alphaIndex;
    /**
     * Inset in pixels applied to every side of the framing rectangle; read only when
     * updateFramingRect runs.
     */
    private int viewFinderOffset = 0;
    private float borderAlpha;

    public CustomFinderView(Context context) {
        super(context);
        initPaints();
    }

    public CustomFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        this.laserPaint = new Paint();
        this.laserPaint.setColor(this.laserColor);
        this.laserPaint.setStyle(Paint.Style.FILL);

        this.maskPaint = new Paint();
        this.maskPaint.setColor(this.maskColor);

        this.borderPaint = new Paint();
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderStrokeWidth);
        this.borderPaint.setAntiAlias(true);

        this.framePaint = new Paint();
        this.framePaint.setColor(this.frameColor);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(this.frameWidth);
        this.framePaint.setAntiAlias(true);

        // Corner arm length starts at the resource value and can be replaced through
        // setBorderLineLength.
        this.borderLineLength = this.borderLength;
    }

    private void drawFrame(Canvas canvas) {
        canvas.drawRect(getFramingRect(), this.framePaint);
    }

    public void drawLaser(Canvas canvas) {
        Rect framingRect = getFramingRect();

        // The alpha is applied before the index advances, so draws step through 0, 64, 128 and so
        // on; eight steps at 80 ms each give one full pulse about every 640 ms.
        this.laserPaint.setAlpha(pulseAlphas[this.alphaIndex]);

        this.alphaIndex = (this.alphaIndex + 1) % pulseAlphas.length;
        int middle = framingRect.height() / 2 + framingRect.top;

        // A 3 px tall bar covering rows middle-1 to middle+2 across the rect's width less a small
        // inset; a rect from top 600 to bottom 1300 puts middle at 950.
        canvas.drawRect(framingRect.left + 2, middle - 1, framingRect.right - 1, middle + 2, this.laserPaint);

        // Redraws only the frame area plus a 10 px margin after 80 ms; because onDraw calls
        // drawLaser again, this chains into a continuous animation for as long as the laser stays
        // enabled.
        postInvalidateDelayed(80L,
                framingRect.left - 10,
                framingRect.top - 10,
                framingRect.right + 10,
                framingRect.bottom + 10);
    }

    public void drawMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rect framingRect = getFramingRect();
        // Four strips cover everything outside the framing rect: a full-width top, left and right
        // side strips, and a full-width bottom; the +1 on the right and bottom leaves the rect's
        // last column and row unmasked.
        canvas.drawRect(0.0F, 0.0F, width, framingRect.top, this.maskPaint);
        canvas.drawRect(0.0F, framingRect.top, framingRect.left, framingRect.bottom + 1, this.maskPaint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, this.maskPaint);

        canvas.drawRect(0.0F, framingRect.bottom + 1, width, height, this.maskPaint);
    }

    @Override
    public Rect getFramingRect() {
        return this.framingRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getFramingRect() == null) {
            return;
        }
        // Mask first, then frame and corners, then the laser, so each later layer is painted over
        // the earlier ones.
        drawMask(canvas);
        drawFrame(canvas);
        drawCorners(canvas);
        if (this.laserEnabled) {
            drawLaser(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recompute the rectangle from the new size; width and height are zero before layout, so
        // the rectangle only fits the view after this runs.
        updateFramingRect();
    }

    @Override
    public void setBorderAlpha(float alpha) {
        this.borderAlpha = alpha;
        // Maps 0..1 to 0..255; 0.5 gives 127 because the cast truncates.
        int colorAlpha = (int) (255.0F * alpha);
        this.borderPaint.setAlpha(colorAlpha);
    }

    @Override
    public void setBorderColor(int color) {
        // Paint.setColor replaces the alpha too, so an alpha from setBorderAlpha is lost unless it
        // is set again after this call.
        this.borderPaint.setColor(color);
    }

    @Override
    public void setBorderCornerRadius(int borderCornerRadius) {
        // Rounds each stroked path's bends by this radius in pixels; each corner path from
        // drawCorners has one bend.
        this.borderPaint.setPathEffect(new CornerPathEffect(borderCornerRadius));
    }

    @Override
    public void setBorderCornerRounded(boolean isBorderCornersRounded) {
        if (isBorderCornersRounded) {
            this.borderPaint.setStrokeJoin(Paint.Join.ROUND);
        } else {
            this.borderPaint.setStrokeJoin(Paint.Join.BEVEL);
        }
    }

    @Override
    public void setBorderLineLength(int borderLineLength) {
        // Replaces the resource length from the next drawCorners call on.
        this.borderLineLength = borderLineLength;
    }

    @Override
    public void setBorderStrokeWidth(int borderStrokeWidth) {
        // Changes only the paint; drawCorners still computes its outward offset from the resource
        // width held in borderStrokeWidth.
        this.borderPaint.setStrokeWidth(borderStrokeWidth);
    }

    @Override
    public void setLaserColor(int laserColor) {
        this.laserPaint.setColor(laserColor);
    }

    @Override
    public void setLaserEnabled(boolean isLaserEnabled) {
        // When false, onDraw stops calling drawLaser, which also stops the chain of delayed
        // redraws.
        this.laserEnabled = isLaserEnabled;
    }

    @Override
    public void setMaskColor(int maskColor) {
        this.maskPaint.setColor(maskColor);
    }

    @Override
    public void setSquareViewFinder(boolean isSquareViewFinder) {
        // Read only when updateFramingRect runs, so it applies after setupViewFinder or the next
        // size change.
        this.squareViewFinder = isSquareViewFinder;
    }

    public void setViewFinderOffset(int offset) {
        this.viewFinderOffset = offset;
    }

    @Override
    public void setupViewFinder() {
        // Rebuild the rectangle before invalidating so the requested redraw uses the current
        // settings.
        updateFramingRect();
        invalidate();
    }

    /**
     * Square mode uses 70% of the height, or 70% of the width in portrait. Otherwise, when not in
     * portrait, a 1000 px high view gives 875 x 625. In portrait, a 1080 px wide
     * view gives 756 x 567.
     */
    public synchronized void updateFramingRect() {
        int width;
        int height;
        Point viewResolution = new Point(getWidth(), getHeight());
        // Orientation comes from the screen configuration, not from the view's own aspect ratio.
        int orientation = DisplayUtils.getScreenOrientation(getContext());
        if (this.squareViewFinder) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                height = (int) (getHeight() * 0.7f);
            } else {
                height = (int) (getWidth() * 0.7f);
            }
            width = height;
        } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            height = (int) (getHeight() * 0.625f);
            width = (int) (height * 1.4f);
        } else {
            width = (int) (getWidth() * 0.7f);
            height = (int) (width * 0.75f);
        }
        // Clamp a side that would exceed the view, leaving 50 px; a non-portrait, 800 x 1000 view
        // in non-square mode gives height 625 and width 875, which exceeds 800 and becomes 750.
        if (width > getWidth()) {
            width = getWidth() - 50;
        }
        if (height > getHeight()) {
            height = getHeight() - 50;
        }
        // Centers the box; a 1080 x 1920 portrait view in square mode (756 x 756) gives offsets
        // 162 and 582, and a viewFinderOffset of 20 then yields Rect(182, 602, 898, 1318).
        int leftOffset = (viewResolution.x - width) / 2;
        int topOffset = (viewResolution.y - height) / 2;
        this.framingRect = new Rect(this.viewFinderOffset + leftOffset,
                this.viewFinderOffset + topOffset,
                (leftOffset + width) - this.viewFinderOffset,
                (topOffset + height) - this.viewFinderOffset);
    }

    public void drawCorners(Canvas canvas) {
        Rect framingRect = getFramingRect();
        float strokeOffset = (borderStrokeWidth / 2f) - frameWidth;

        // The path is reset after each drawPath, so each corner is stroked once.
        Path path = new Path();
        // Each corner is an L: start borderLineLength along one edge from the corner, run to the
        // corner, then borderLineLength along the other edge.
        path.moveTo(framingRect.left - strokeOffset, framingRect.top + borderLineLength);
        path.lineTo(framingRect.left - strokeOffset, framingRect.top - strokeOffset);
        path.lineTo(framingRect.left + borderLineLength, framingRect.top - strokeOffset);

        canvas.drawPath(path, borderPaint);
        path.reset();

        path.moveTo(framingRect.right + strokeOffset, framingRect.top + borderLineLength);
        path.lineTo(framingRect.right + strokeOffset, framingRect.top - strokeOffset);
        path.lineTo(framingRect.right - borderLineLength, framingRect.top - strokeOffset);

        canvas.drawPath(path, borderPaint);
        path.reset();

        path.moveTo(framingRect.right + strokeOffset, framingRect.bottom - borderLineLength);
        path.lineTo(framingRect.right + strokeOffset, framingRect.bottom + strokeOffset);
        path.lineTo(framingRect.right - borderLineLength, framingRect.bottom + strokeOffset);

        canvas.drawPath(path, borderPaint);
        path.reset();

        path.moveTo(framingRect.left - strokeOffset, framingRect.bottom - borderLineLength);
        path.lineTo(framingRect.left - strokeOffset, framingRect.bottom + strokeOffset);
        path.lineTo(framingRect.left + borderLineLength, framingRect.bottom + strokeOffset);

        canvas.drawPath(path, borderPaint);
    }
}
