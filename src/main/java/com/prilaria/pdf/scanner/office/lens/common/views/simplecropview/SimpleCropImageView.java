package com.prilaria.pdf.scanner.office.lens.common.views.simplecropview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import util.log.Logger;
import com.crashlytics.android.Crashlytics;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.animation.Animator;
import com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.animation.InterpolatorAnimator;
import com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.util.IoUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.core.utils.GeometryUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleCropImageView extends AppCompatImageView {

    private int outputMaxWidth;
    private int outputMaxHeight;
    /**
     * Corners in the order left-top, right-top, right-bottom, left-bottom (indices 0 to 3). After
     * setEdge they hold fractions of the image; updateCropPoints turns them into view pixels in
     * place, and from then on touch handling moves them in view pixels.
     */
    private PointF[] cropPoints;
    /**
     * Midpoint of each side: index 0 top (points 0-1), 1 right (1-2), 2 bottom (2-3), 3 left
     * (3-0), in the same coordinate space as cropPoints. Every change to cropPoints must be
     * followed by updateMidPoints, because edge hit tests, edge drawing and the magnifier read
     * these values.
     */
    private PointF[] midPoints;
    /**
     * Axis-aligned crop rectangle in view pixels, produced by fitToRatio from imageRect. The
     * interior hit test, getActualCropRect and calculateCropRect use it, not the quadrilateral in
     * cropPoints.
     */
    RectF cropFrame;
    /**
     * Bounds of the bitmap on screen, the image rectangle mapped through matrix; for odd quarter
     * turns its width and height are the bitmap's height and width times scale. Crop points are
     * clamped to it and converted to and from image units relative to its left-top corner.
     */
    private RectF imageRect;
    /**
     * Fraction of the fitted rectangle that fitToRatio keeps, held within 0.01 to 1.0 by
     * clampOrDefault in both setters.
     */
    private float initialFrameScale;
    /**
     * Pointer position of the previous ACTION_DOWN or ACTION_MOVE; moveCropPoints applies only the
     * delta from it and then replaces it.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Distance between the first two pointers at the previous pinch step, set by
     * onSecondPointerDown and updated by scaleCropPoints.
     */
    private double lastDistance;
    /**
     * Bitmap whose width and height computeScale reads into imageWidth and imageHeight.
     */
    private Bitmap sourceBitmap;
    /**
     * Bitmap sampled by the magnifier. rotate turns it by each step as the view rotates, so its
     * pixel grid stays aligned with imageRect and a view point maps to it by subtracting
     * imageRect's corner and dividing by scale.
     */
    private Bitmap workingBitmap;
    /**
     * Set when a second finger goes down and cleared only on ACTION_UP or ACTION_CANCEL, so after
     * a pinch the remaining finger no longer drags handles.
     */
    private boolean isScaling;
    private CropCallback cropCallback;
    int viewWidth = 0;
    int viewHeight = 0;
    float scale = 1.0f; // scale of bitmap
    float angle = 0.0f; // rotated angle (degree) of initial bitmap
    /**
     * Pixel size of sourceBitmap as read by computeScale; when the bitmap reports a nonpositive
     * size the view size is used instead.
     */
    private float imageWidth = 0;
    private float imageHeight = 0;
    /**
     * False until setupImageLayout runs with a nonzero view size. While false, onDraw paints only
     * the background and onTouchEvent ignores events; setupImageLayout uses the false state to
     * recentre and to convert the fractional crop points, so setImageDrawable, setImageResource,
     * setImageURI and an unanimated rotate clear it to force that again.
     */
    boolean initialized = false;
    private boolean hasLayout = false;
    /**
     * Rebuilt from center, scale and angle by updateMatrix before each draw and layout.
     */
    private Matrix matrix = null;
    /**
     * View point the bitmap's centre is placed on and the pivot of scaling and rotation; set only
     * when a layout runs uninitialized.
     */
    private PointF center = new PointF();
    /**
     * While true, drawAll skips the overlay and handles and onTouchEvent ignores events; rotate
     * cancels the animator first when it is set.
     */
    boolean isAnimating = false;
    /**
     * While true, touches are ignored and animateToCropRect cancels the running animator before
     * starting a new one.
     */
    boolean isLocked = false;
    /**
     * Created lazily by initAnimator with the current interpolator and discarded by
     * setInterpolator.
     */
    private Animator mAnimator = null;
    private final Interpolator defaultInterpolator = new DecelerateInterpolator();
    private Interpolator interpolator = defaultInterpolator;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /*********************************
     * crop parameters *
     *********************************/

    private Uri sourceUri = null;
    private Uri saveUri = null;
    private int initialAngle = 0;
    /**
     * setOutputWidth and setOutputHeight each zero the other one, so at most one of these two is
     * nonzero after either setter.
     */
    private int outputWidth = 0;
    private int outputHeight = 0;
    private boolean debugMode = false;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private int cropLeft = 0;
    private int cropTop = 0;
    private int cropRight = 0;
    private int cropBottom = 0;

    /**
     * isLoadingImage and isProcessing both make onTouchEvent ignore events while set;
     * isLoadingImage also turns resetCropState into a no-op.
     */
    private AtomicBoolean isLoadingImage = new AtomicBoolean(false);
    private AtomicBoolean isProcessing = new AtomicBoolean(false);
    private AtomicBoolean isSaving = new AtomicBoolean(false);

    /**
     * Handle chosen at ACTION_DOWN by detectTouchedHandle; it selects what moveCropPoints moves,
     * which point the magnifier shows and which point notifyCropHandles reports, and returns to
     * OUT_OF_BOUNDS at the end of each gesture.
     */
    private CropHandle touchedHandle = CropHandle.OUT_OF_BOUNDS;
    private CropMode cropMode = CropMode.FREE;
    /**
     * Extra pixels added to the hit radius: once for corner handles and twice for edge handles.
     */
    private int touchPadding = 0;
    private boolean cropEnabled = true;
    private boolean enabled = true;
    /**
     * Aspect ratio used in CUSTOM mode, x for width and y for height.
     */
    private PointF customRatio = new PointF(1.0f, 1.0f);
    private float frameStrokeWidth = 2.0f;
    private float guideStrokeWidth = 2.0f;
    private boolean animationEnabled = true;
    private int animationDuration = 100;
    private boolean handleShadowEnabled = true;
    /**
     * Single background thread, shut down in onDetachedFromWindow.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Radius in pixels of the drawn handle circles and the base of the hit radius; it is also
     * passed to createMagnifierBitmap as the handle circle radius.
     */
    private int handleSize;
    private float handleStrokeWidth;
    private float handleShadowWidth;
    /**
     * Smallest inner width and height of the quadrilateral, in pixels, enforced by the drag and
     * pinch code through getFrameW and getFrameH.
     */
    private float minFrameSize;
    private Paint strokePaint;
    private Paint overlayPaint;
    private Paint bitmapPaint;
    private Paint textPaint;
    private Paint backgroundPaint;
    private int backgroundColor;
    private int frameColor;
    private int overlayColor;
    private int handleColor;
    /**
     * Alternate colours used for handles and frame lines whenever hasCornersInOrder returns false.
     */
    private int handleColorAlt;
    private int handleStrokeColor;
    private int handleStrokeColorAlt;
    private int guideColor;
    /**
     * True once any move or pinch event arrives in the current gesture; reported through
     * onCropFinished.
     */
    private boolean isMoved;

    public SimpleCropImageView(Context context) {
        this(context, null);
    }

    public SimpleCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Density-based defaults are set first so that initAttributes can override them from XML. The
     * casts truncate: at density 1.5 handleSize becomes 51 and handleShadowWidth 1, and at density
     * 2 minFrameSize becomes 80 pixels.
     */
    public SimpleCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getDensity();
        handleSize = (int) (34.0f * density);
        handleStrokeWidth = (int) (2.0f * density);
        handleShadowWidth = (int) density;
        minFrameSize = (int) (40.0f * density);
        guideStrokeWidth = frameStrokeWidth = density * 1.0f;
        strokePaint = new Paint();
        overlayPaint = new Paint();
        bitmapPaint = new Paint();
        // Filtering smooths the bitmap when the matrix scales or rotates it in onDraw.
        bitmapPaint.setFilterBitmap(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15.0f * density);
        backgroundPaint = new Paint();
        matrix = new Matrix();
        scale = 1.0f;
        backgroundColor = Color.TRANSPARENT;
        frameColor = Color.WHITE;
        overlayColor = 0xBB000000;
        handleColor = 0x900CAEFF;
        handleColorAlt = 0x90E48C0B;
        handleStrokeColor = Color.WHITE;
        handleStrokeColorAlt = 0x90E48C0B;
        guideColor = 0xBBFFFFFF;
        isMoved = false;
        initAttributes(context, attrs, defStyle, density);
    }

    /**
     * Any attribute missing from the XML keeps the given default; an exception while reading is
     * printed, the fields not yet read keep the values already set, and the TypedArray is recycled
     * in every case. cropMode is set to FREE before reading and no attribute changes it.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle, float density) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.scv_CropImageView, defStyle, 0);
        cropMode = CropMode.FREE;
        try {
            Drawable drawable = ta.getDrawable(R.styleable.scv_CropImageView_scv_img_src);
            if (drawable != null) {
                // Setting a drawable here runs the full image setter path, but viewWidth and
                // viewHeight are still 0 during construction, so setupImageLayout returns early
                // and the layout waits for onLayout.
                setImageDrawable(drawable);
            }
            backgroundColor = ta.getColor(R.styleable.scv_CropImageView_scv_background_color, Color.TRANSPARENT);
            overlayColor = ta.getColor(R.styleable.scv_CropImageView_scv_overlay_color, 0xBB000000);
            frameColor = ta.getColor(R.styleable.scv_CropImageView_scv_frame_color, Color.WHITE);
            handleColor = ta.getColor(R.styleable.scv_CropImageView_scv_handle_color, 0x900CAEFF);
            handleColorAlt = ta.getColor(R.styleable.scv_CropImageView_scv_handle_alt_color, 0x90E48C0B);
            handleStrokeColor = ta.getColor(R.styleable.scv_CropImageView_scv_handle_stroke_color, Color.WHITE);
            handleStrokeColorAlt = ta.getColor(R.styleable.scv_CropImageView_scv_handle_stroke_alt_color, 0x90E48C0B);
            guideColor = ta.getColor(R.styleable.scv_CropImageView_scv_guide_color, 0xBBFFFFFF);
            handleSize = ta.getDimensionPixelSize(R.styleable.scv_CropImageView_scv_handle_size, handleSize);
            touchPadding = ta.getDimensionPixelSize(R.styleable.scv_CropImageView_scv_touch_padding, 0);
            int defaultStrokeWidth = (int) (density * 1.0f);
            frameStrokeWidth = ta.getDimensionPixelSize(R.styleable.scv_CropImageView_scv_frame_stroke_weight, defaultStrokeWidth);
            guideStrokeWidth = ta.getDimensionPixelSize(R.styleable.scv_CropImageView_scv_guide_stroke_weight, defaultStrokeWidth);
            cropEnabled = ta.getBoolean(R.styleable.scv_CropImageView_scv_crop_enabled, true);
            // An out-of-range value falls back to 1.0 rather than to the nearest bound, so 0.005
            // becomes 1.0, not 0.01.
            initialFrameScale = clampOrDefault(ta.getFloat(R.styleable.scv_CropImageView_scv_initial_frame_scale, 1.0f), 0.01f, 1.0f, 1.0f);
            animationEnabled = ta.getBoolean(R.styleable.scv_CropImageView_scv_animation_enabled, true);
            animationDuration = ta.getInt(R.styleable.scv_CropImageView_scv_animation_duration, 100);
            handleShadowEnabled = ta.getBoolean(R.styleable.scv_CropImageView_scv_handle_shadow_enabled, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
    }

    /**
     * Part of the crop frame a touch grabbed. Corner handles map to cropPoints indices LEFT_TOP 0,
     * RIGHT_TOP 1, RIGHT_BOTTOM 2, LEFT_BOTTOM 3; edge handles map to midPoints TOP 0, RIGHT 1,
     * BOTTOM 2, LEFT 3.
     */
    enum CropHandle {
        OUT_OF_BOUNDS,
        CENTER,
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    /**
     * Aspect rule for cropFrame, read by getAspectWidth and getAspectHeight in fitToRatio. Corner
     * drags, and the edge drags built on them, only move points in FREE mode; pinch and interior
     * translation work in every mode.
     */
    public enum CropMode {
        FIT_IMAGE(0),
        RATIO_4_3(1),
        RATIO_3_4(2),
        SQUARE(3),
        RATIO_16_9(4),
        RATIO_9_16(5),
        FREE(6),
        CUSTOM(7),
        CIRCLE(8),
        CIRCLE_SQUARE(9);

        private final int id;

        CropMode(int id) {
            this.id = id;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Quarter-turn steps for rotate; getDegrees is added to angle, and its sign picks the
     * direction rotateEdge turns the crop points.
     */
    public enum RotateAngle {
        ROTATE_90D(90),
        ROTATE_180D(180),
        ROTATE_270D(270),
        ROTATE_M90D(-90),
        ROTATE_M180D(-180),
        ROTATE_M270D(-270);

        private final int degrees;

        RotateAngle(int degrees) {
            this.degrees = degrees;
        }

        public int getDegrees() {
            return degrees;
        }
    }

    public int getHandleSize() {
        return handleSize;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public Uri getSaveUri() {
        return saveUri;
    }

    /*********************************
     * Callback *
     *********************************/

    public interface CropCallback {
        /**
         * Receives the held point in view pixels together with the current imageRect, from
         * setMagImage each time the magnifier is refreshed.
         */
        void onCropPointMoved(float x, float y, RectF imageRect);

        /**
         * Called on ACTION_UP and ACTION_CANCEL with isMoved, true if any move or pinch event
         * arrived in the gesture.
         */
        void onCropFinished(boolean moved);

        /**
         * Must return a view whenever touches arrive, since setMagImage, onSecondPointerDown and
         * endTouch use the result without a null check; its width sets the magnifier bitmap size.
         */
        ImageView getMagnifierView();
    }

    /*********************************
     * Developer APIs *
     *********************************/

    public float getScale() {
        return scale;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Returns the rectangle of the area to be cropped in image coordinates.
     */
    public RectF getActualCropRect() {
        // View pixels become bitmap pixels by dividing by scale and subtracting the image's
        // left-top corner divided the same way. With scale 0.5, imageRect.left 20 and
        // cropFrame.left 70, l = 140 - 40 = 100. The result is clamped at 0 on the low sides and
        // at imageRect.right / scale and imageRect.bottom / scale on the high sides; angle is not
        // taken into account.
        float scaleX = imageRect.left / scale;
        float scaleY = imageRect.top / scale;

        float l = (cropFrame.left / scale) - scaleX;
        float t = (cropFrame.top / scale) - scaleY;
        float r = (cropFrame.right / scale) - scaleX;
        float b = (cropFrame.bottom / scale) - scaleY;

        float fL = Math.max(0.0f, l);
        float fT = Math.max(0.0f, t);
        float fR = Math.min(imageRect.right / scale, r);
        float fB = Math.min(imageRect.bottom / scale, b);

        return new RectF(fL, fT, fR, fB);
    }

    private Bitmap getCroppedBitmapFromUri() throws IOException {
        Bitmap tmp = null;
        InputStream is = null;
        // Decodes only the crop region from sourceUri instead of the whole image, so sourceUri
        // must be set; an IOException from opening or decoding reaches the caller, and the stream
        // is passed to IoUtils.closeQuietly in every case.
        try {
            is = getContext().getContentResolver().openInputStream(sourceUri);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            int originalWidth = decoder.getWidth();
            int originalHeight = decoder.getHeight();
            // The rect is computed in the rotated orientation the user sees, so it must be turned
            // back into the stored orientation before decoding.
            Rect cropRect = calculateCropRect(originalWidth, originalHeight);
            // Rotating by -angle about the origin can push the rect into negative coordinates, and
            // the offset by the full original width or height brings it back. Example: original
            // 400x300, angle 90, rect (0,0,100,50) maps to (0,-100,50,0); top is negative, so it
            // shifts by 300 to (0,200,50,300), the bottom-left strip of the original that becomes
            // the top-left after a 90-degree turn.
            if (angle != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(-angle);
                RectF rotatedRectFloat = new RectF();
                matrix.mapRect(rotatedRectFloat, new RectF(cropRect));
                rotatedRectFloat.offset(
                        rotatedRectFloat.left < 0 ? originalWidth : 0f,
                        rotatedRectFloat.top < 0 ? originalHeight : 0f
                );
                cropRect = new Rect((int) rotatedRectFloat.left,
                        (int) rotatedRectFloat.top, (int) rotatedRectFloat.right, (int) rotatedRectFloat.bottom);
            }
            Bitmap dst = decoder.decodeRegion(cropRect, new BitmapFactory.Options());

            // rotate bitmap
            if (angle != 0) {
                // The region comes out in the stored orientation and is turned by angle to match
                // the display. The intermediate is recycled unless it is the displayed bitmap or
                // the very object rotateBitmap returned.
                Bitmap rotatedBitmap = rotateBitmap(dst);
                if (dst != getBitmap() && dst != rotatedBitmap) {
                    dst.recycle();
                }
                dst = rotatedBitmap;
            }
            tmp = dst;
        } finally {
            IoUtils.closeQuietly(is);
        }
        return tmp;
    }

    /**
     * Crops the displayed bitmap in memory: it rotates the whole bitmap by angle, cuts
     * calculateCropRect from it, and for CIRCLE mode masks the result to a circle. Returns null
     * when the drawable is not a bitmap. calculateCropRect takes the unrotated width and height
     * and swaps them itself for odd quarter turns.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap b = getBitmap();
        if (b == null) {
            return null;
        }
        Bitmap tmp;
        Bitmap dst;
        // rotate bitmap
        tmp = rotateBitmap(b);
        // Calculate the rect of the cropping area
        Rect cropRect = calculateCropRect(b.getWidth(), b.getHeight());
        // Create an image that has been cropped and rotated
        dst = Bitmap.createBitmap(tmp, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), null, false);
        // Bitmap.createBitmap may hand back its source unchanged, so tmp is recycled only when it
        // is neither the result nor the displayed bitmap.
        if (tmp != dst && tmp != b) {
            tmp.recycle();
        }
        if (cropMode == CropMode.CIRCLE) {
            Bitmap dst2 = getCircleBitmap(dst);
            // The uncircled crop is released unless it is the displayed bitmap.
            if (dst != getBitmap()) {
                dst.recycle();
            }
            return dst2;
        }
        return dst;
    }

    /**
     * Rotates about the centre; createBitmap with a matrix sizes the result to the rotated bounds,
     * so a 90-degree turn of 400x300 gives 300x400. With angle 0 the source may come back
     * unchanged, which is why callers compare before recycling.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
    }

    /**
     * Draws an opaque circle and then the bitmap with SRC_IN, which keeps bitmap pixels only where
     * the circle is. The radius is half the shorter side: a 300x200 input gets a circle of radius
     * 100 centred at (150,100), and everything outside it is transparent in the ARGB_8888 output.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(output);
        int cx = bitmap.getWidth() / 2;
        int cy = bitmap.getHeight() / 2;
        int radius = Math.min(cx, cy);
        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        canvas.drawCircle(cx, cy, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public Bitmap getImageBitmap() {
        return getBitmap();
    }

    /**
     * returns edges
     * each xy coordinates float value is from 0.0 to 1.0
     *
     * @return PointF[4]
     */
    public PointF[] getEdge() {
        // Turns the view-pixel crop points into fractions of the image as currently displayed:
        // subtract imageRect's left-top, divide by the displayed width and height (swapped for odd
        // quarter turns), and clamp into 0 to 0.999. With imageRect.left 20, scale 0.5 and
        // imageWidth 800 at angle 0, x 220 gives (220 - 20) / 400 = 0.5. If no points exist yet, a
        // default set is stored first.
        PointF[] bc = new PointF[4];
        if (cropPoints == null) {
            cropPoints = new PointF[4];
            cropPoints[0] = new PointF(0.001f, 0.001f);
            cropPoints[1] = new PointF(0.999f, 0.001f);
            cropPoints[2] = new PointF(0.999f, 0.999f);
            cropPoints[3] = new PointF(0.001f, 0.999f);
        }

        if (imageRect == null) {
            imageRect = transformRect(new RectF(0.0f, 0.0f, imageWidth, imageHeight), matrix);
        }
        for (int i = 0; i < 4; i++) {
            bc[i] = new PointF(cropPoints[i].x, cropPoints[i].y);
            // (angle + 360) / 90 % 2 is 0 for even quarter turns and 1 for odd ones: angle 90
            // gives 450 / 90 = 5, odd, and angle -90 gives 3, also odd. An angle that fits neither
            // branch leaves the point unconverted.
            if ((angle + 360) / 90 % 2 == 0.0f) {
                bc[i].x = (bc[i].x - imageRect.left) / (imageWidth * scale);
                bc[i].y = (bc[i].y - imageRect.top) / (imageHeight * scale);
                bc[i].x = Math.min(Math.max(0f, bc[i].x), 0.999f);
                bc[i].y = Math.min(Math.max(0f, bc[i].y), 0.999f);
            } else if ((angle + 360) / 90 % 2 == 1.0f) {
                bc[i].x = (bc[i].x - imageRect.left) / (imageHeight * scale);
                bc[i].y = (bc[i].y - imageRect.top) / (imageWidth * scale);
                bc[i].x = Math.min(Math.max(0f, bc[i].x), 0.999f);
                bc[i].y = Math.min(Math.max(0f, bc[i].y), 0.999f);
            }
        }

        return bc;
    }

    /**
     * Undoes the display rotation on the fractions from getEdge by turning them a quarter at a
     * time the other way: angle 90 takes one ROTATE_M90D step and angle -180 two ROTATE_90D steps,
     * so the result is in the bitmap's stored orientation.
     */
    public PointF[] getOrgEdge() {
        PointF[] bc = getEdge();
        if ((-angle) != 0f) {
            if ((-angle) > 0f) {
                for (int i = 0; i < ((-angle) / 90); i++) {
                    bc = rotateEdge(bc, RotateAngle.ROTATE_90D);
                }
            } else if ((-angle) < 0f) {
                for (int j = 0; j < ((-(-angle)) / 90); j++) {
                    bc = rotateEdge(bc, RotateAngle.ROTATE_M90D);
                }
            }
        }
        return bc;
    }

    /**
     * Moves a fractional quadrilateral into the frame of an image turned by one quarter. For
     * ROTATE_90D a point (x, y) goes to (1 - y, x) and the indices shift so slot 0 is again the
     * left-top corner: old left-bottom (0.1, 0.9) becomes new left-top (0.1, 0.1). ROTATE_M90D
     * maps (x, y) to (y, 1 - x), so old right-top (0.9, 0.1) becomes new left-top. Only these two
     * values fill the array; a null edge is replaced by a near-full-frame default.
     */
    public static PointF[] rotateEdge(PointF[] edge, RotateAngle rotateAngle) {
        PointF[] nEdge = new PointF[4];
        if (edge == null) {
            edge = new PointF[]{
                    new PointF(0.01f, 0.01f), // left_top
                    new PointF(0.99f, 0.01f), // right_top
                    new PointF(0.99f, 0.99f), // right_bottom
                    new PointF(0.01f, 0.99f) // left_bottom
            };
        }
        if (rotateAngle == RotateAngle.ROTATE_M90D) { // rotate -90
            nEdge[0] = new PointF(edge[1].y, 1.0f - edge[1].x);
            nEdge[1] = new PointF(edge[2].y, 1.0f - edge[2].x);
            nEdge[2] = new PointF(edge[3].y, 1.0f - edge[3].x);
            nEdge[3] = new PointF(edge[0].y, 1.0f - edge[0].x);
        } else if (rotateAngle == RotateAngle.ROTATE_90D) { // rotate 90
            nEdge[1] = new PointF(1.0f - edge[0].y, edge[0].x);
            nEdge[2] = new PointF(1.0f - edge[1].y, edge[1].x);
            nEdge[3] = new PointF(1.0f - edge[2].y, edge[2].x);
            nEdge[0] = new PointF(1.0f - edge[3].y, edge[3].x);
        }
        return nEdge;
    }

    /**
     * Same quarter-turn mapping as the static overload, but applied to the current fractions from
     * getEdge, so the result is ready for setEdge after the turn.
     */
    private PointF[] rotateEdge(RotateAngle rotateAngle) {
        PointF[] bc = getEdge();
        PointF[] nEdge = new PointF[4];
        if (rotateAngle == RotateAngle.ROTATE_M90D) { // rotate -90
            nEdge[0] = new PointF(bc[1].y, 1.0f - bc[1].x);
            nEdge[1] = new PointF(bc[2].y, 1.0f - bc[2].x);
            nEdge[2] = new PointF(bc[3].y, 1.0f - bc[3].x);
            nEdge[3] = new PointF(bc[0].y, 1.0f - bc[0].x);
        } else if (rotateAngle == RotateAngle.ROTATE_90D) { // rotate 90
            nEdge[1] = new PointF(1.0f - bc[0].y, bc[0].x);
            nEdge[2] = new PointF(1.0f - bc[1].y, bc[1].x);
            nEdge[3] = new PointF(1.0f - bc[2].y, bc[2].x);
            nEdge[0] = new PointF(1.0f - bc[3].y, bc[3].x);
        } else {
            // 180 and 270 degrees turn the edges in 90-degree steps the same way.
            nEdge = bc;
            // ROTATE_M270D, for example, runs three ROTATE_M90D steps, and ROTATE_180D two
            // ROTATE_90D steps.
            for (int turned = 0; turned < Math.abs(rotateAngle.getDegrees()); turned += 90) {
                nEdge = rotateEdge(nEdge, rotateAngle.getDegrees() > 0 ? RotateAngle.ROTATE_90D : RotateAngle.ROTATE_M90D);
            }
        }
        return nEdge;
    }

    /**
     * Set interpolator for animations
     */
    public void setInterpolator(Interpolator interpolator) {
        // Dropping the animator makes initAnimator build a new one with this interpolator.
        this.interpolator = interpolator;
        mAnimator = null; // reset
        initAnimator();
    }

    private Animator getAnimator() {
        initAnimator();
        return mAnimator;
    }

    private void initAnimator() {
        if (mAnimator == null) {
            mAnimator = new InterpolatorAnimator(interpolator);
        }
    }

    /**
     * set center of drawing area
     */
    private void setCenter(PointF center) {
        this.center = center;
    }

    /**
     * Returns a neighbouring crop point in bitmap pixels, measured the way setMagImage measures
     * the touched point, so createMagnifierBitmap can aim a guide line at it. For a corner it is
     * the point before it in the order (left-top gets left-bottom, index 3); for an edge it is the
     * corner where that side starts (the top edge, midpoint 0, gets cropPoints[0]). Any other
     * handle leaves the point at (0, 0) before conversion.
     */
    public PointF getPreviousCornerPoint(int pointIndex) {
        PointF previousP = new PointF();
        switch (touchedHandle) {
            case LEFT_TOP:
            case RIGHT_TOP:
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                previousP = cropPoints[(pointIndex + 4 - 1) % 4];
                break;
            case LEFT:
            case TOP:
            case RIGHT:
            case BOTTOM:
                previousP = cropPoints[pointIndex % 4];
                break;
            default:
                break;
        }
        PointF mP = new PointF();
        mP.x = (previousP.x - imageRect.left) / scale;
        mP.y = (previousP.y - imageRect.top) / scale;
        return mP;
    }

    /**
     * Returns cropPoints[(pointIndex + 1) % 4] in bitmap pixels: for left-top that is right-top,
     * and for the top edge it is the corner where the side ends, so the two guide lines of an edge
     * run along the side in opposite directions.
     */
    public PointF getNextCornerPoint(int pointIndex) {
        PointF nextCornerP = cropPoints[(pointIndex + 1) % 4];
        PointF mP = new PointF();
        mP.x = (nextCornerP.x - imageRect.left) / scale;
        mP.y = (nextCornerP.y - imageRect.top) / scale;
        return mP;
    }

    /**
     * Places the bitmap on a black 100x100 canvas, aligned to the sides that were cut off.
     */
    public Bitmap padBitmap(Bitmap bitmap, boolean padLeft, boolean padTop, boolean padRight, boolean padBottom) {
        // The cut side decides alignment: a sample cut on the left is drawn at x = 100 - width so
        // it touches the right border, while one cut on the right stays at x = 0; a 70-pixel-wide
        // sample cut on the left starts at 30. When both sides of an axis were cut, the right or
        // bottom flag wins. Out of memory returns the input unpadded.
        if (bitmap == null) {
            return null;
        }
        try {
            Bitmap padded;
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            padded = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(padded);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            can.drawColor(Color.BLACK);
            can.drawBitmap(bitmap, padRight ? 0.0f : padLeft ? 100 - bmWidth : 0.0f,
                    padBottom ? 0.0f : padTop ? 100 - bmHeight : 0.0f, paint);
            return padded;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * The input is masked to a rounded shape with SRC_IN, and a ring, a handle circle and two
     * guide lines are drawn over it. The lines point from the centre towards the neighbouring crop
     * points. strokeWidth and cornerRadius are treated as dp. Out of memory returns null.
     */
    public Bitmap createMagnifierBitmap(Bitmap bitmap, int shapeIndex, float cornerRadius, float strokeWidth, PointF currentCornerPoint, PointF previousCornerPoint, PointF nextCornerPoint, int handleRadius, Context context) {
        // The input is expected square, as setMagImage makes it: the outer ring has radius half
        // the width, and with cornerRadius set to half the width the rounded mask becomes a
        // circle.
        try {
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap2);
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, context.getResources().getDisplayMetrics());
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, context.getResources().getDisplayMetrics());
            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawARGB(0, 0, 0, 0);
            // This opaque shape is the mask; with SRC_IN the bitmap drawn next keeps only the
            // pixels inside it and the corners stay transparent.
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(bitmap, rect, rect, paint);

            // outer ring
            paint.setAntiAlias(true);
            paint.setColor(0x900CAEFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(bmWidth / 2, bmHeight / 2, bmWidth / 2, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0x900CAEFF);

            final float halfWidth = bmWidth / 2;
            final float halfStroke = strokeWidth / 2f;
            final float radius = halfWidth - halfStroke;

            // direction towards the previous corner
            float dx1 = previousCornerPoint.x - currentCornerPoint.x;
            float dy1 = previousCornerPoint.y - currentCornerPoint.y;
            // Each direction is scaled to length radius, so the guide reaches the inner edge of
            // the ring. A neighbour 30 pixels right and 40 down is 50 away; with radius 99 the
            // factor is 1.98 and the line ends 59.4 right and 79.2 down from the centre.
            float factor1 = radius / (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
            dx1 = dx1 * factor1;
            dy1 = dy1 * factor1;
            // direction towards the next corner
            float dx2 = nextCornerPoint.x - currentCornerPoint.x;
            float dy2 = nextCornerPoint.y - currentCornerPoint.y;
            float factor2 = radius / (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
            dx2 = dx2 * factor2;
            dy2 = dy2 * factor2;
            float r = handleRadius;
            // SRC_OVER restores normal drawing, so the handle ring, its translucent fill and the
            // guide lines paint over the image instead of masking it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(bmWidth / 2, bmHeight / 2, r, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#ffe5f8"));
            paint.setAlpha(80);
            canvas.drawCircle(bmWidth / 2, bmHeight / 2, r - halfStroke, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0x900CAEFF);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Guide lines use half the ring's stroke width.
            paint.setStrokeWidth(halfStroke);
            canvas.drawLine(bmWidth / 2, bmHeight / 2, (bmWidth / 2 + dx1), dy1 + (bmHeight / 2), paint);

            canvas.drawLine(bmWidth / 2, bmHeight / 2, (bmWidth / 2 + dx2), dy2 + (bmHeight / 2), paint);
            return bitmap2;
        } catch (OutOfMemoryError out) {
            return null;
        }
    }

    /**
     * Overlay first, then frame lines, then handles, so handles sit on top. Nothing is drawn while
     * crop is disabled or an animation runs.
     */
    private void drawAll(Canvas canvas) {
        if (!cropEnabled)
            return;

        if (isAnimating) {
            return;
        }
        drawOverlay(canvas);
        drawFrameLines(canvas);
        drawCornerHandles(canvas);
        drawEdgeHandles(canvas);
    }

    /**
     * Shuts down the single-thread executor when the view leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        executor.shutdown();
        super.onDetachedFromWindow();
    }

    /**
     * Paints backgroundColor, then, once initialized, rebuilds the matrix from the current center,
     * scale and angle so changes show on the next frame, and draws the bitmap through it with the
     * crop decoration. A missing or recycled bitmap leaves just the background.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (!initialized) {
            return;
        }
        updateMatrix();
        Bitmap bm = getBitmap();
        if (bm == null || bm.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bm, matrix, bitmapPaint);
        drawAll(canvas);
    }

    /**
     * Recomputes the image layout on every layout pass using the content size from onMeasure.
     * After the first pass initialized is true, so only scale, imageRect and cropFrame are
     * refreshed; the crop points keep their view-pixel positions.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getDrawable() != null) {
            setupImageLayout(viewWidth, viewHeight);
        }
    }

    /**
     * Takes the offered sizes as they are, whatever the measure mode, and keeps the content size
     * for layout: a 1080-pixel width with 16 pixels of padding on each side gives viewWidth 1048.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int viewHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidthSize, viewHeightSize);
        viewWidth = viewWidthSize - getPaddingLeft() - getPaddingRight();
        viewHeight = viewHeightSize - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Returns the live array, so changes made through it move the frame directly.
     */
    public PointF[] getRawEdge() {
        return cropPoints;
    }

    /*********************************
     * Event Handling *
     *********************************/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until layout is done and while crop or the view is disabled, an
        // animation runs, the view is locked, or an image is loading or being processed; three or
        // more pointers are also refused.
        if (!initialized)
            return false;
        if (!cropEnabled)
            return false;
        if (!enabled) {
            return false;
        }
        if (isAnimating) {
            return false;
        }
        if (isLocked) {
            return false;
        }
        if (isLoadingImage.get()) {
            return false;
        }
        if (isProcessing.get()) {
            return false;
        }

        int fingerCount = event.getPointerCount();
        if (fingerCount > 2) {
            return false;
        }

        // ACTION_DOWN picks the handle and shows the magnifier, moves either drag the handle or
        // pinch, and ACTION_UP or ACTION_CANCEL end the gesture and hand interception back to the
        // parent.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                endTouch(event);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondPointerDown(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondPointerUp(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // In pinch mode a move with one finger left does nothing; scaleCropPoints needs
                // both pointers.
                if (isScaling) {
                    if (fingerCount > 1) {
                        scaleCropPoints(event);
                    }
                } else {
                    moveCropPoints(event);
                    // Once a handle is held, the parent may no longer intercept, so a scrolling
                    // container cannot take over the drag.
                    if (touchedHandle != CropHandle.OUT_OF_BOUNDS) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                resetTouch();
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts pinch mode from the distance between pointers 0 and 1 and hides the magnifier, which
     * relies on cropCallback being set.
     */
    private void onSecondPointerDown(MotionEvent event) {
        PointF pointFirst = new PointF(event.getX(0), event.getY(0));
        PointF pointSecond = new PointF(event.getX(1), event.getY(1));
        lastDistance = GeometryUtils.distance(pointFirst, pointSecond);
        isScaling = true;
        cropCallback.getMagnifierView().setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing, so isScaling stays set until the whole gesture ends.
     */
    private void onSecondPointerUp(MotionEvent event) {
    }

    /**
     * Moves all crop points back inside the image rect.
     */
    private void clampAllPoints() {
        // Shifts the whole quadrilateral back inside imageRect, keeping its shape, using the
        // outermost x of the left and right pairs and the outermost y of the top and bottom pairs.
        // With imageRect.left 20 and the leftmost point at 15, every x moves right by 5.
        float minX = Math.min(cropPoints[0].x, cropPoints[3].x);
        float maxX = Math.max(cropPoints[1].x, cropPoints[2].x);
        float minY = Math.min(cropPoints[0].y, cropPoints[1].y);
        float maxY = Math.max(cropPoints[2].y, cropPoints[3].y);

        float l = minX - imageRect.left;
        if (l < 0) {
            for (int bp = 0; bp < 4; bp++) {
                cropPoints[bp].x -= l;
            }
        }
        float r = maxX - imageRect.right;
        if (r > 0) {
            for (int bp = 0; bp < 4; bp++) {
                cropPoints[bp].x -= r;
            }
        }
        float t = minY - imageRect.top;
        if (t < 0) {
            for (int bp = 0; bp < 4; bp++) {
                cropPoints[bp].y -= t;
            }
        }
        float b = maxY - imageRect.bottom;
        if (b > 0) {
            for (int bp = 0; bp < 4; bp++) {
                cropPoints[bp].y -= b;
            }
        }
    }

    /**
     * Tests corners first, then edge midpoints in the order top, right, bottom, left, then the
     * inside of cropFrame, so where hit circles overlap the earlier handle wins. The interior test
     * uses the cropFrame rectangle, not the quadrilateral.
     */
    private void detectTouchedHandle(float x, float y) {
        if (isLeftTopHit(x, y)) {
            touchedHandle = CropHandle.LEFT_TOP;
        } else if (isRightTopHit(x, y)) {
            touchedHandle = CropHandle.RIGHT_TOP;
        } else if (isLeftBottomHit(x, y)) {
            touchedHandle = CropHandle.LEFT_BOTTOM;
        } else if (isRightBottomHit(x, y)) {
            touchedHandle = CropHandle.RIGHT_BOTTOM;
        } else if (isTopHit(x, y)) {
            touchedHandle = CropHandle.TOP;
        } else if (isRightHit(x, y)) {
            touchedHandle = CropHandle.RIGHT;
        } else if (isBottomHit(x, y)) {
            touchedHandle = CropHandle.BOTTOM;
        } else if (isLeftHit(x, y)) {
            touchedHandle = CropHandle.LEFT;
        } else if (isCenterHit(x, y)) {
            touchedHandle = CropHandle.CENTER;
        } else {
            touchedHandle = CropHandle.OUT_OF_BOUNDS;
        }
    }

    /**
     * Refreshes the magnifier for the held handle: finds the point in bitmap pixels, cuts a patch
     * around it from workingBitmap, pads patches cut off at a border, scales the patch to the
     * magnifier's width, decorates it with createMagnifierBitmap and shows it. Nothing happens
     * without a bitmap or with no corner or edge handle held. Failures are logged and reported,
     * for instance the IllegalArgumentException createScaledBitmap throws when the magnifier view
     * has zero width.
     */
    public void setMagImage() {
        if (workingBitmap == null || workingBitmap.isRecycled()) {
            return;
        }
        int pointIndex;
        int cornerIndex = -1;
        float hitX;
        float hitY;
        boolean pad_left;
        boolean pad_top;
        boolean pad_right;
        boolean pad_bottom;
        // cornerIndex 1 means a corner read from cropPoints and 2 an edge read from midPoints;
        // pointIndex is the array slot.
        switch (touchedHandle) {
            case LEFT_TOP:
                pointIndex = 0;
                cornerIndex = 1;
                break;
            case RIGHT_TOP:
                pointIndex = 1;
                cornerIndex = 1;
                break;
            case LEFT_BOTTOM:
                pointIndex = 3;
                cornerIndex = 1;
                break;
            case RIGHT_BOTTOM:
                pointIndex = 2;
                cornerIndex = 1;
                break;
            case TOP:
                pointIndex = 0;
                cornerIndex = 2;
                break;
            case RIGHT:
                pointIndex = 1;
                cornerIndex = 2;
                break;
            case BOTTOM:
                pointIndex = 2;
                cornerIndex = 2;
                break;
            case LEFT:
                pointIndex = 3;
                cornerIndex = 2;
                break;
            default:
                pointIndex = -1;
                break;
        }
        if (pointIndex < 0) {
            return;
        }

        // View pixels become bitmap pixels by removing imageRect's corner and dividing by scale;
        // workingBitmap is turned along with the view, so no further rotation is needed.
        if (cornerIndex == 1) {
            hitX = (cropPoints[pointIndex].x - imageRect.left) / scale;
            hitY = (cropPoints[pointIndex].y - imageRect.top) / scale;
        } else if (cornerIndex != 2) {
            hitX = 0.0f;
            hitY = 0.0f;
        } else {
            hitX = (midPoints[pointIndex].x - imageRect.left) / scale;
            hitY = (midPoints[pointIndex].y - imageRect.top) / scale;
        }

        // 101x101 region around the touched point
        org.opencv.core.Rect rect = new org.opencv.core.Rect((int) (hitX - 50.0f), (int) (hitY - 50.0f), 101, 101);
        // The rect starts 50 pixels left of and above the point and is 101 wide and high, so its
        // bottom-right is x + 101, y + 101. Each side that falls outside workingBitmap is pulled
        // to the border and marked for padding. A touch at (30, 200) on a 1000x1000 bitmap gives
        // left -20, pulled to 0 with pad_left, top 150, right 81 and bottom 251.
        org.opencv.core.Point topLeft = rect.tl();
        org.opencv.core.Point bottomRight = rect.br();

        final float w = workingBitmap.getWidth();
        final float h = workingBitmap.getHeight();
        if (topLeft.x < 0.0) {
            topLeft.x = 0.0;
            pad_left = true;
        } else {
            pad_left = false;
        }
        if (topLeft.y < 0.0) {
            topLeft.y = 0.0;
            pad_top = true;
        } else {
            pad_top = false;
        }
        if (bottomRight.x >= w) {
            bottomRight.x = w - 1.0f;
            pad_right = true;
        } else {
            pad_right = false;
        }
        if (bottomRight.y >= h) {
            bottomRight.y = h - 1.0f;
            pad_bottom = true;
        } else {
            pad_bottom = false;
        }
        int left = (int) topLeft.x;
        int top = (int) topLeft.y;
        int right = (int) bottomRight.x;
        int bottom = (int) bottomRight.y;
        try {
            // The sample spans right - left + 1 by bottom - top + 1 pixels from the adjusted
            // corners.
            Bitmap sampleBitmap = Bitmap.createBitmap(workingBitmap, left, top, right - left + 1, bottom - top + 1);
            Bitmap paddedBitmap = pad_left || pad_top || pad_right || pad_bottom
                    ? padBitmap(sampleBitmap, pad_left, pad_top, pad_right, pad_bottom) : sampleBitmap;

            // The patch is scaled to a square the width of the magnifier view, and half that width
            // becomes the mask's corner radius, which makes the magnifier round.
            float width = cropCallback.getMagnifierView().getWidth();
            int size = (int) width;

            Bitmap scaledSample = Bitmap.createScaledBitmap(paddedBitmap, size, size, true);

            PointF currentCornerPoint = new PointF(hitX, hitY);
            PointF nextCornerPoint = getNextCornerPoint(pointIndex);
            Bitmap magnifierBitmap = createMagnifierBitmap(scaledSample, -1, width / 2.0f, 3.0f, currentCornerPoint,
                    getPreviousCornerPoint(pointIndex), nextCornerPoint, handleSize, getContext());
            // Reports the held point through the callback and makes the magnifier visible before
            // its new image is set.
            setMagSide(hitX, hitY);
            cropCallback.getMagnifierView().setImageBitmap(magnifierBitmap);
        } catch (Exception e) {
            Logger.error(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Sends the held point to the callback via notifyCropHandles, then makes the magnifier visible
     * if a pinch or the end of a gesture had hidden it.
     */
    public void setMagSide(float x, float y) {
        notifyCropHandles();
        if (cropCallback.getMagnifierView().getVisibility() == View.INVISIBLE)
            cropCallback.getMagnifierView().setVisibility(View.VISIBLE);
    }

    /**
     * Reports the current view-pixel position of the held corner or edge midpoint, with imageRect
     * so the receiver can relate it to the image bounds; the interior and no-handle cases report
     * nothing.
     */
    private void notifyCropHandles() {
        switch (touchedHandle) {
            case LEFT_TOP:
                cropCallback.onCropPointMoved(cropPoints[0].x, cropPoints[0].y, imageRect);
                break;
            case RIGHT_TOP:
                cropCallback.onCropPointMoved(cropPoints[1].x, cropPoints[1].y, imageRect);
                break;
            case LEFT_BOTTOM:
                cropCallback.onCropPointMoved(cropPoints[3].x, cropPoints[3].y, imageRect);
                break;
            case RIGHT_BOTTOM:
                cropCallback.onCropPointMoved(cropPoints[2].x, cropPoints[2].y, imageRect);
                break;
            case TOP:
                cropCallback.onCropPointMoved(midPoints[0].x, midPoints[0].y, imageRect);
                break;
            case RIGHT:
                cropCallback.onCropPointMoved(midPoints[1].x, midPoints[1].y, imageRect);
                break;
            case BOTTOM:
                cropCallback.onCropPointMoved(midPoints[2].x, midPoints[2].y, imageRect);
                break;
            case LEFT:
                cropCallback.onCropPointMoved(midPoints[3].x, midPoints[3].y, imageRect);
                break;
            default:
                break;
        }
    }

    /*********************************
     * Crop Frame Control *
     *********************************/

    private void startTouch(MotionEvent event) {
        // A new gesture starts unmoved; the handle is picked from the down position and the
        // magnifier is shown at once, before any movement.
        isMoved = false;
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        detectTouchedHandle(lastTouchX, lastTouchY);
        invalidate();
        setMagImage();
    }

    /**
     * Applies the movement since the previous event to the held handle: corners move freely, edges
     * take only the perpendicular part (dy for top and bottom, dx for left and right), and the
     * interior translates the whole frame. The midpoints are refreshed, the magnifier redrawn, and
     * the event position stored for the next delta.
     */
    private void moveCropPoints(MotionEvent event) {
        // Set even when no handle is held, so any move in the gesture counts as moved.
        isMoved = true;
        float x = event.getX();
        float y = event.getY();
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        switch (touchedHandle) {
            case LEFT_TOP:
                dragTopLeft(dx, dy);
                updateMidPoints();
                break;
            case TOP:
                dragTopEdge(0.0f, dy);
                updateMidPoints();
                break;
            case RIGHT_TOP:
                dragTopRight(dx, dy);
                updateMidPoints();
                break;
            case RIGHT:
                dragRightEdge(dx, 0.0f);
                updateMidPoints();
                break;
            case LEFT_BOTTOM:
                dragBottomLeft(dx, dy);
                updateMidPoints();
                break;
            case LEFT:
                dragLeftEdge(dx, 0.0f);
                updateMidPoints();
                break;
            case RIGHT_BOTTOM:
                dragBottomRight(dx, dy);
                updateMidPoints();
                break;
            case BOTTOM:
                dragBottomEdge(0.0f, dy);
                updateMidPoints();
                break;
            case CENTER:
                translateCropPoints(dx, dy);
                updateMidPoints();
                break;
            default:
                break;
        }
        setMagImage();
        invalidate();
        lastTouchX = x;
        lastTouchY = y;
    }

    /**
     * Moves all four corners by the same delta, then shifts the frame back inside imageRect as a
     * whole.
     */
    private void translateCropPoints(float dx, float dy) {
        for (int i = 0; i < 4; i++) {
            cropPoints[i].x += dx;
            cropPoints[i].y += dy;
        }
        clampAllPoints();
    }

    /**
     * Turns the change in finger distance into an equal outward or inward step of each corner
     * along both axes: nx = diff / (2 * sqrt 2). Spreading the fingers by 28.3 pixels gives nx 10,
     * so each corner moves 10 pixels out in x and y and the frame grows by 20 in each direction.
     */
    private void scaleCropPoints(MotionEvent event) {
        isMoved = true;
        PointF pointFirst = new PointF(event.getX(0), event.getY(0));
        PointF pointSecond = new PointF(event.getX(1), event.getY(1));
        double newDistance = GeometryUtils.distance(pointFirst, pointSecond);
        double diffDistance = newDistance - lastDistance;

        double nx = Math.signum(diffDistance) * Math.abs(diffDistance / 2 / Math.sqrt(2));
        for (int i = 0; i < 4; i++) {
            float lastX = cropPoints[i].x;
            float lastY = cropPoints[i].y;
            int xSign = (i == 0 || i == 3) ? -1 : 1;
            int ySign = (i == 0 || i == 1) ? -1 : 1;

            cropPoints[i].x += xSign * nx;
            cropPoints[i].y += ySign * nx;
            // Checked after each corner moves: an axis that would make the frame thinner than
            // minFrameSize is put back for that corner only, and the corner is then clamped to the
            // image.
            if (isWidthTooSmall()) {
                cropPoints[i].x = lastX;
            }
            if (isHeightTooSmall()) {
                cropPoints[i].y = lastY;
            }
            clampToBounds();
        }

        updateMidPoints();

        invalidate();

        // Storing the new distance makes the next step use only the change since this event.
        lastDistance = newDistance;
    }

    /**
     * check width of crop frame too small.
     */
    private boolean isWidthTooSmall() {
        // Width between the inner left point and the inner right point, so a skewed frame is
        // judged by its narrowest span.
        float frameW = getFrameW();
        return (frameW < minFrameSize);
    }

    /**
     * check height of crop frame too small.
     */
    private boolean isHeightTooSmall() {
        float frameH = getFrameH();
        return (frameH < minFrameSize);
    }

    /**
     * Recomputes each side's midpoint from its two corners in the same order as setEdge.
     */
    private void updateMidPoints() {
        midPoints[0].x = (cropPoints[0].x + cropPoints[1].x) / 2;
        midPoints[0].y = (cropPoints[0].y + cropPoints[1].y) / 2;
        midPoints[1].x = (cropPoints[1].x + cropPoints[2].x) / 2;
        midPoints[1].y = (cropPoints[1].y + cropPoints[2].y) / 2;
        midPoints[2].x = (cropPoints[2].x + cropPoints[3].x) / 2;
        midPoints[2].y = (cropPoints[2].y + cropPoints[3].y) / 2;
        midPoints[3].x = (cropPoints[3].x + cropPoints[0].x) / 2;
        midPoints[3].y = (cropPoints[3].y + cropPoints[0].y) / 2;
    }

    /**
     * Moves each crop point that lies outside the image rect back onto its border.
     */
    private void clampToBounds() {
        // Clamps each corner only on its own outer sides: left-top on left and top, right-top on
        // right and top, right-bottom on right and bottom, left-bottom on left and bottom. Unlike
        // clampAllPoints it moves single points, so the shape can change.
        float diffLeftTopX = cropPoints[0].x - imageRect.left;
        if (diffLeftTopX < 0) {
            cropPoints[0].x -= diffLeftTopX;
        }
        float diffLeftBottomX = cropPoints[3].x - imageRect.left;
        if (diffLeftBottomX < 0) {
            cropPoints[3].x -= diffLeftBottomX;
        }
        float diffRightTopX = cropPoints[1].x - imageRect.right;
        if (diffRightTopX > 0) {
            cropPoints[1].x -= diffRightTopX;
        }
        float diffRightBottomX = cropPoints[2].x - imageRect.right;
        if (diffRightBottomX > 0) {
            cropPoints[2].x -= diffRightBottomX;
        }
        float diffLeftTopY = cropPoints[0].y - imageRect.top;
        if (diffLeftTopY < 0) {
            cropPoints[0].y -= diffLeftTopY;
        }
        float diffRightTopY = cropPoints[1].y - imageRect.top;
        if (diffRightTopY < 0) {
            cropPoints[1].y -= diffRightTopY;
        }
        float diffRightBottomY = cropPoints[2].y - imageRect.bottom;
        if (diffRightBottomY > 0) {
            cropPoints[2].y -= diffRightBottomY;
        }
        float diffLeftBottomY = cropPoints[3].y - imageRect.bottom;
        if (diffLeftBottomY > 0) {
            cropPoints[3].y -= diffLeftBottomY;
        }
    }

    /**
     * Darkens everything outside the quadrilateral: clipping with DIFFERENCE removes the crop
     * shape from the drawable area before overlayColor fills the rest of the canvas. save and
     * restore keep the clip from affecting the frame and handles drawn afterwards.
     */
    private void drawOverlay(Canvas canvas) {
        overlayPaint.setAntiAlias(true);
        overlayPaint.setFilterBitmap(true);
        overlayPaint.setColor(overlayColor);
        overlayPaint.setStyle(Paint.Style.FILL);
        // Clip outer rect
        Path path = new Path();
        path.moveTo(cropPoints[0].x, cropPoints[0].y);
        path.lineTo(cropPoints[1].x, cropPoints[1].y);
        path.lineTo(cropPoints[2].x, cropPoints[2].y);
        path.lineTo(cropPoints[3].x, cropPoints[3].y);

        path.close();
        canvas.save();
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(overlayColor);
        canvas.restore();
    }

    /**
     * Outlines the quadrilateral side by side in the handle stroke colour, or its alternate when
     * the corners are out of order.
     */
    private void drawFrameLines(Canvas canvas) {
        int c = hasCornersInOrder() ? handleStrokeColor : handleStrokeColorAlt;
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(c);
        strokePaint.setStrokeWidth(frameStrokeWidth);
        canvas.drawLine(cropPoints[0].x, cropPoints[0].y, cropPoints[1].x, cropPoints[1].y, strokePaint);
        canvas.drawLine(cropPoints[1].x, cropPoints[1].y, cropPoints[2].x, cropPoints[2].y, strokePaint);
        canvas.drawLine(cropPoints[2].x, cropPoints[2].y, cropPoints[3].x, cropPoints[3].y, strokePaint);
        canvas.drawLine(cropPoints[3].x, cropPoints[3].y, cropPoints[0].x, cropPoints[0].y, strokePaint);
    }

    /**
     * Returns true if each crop point lies in a different quadrant around their centroid.
     */
    public boolean hasCornersInOrder() {
        // Sorts each point into a quadrant around the centroid (mean of the points); a point on a
        // centroid line gets key -1, and points sharing a key overwrite each other, so fewer than
        // four keys means false. Only distinct quadrants are checked, not which index holds which.
        // A frame where two corners both lie left of and above the centroid gives false, and the
        // view switches to the alternate colours.
        if (cropPoints == null) {
            return false;
        }
        PointF centroid = new PointF();
        int count = cropPoints.length;
        for (PointF p : cropPoints) {
            centroid.x += p.x / count;
            centroid.y += p.y / count;
        }
        Map<Integer, PointF> map = new HashMap<>();

        for (PointF p : cropPoints) {
            int key;
            if (p.x < centroid.x && p.y < centroid.y) {
                //Top left
                key = 0;
            } else if (p.x > centroid.x && p.y < centroid.y) {
                // Top right
                key = 1;
            } else if (p.x < centroid.x && p.y > centroid.y) {
                // Bottom left
                key = 2;
            } else if (p.x > centroid.x && p.y > centroid.y) {
                // Bottom right
                key = 3;
            } else {
                key = -1;
            }
            map.put(key, p);
        }
        return map.size() == 4;
    }

    /**
     * Each handle is a stroked ring of radius handleSize with a filled disc of radius handleSize -
     * handleShadowWidth inside it, coloured by whether the corners are in order.
     */
    private void drawCornerHandles(Canvas canvas) {
        int h;
        int c;
        if (hasCornersInOrder()) {
            h = handleStrokeColor;
            c = handleColor;
        } else {
            h = handleStrokeColorAlt;
            c = handleColorAlt;
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(handleStrokeWidth);
        strokePaint.setColor(h);
        canvas.drawCircle(cropPoints[0].x, cropPoints[0].y, handleSize, strokePaint);
        canvas.drawCircle(cropPoints[1].x, cropPoints[1].y, handleSize, strokePaint);
        canvas.drawCircle(cropPoints[2].x, cropPoints[2].y, handleSize, strokePaint);
        canvas.drawCircle(cropPoints[3].x, cropPoints[3].y, handleSize, strokePaint);

        strokePaint.setStyle(Paint.Style.FILL);

        strokePaint.setColor(c);
        canvas.drawCircle(cropPoints[0].x, cropPoints[0].y, handleSize - handleShadowWidth, strokePaint);
        canvas.drawCircle(cropPoints[1].x, cropPoints[1].y, handleSize - handleShadowWidth, strokePaint);
        canvas.drawCircle(cropPoints[2].x, cropPoints[2].y, handleSize - handleShadowWidth, strokePaint);
        canvas.drawCircle(cropPoints[3].x, cropPoints[3].y, handleSize - handleShadowWidth, strokePaint);
    }

    /**
     * Same ring and disc as the corner handles, drawn at the four side midpoints.
     */
    private void drawEdgeHandles(Canvas canvas) {
        int h;
        int c;
        if (hasCornersInOrder()) {
            h = handleStrokeColor;
            c = handleColor;
        } else {
            h = handleStrokeColorAlt;
            c = handleColorAlt;
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(handleStrokeWidth);
        strokePaint.setColor(h);
        canvas.drawCircle(midPoints[0].x, midPoints[0].y, handleSize, strokePaint);
        canvas.drawCircle(midPoints[1].x, midPoints[1].y, handleSize, strokePaint);
        canvas.drawCircle(midPoints[2].x, midPoints[2].y, handleSize, strokePaint);
        canvas.drawCircle(midPoints[3].x, midPoints[3].y, handleSize, strokePaint);

        strokePaint.setStyle(Paint.Style.FILL);

        strokePaint.setColor(c);
        canvas.drawCircle(midPoints[0].x, midPoints[0].y, handleSize - handleShadowWidth, strokePaint);
        canvas.drawCircle(midPoints[1].x, midPoints[1].y, handleSize - handleShadowWidth, strokePaint);
        canvas.drawCircle(midPoints[2].x, midPoints[2].y, handleSize - handleShadowWidth, strokePaint);
        canvas.drawCircle(midPoints[3].x, midPoints[3].y, handleSize - handleShadowWidth, strokePaint);
    }

    private float square(float x) {
        return x * x;
    }

    /**
     * Compares squared distances, avoiding a square root: with handleSize 68 and touchPadding 0, a
     * touch 60 pixels away gives 3600 against 4624 and hits.
     */
    private boolean isLeftTopHit(float x, float y) {
        float dx = (x - cropPoints[0].x);
        float dy = (y - cropPoints[0].y);
        float distanceSquare = dx * dx + dy * dy;
        return square(handleSize + touchPadding) >= distanceSquare;
    }

    private boolean isRightTopHit(float x, float y) {
        float dx = x - cropPoints[1].x;
        float dy = y - cropPoints[1].y;
        float distanceSquare = dx * dx + dy * dy;
        return square(handleSize + touchPadding) >= distanceSquare;
    }

    private boolean isLeftBottomHit(float x, float y) {
        float dx = x - cropPoints[3].x;
        float dy = y - cropPoints[3].y;
        float distanceSquare = dx * dx + dy * dy;
        return square(handleSize + touchPadding) >= distanceSquare;
    }

    private boolean isRightBottomHit(float x, float y) {
        float dx = x - cropPoints[2].x;
        float dy = y - cropPoints[2].y;
        float distanceSquare = dx * dx + dy * dy;
        return square(handleSize + touchPadding) >= distanceSquare;
    }

    /**
     * Edge handles get twice the touch padding of corner handles; with handleSize 68 and padding
     * 10 the hit radius is 88 against 78 for corners.
     */
    private boolean isTopHit(float x, float y) {
        float dx = x - midPoints[0].x;
        float dy = y - midPoints[0].y;
        float distanceSquare = dx * dx + dy * dy;
        return square(handleSize + (touchPadding * 2)) >= distanceSquare;
    }

    private boolean isRightHit(float x, float y) {
        float dx = x - midPoints[1].x;
        float dy = y - midPoints[1].y;
        float distanceSquare = dx * dx + dy * dy;
        return square(handleSize + (touchPadding * 2)) >= distanceSquare;
    }

    private boolean isBottomHit(float x, float y) {
        float dx = x - midPoints[2].x;
        float dy = y - midPoints[2].y;
        float distanceSquare = dx * dx + dy * dy;
        return square(handleSize + (touchPadding * 2)) >= distanceSquare;
    }

    private boolean isLeftHit(float x, float y) {
        float dx = x - midPoints[3].x;
        float dy = y - midPoints[3].y;
        float distanceSquare = dx * dx + dy * dy;
        return square(handleSize + (touchPadding * 2)) >= distanceSquare;
    }

    /**
     * Tests the axis-aligned cropFrame, inclusive on all sides, and sets touchedHandle itself as
     * well as returning the result.
     */
    private boolean isCenterHit(float x, float y) {
        if (cropFrame.left <= x && cropFrame.right >= x && cropFrame.top <= y && cropFrame.bottom >= y) {
            touchedHandle = CropHandle.CENTER;
            return true;
        }
        return false;
    }

    /**
     * Ends a cancelled gesture like endTouch but leaves the magnifier's visibility as it is.
     */
    private void resetTouch() {
        if (cropCallback != null) {
            cropCallback.onCropFinished(isMoved);
        }
        touchedHandle = CropHandle.OUT_OF_BOUNDS;
        isScaling = false;
        invalidate();
    }

    /**
     * Reports the gesture's result, drops the handle and pinch mode, redraws and hides the
     * magnifier; hiding it uses cropCallback directly, so the callback must be set.
     */
    private void endTouch(MotionEvent event) {
        if (cropCallback != null) {
            cropCallback.onCropFinished(isMoved);
        }
        touchedHandle = CropHandle.OUT_OF_BOUNDS;
        isScaling = false;
        invalidate();
        cropCallback.getMagnifierView().setVisibility(View.INVISIBLE);
    }

    /*********************************
     * State Save/Restoration Methods *
     *********************************/

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves configuration, angle and crop parameters; the crop points, scale and bitmaps are
        // not part of the saved state, and isEnabledFlag and isReadyFlag are left false.
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);

        ss.cropMode = this.cropMode;
        ss.backgroundColor = this.backgroundColor;
        ss.overlayColor = this.overlayColor;
        ss.frameColor = this.frameColor;
        ss.handleSize = this.handleSize;
        ss.touchPadding = this.touchPadding;
        ss.minFrameSize = this.minFrameSize;
        ss.customRatioX = this.customRatio.x;
        ss.customRatioY = this.customRatio.y;
        ss.frameStrokeWidth = this.frameStrokeWidth;
        ss.guideStrokeWidth = this.guideStrokeWidth;
        ss.cropEnabled = this.cropEnabled;
        ss.handleColor = this.handleColor;
        ss.guideColor = this.guideColor;
        ss.initialFrameScale = this.initialFrameScale;
        ss.angle = this.angle;
        ss.animationEnabled = this.animationEnabled;
        ss.animationDuration = this.animationDuration;

        ss.initialAngle = this.initialAngle;
        ss.sourceUri = this.sourceUri;
        ss.saveUri = this.saveUri;
        ss.compressFormat = this.compressFormat;
        ss.compressQuality = this.compressQuality;
        ss.debugMode = this.debugMode;
        ss.outputMaxWidth = this.outputMaxWidth;
        ss.outputMaxHeight = this.outputMaxHeight;
        ss.outputWidth = this.outputWidth;
        ss.outputHeight = this.outputHeight;
        ss.handleShadowEnabled = this.handleShadowEnabled;
        ss.cropLeft = this.cropLeft;
        ss.cropTop = this.cropTop;
        ss.cropRight = this.cropRight;
        ss.cropBottom = this.cropBottom;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // The cast expects state produced by onSaveInstanceState above. Values are assigned
        // without a redraw or new layout, and colours with no saved field, such as the alternate
        // handle colours, keep their current values.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.cropMode = ss.cropMode;
        this.backgroundColor = ss.backgroundColor;
        this.overlayColor = ss.overlayColor;
        this.frameColor = ss.frameColor;

        this.handleSize = ss.handleSize;
        this.touchPadding = ss.touchPadding;
        this.minFrameSize = ss.minFrameSize;
        this.customRatio = new PointF(ss.customRatioX, ss.customRatioY);
        this.frameStrokeWidth = ss.frameStrokeWidth;
        this.guideStrokeWidth = ss.guideStrokeWidth;
        this.cropEnabled = ss.cropEnabled;
        this.handleColor = ss.handleColor;
        this.guideColor = ss.guideColor;
        this.initialFrameScale = ss.initialFrameScale;
        this.angle = ss.angle;
        this.animationEnabled = ss.animationEnabled;

        this.animationDuration = ss.animationDuration;
        this.initialAngle = ss.initialAngle;

        this.sourceUri = ss.sourceUri;
        this.saveUri = ss.saveUri;

        this.compressFormat = ss.compressFormat;
        this.compressQuality = ss.compressQuality;

        this.debugMode = ss.debugMode;

        this.outputMaxWidth = ss.outputMaxWidth;
        this.outputMaxHeight = ss.outputMaxHeight;
        this.outputWidth = ss.outputWidth;
        this.outputHeight = ss.outputHeight;
        this.handleShadowEnabled = ss.handleShadowEnabled;

        this.cropLeft = ss.cropLeft;
        this.cropTop = ss.cropTop;
        this.cropRight = ss.cropRight;
        this.cropBottom = ss.cropBottom;
    }

    /**
     * Parcel form of the saved view state. The Parcel constructor reads fields in exactly the
     * order writeToParcel writes them; adding, removing or reordering a field on one side without
     * the other shifts every later value.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        CropMode cropMode;
        int backgroundColor;
        int overlayColor;
        int frameColor;
        boolean isEnabledFlag;
        boolean isReadyFlag;
        int handleSize;
        int touchPadding;
        float minFrameSize;
        float customRatioX;
        float customRatioY;
        float frameStrokeWidth;
        float guideStrokeWidth;
        boolean cropEnabled;
        int handleColor;
        int guideColor;
        float initialFrameScale;
        float angle;
        boolean animationEnabled;
        int animationDuration;
        int initialAngle;
        Uri sourceUri;
        Uri saveUri;
        Bitmap.CompressFormat compressFormat;
        int compressQuality;
        boolean debugMode;
        int outputMaxWidth;
        int outputMaxHeight;
        int outputWidth;
        int outputHeight;
        boolean handleShadowEnabled;
        int cropLeft;
        int cropTop;
        int cropRight;
        int cropBottom;

        SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        SavedState(Parcel parcel) {
            super(parcel);
            // Enums go through the parcel as Serializable values.
            cropMode = (CropMode) parcel.readSerializable();
            backgroundColor = parcel.readInt();

            overlayColor = parcel.readInt();
            frameColor = parcel.readInt();
            isEnabledFlag = parcel.readInt() != 0;
            isReadyFlag = parcel.readInt() != 0;

            handleSize = parcel.readInt();
            touchPadding = parcel.readInt();
            minFrameSize = parcel.readFloat();
            customRatioX = parcel.readFloat();

            customRatioY = parcel.readFloat();
            frameStrokeWidth = parcel.readFloat();
            guideStrokeWidth = parcel.readFloat();
            cropEnabled = parcel.readInt() != 0;

            handleColor = parcel.readInt();
            guideColor = parcel.readInt();
            initialFrameScale = parcel.readFloat();
            angle = parcel.readFloat();

            animationEnabled = parcel.readInt() != 0;
            animationDuration = parcel.readInt();

            initialAngle = parcel.readInt();
            // Uri's class loader is passed so the parcel can recreate Uri objects; a null Uri
            // written by writeParcelable reads back as null.
            sourceUri = parcel.readParcelable(Uri.class.getClassLoader());
            saveUri = parcel.readParcelable(Uri.class.getClassLoader());
            compressFormat = (Bitmap.CompressFormat) parcel.readSerializable();
            compressQuality = parcel.readInt();
            debugMode = parcel.readInt() != 0;
            outputMaxWidth = parcel.readInt();
            outputMaxHeight = parcel.readInt();
            outputWidth = parcel.readInt();
            outputHeight = parcel.readInt();
            handleShadowEnabled = parcel.readInt() != 0;
            cropLeft = parcel.readInt();
            cropTop = parcel.readInt();
            cropRight = parcel.readInt();
            cropBottom = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);

            parcel.writeSerializable(this.cropMode);
            parcel.writeInt(this.backgroundColor);
            parcel.writeInt(this.overlayColor);
            parcel.writeInt(this.frameColor);
            parcel.writeInt(this.isEnabledFlag ? 1 : 0);
            parcel.writeInt(this.isReadyFlag ? 1 : 0);
            parcel.writeInt(this.handleSize);
            parcel.writeInt(this.touchPadding);
            parcel.writeFloat(this.minFrameSize);
            parcel.writeFloat(this.customRatioX);
            parcel.writeFloat(this.customRatioY);
            parcel.writeFloat(this.frameStrokeWidth);
            parcel.writeFloat(this.guideStrokeWidth);
            parcel.writeInt(this.cropEnabled ? 1 : 0);
            parcel.writeInt(this.handleColor);
            parcel.writeInt(this.guideColor);
            parcel.writeFloat(this.initialFrameScale);
            parcel.writeFloat(this.angle);
            parcel.writeInt(this.animationEnabled ? 1 : 0);
            parcel.writeInt(this.animationDuration);

            // Crop Parameters
            parcel.writeInt(this.initialAngle);
            parcel.writeParcelable(this.sourceUri, flags);
            parcel.writeParcelable(this.saveUri, flags);
            parcel.writeSerializable(this.compressFormat);
            parcel.writeInt(this.compressQuality);
            parcel.writeInt(this.debugMode ? 1 : 0);
            parcel.writeInt(this.outputMaxWidth);
            parcel.writeInt(this.outputMaxHeight);
            parcel.writeInt(this.outputWidth);
            parcel.writeInt(this.outputHeight);
            parcel.writeInt(this.handleShadowEnabled ? 1 : 0);
            parcel.writeInt(this.cropLeft);
            parcel.writeInt(this.cropTop);
            parcel.writeInt(this.cropRight);
            parcel.writeInt(this.cropBottom);
        }
    }

    /**
     * Maps the normalized crop points to view coordinates.
     */
    public void updateCropPoints() {
        // rotate and scale
        if (cropPoints == null || midPoints == null) {
            return;
        }
        // Scales fractions in place by the displayed width and height (swapped for odd quarter
        // turns) and then offsets by imageRect's left-top. With imageWidth 800, imageHeight 600,
        // scale 0.5, angle 0 and imageRect at (40, 100), (0.5, 0.25) becomes (200, 75) and then
        // (240, 175). A second call would scale pixel values again, so it must run once per
        // setEdge; setupImageLayout calls it only while uninitialized.
        float currentWidth = 0;
        float currentHeight = 0;
        if ((angle + 360) / 90 % 2 == 1.0f) {
            currentWidth = imageHeight;
            currentHeight = imageWidth;
        } else if ((angle + 360) / 90 % 2 == 0.0f) {
            currentWidth = imageWidth;
            currentHeight = imageHeight;
        }
        for (int bp = 0; bp < 4; bp++) {
            cropPoints[bp].x *= currentWidth * scale;
            cropPoints[bp].y *= currentHeight * scale;
            midPoints[bp].x *= currentWidth * scale;
            midPoints[bp].y *= currentHeight * scale;
        }
        if (imageRect == null) {
            imageRect = transformRect(new RectF(0.0f, 0.0f, imageWidth, imageHeight), matrix);
        }

        for (int bp = 0; bp < 4; bp++) {
            cropPoints[bp].offset(imageRect.left, imageRect.top);
            midPoints[bp].offset(imageRect.left, imageRect.top);
        }
    }

    /**
     * AspectRatio width
     */
    private float getRatioX() {
        // Same ratio table as getAspectWidth, but FREE and any unlisted mode give 1 instead of a
        // caller default.
        switch (cropMode) {
            case FIT_IMAGE:
                return imageRect.width();
            case RATIO_4_3:
                return 4;
            case RATIO_3_4:
                return 3;
            case SQUARE:
                return 1;
            case RATIO_16_9:
                return 16;
            case RATIO_9_16:
                return 9;
            case CUSTOM:
                return customRatio.x;
            case CIRCLE:
                return 1;
            case CIRCLE_SQUARE:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * AspectRatio width
     */
    private float getAspectWidth(float defaultValue) {
        // FIT_IMAGE returns imageRect's own width, so fitToRatio covers the whole image; FREE
        // returns defaultValue, which fitToRatio passes as the target's width, giving the target's
        // own ratio.
        switch (cropMode) {
            case FIT_IMAGE:
                return imageRect.width();
            case RATIO_4_3:
                return 4;
            case RATIO_3_4:
                return 3;
            case SQUARE:
                return 1;
            case RATIO_16_9:
                return 16;
            case RATIO_9_16:
                return 9;
            case FREE:
                return defaultValue;
            case CUSTOM:
                return customRatio.x;
            case CIRCLE:
                return 1;
            case CIRCLE_SQUARE:
                return 1;
        }
        return defaultValue;
    }

    /**
     * AspectRatio height
     */
    private float getRatioY() {
        // Height counterpart of getRatioX, with 1 for FREE.
        switch (cropMode) {
            case FIT_IMAGE:
                return imageRect.height();
            case RATIO_4_3:
                return 3;
            case RATIO_3_4:
                return 4;
            case SQUARE:
                return 1;
            case RATIO_16_9:
                return 9;
            case RATIO_9_16:
                return 16;
            case CUSTOM:
                return customRatio.y;
            case CIRCLE:
                return 1;
            case CIRCLE_SQUARE:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * AspectRatio height
     */
    private float getAspectHeight(float defaultValue) {
        // Height counterpart of getAspectWidth: RATIO_4_3 yields width 4 and height 3, RATIO_3_4
        // the reverse.
        switch (cropMode) {
            case FIT_IMAGE:
                return imageRect.height();
            case RATIO_4_3:
                return 3;
            case RATIO_3_4:
                return 4;
            case SQUARE:
                return 1;
            case RATIO_16_9:
                return 9;
            case RATIO_9_16:
                return 16;
            case FREE:
                return defaultValue;
            case CUSTOM:
                return customRatio.y;
            case CIRCLE:
                return 1;
            case CIRCLE_SQUARE:
                return 1;
        }
        return defaultValue;
    }

    /**
     * set custom aspect ratio
     *
     * @param duration animation duration
     */
    public void setCustomRatio(int ratioX, int ratioY, int duration) {

        // A zero on either side leaves mode and ratio unchanged; otherwise the mode switches to
        // CUSTOM and cropFrame moves to the new ratio over duration.
        if (ratioX != 0 && ratioY != 0) {
            cropMode = CropMode.CUSTOM;
            customRatio = new PointF(ratioX, ratioY);
            animateToCropRect(duration);
        }
    }

    /**
     * set custom aspect ratio
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.setCustomRatio(ratioX, ratioY, animationDuration);
    }

    public void setCropMode(CropMode mode, int duration) {
        // CUSTOM chosen here becomes a 1:1 custom ratio animated over animationDuration, not the
        // given duration.
        if (mode == CropMode.CUSTOM) {
            this.setCustomRatio(1, 1);
        } else {
            cropMode = mode;
            animateToCropRect(duration);
        }
    }

    public void setCropMode(CropMode mode) {
        setCropMode(mode, animationDuration);
    }

    public void setDebug(boolean debug) {
        debugMode = debug;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        invalidate();
    }

    public void setGuideColor(int guideColor) {
        this.guideColor = guideColor;
        invalidate();
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
        invalidate();
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    /**
     * Out-of-range values fall back to 1.0; the new scale applies from the next fitToRatio.
     */
    public void setInitialFrameScale(float initialScale) {
        initialFrameScale = clampOrDefault(initialScale, 0.01f, 1.0f, 1.0f);
    }

    /**
     * Converted at the current density: 40 dp at density 2 gives 80 pixels.
     */
    public void setMinFrameSizeInDp(int dp) {
        minFrameSize = dp * getDensity();
    }

    public void setMinFrameSizeInPx(int px) {
        minFrameSize = px;
    }

    /**
     * Truncated to whole pixels: 10 dp at density 1.5 gives 15, and 11 dp gives 16.
     */
    public void setHandleSizeInDp(int dp) {
        this.handleSize = (int) (dp * getDensity());
    }

    public void setTouchPaddingInDp(int dp) {
        this.touchPadding = (int) (dp * getDensity());
    }

    /**
     * Not truncated, unlike the handle size: 1 dp at density 1.5 stays 1.5.
     */
    public void setFrameStrokeWeightInDp(int dp) {
        frameStrokeWidth = dp * getDensity();
        invalidate();
    }

    public void setGuideStrokeWeightInDp(int dp) {
        guideStrokeWidth = dp * getDensity();
        invalidate();
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    /**
     * Setting a width clears any fixed height, and setOutputHeight does the reverse.
     */
    public void setOutputWidth(int width) {
        outputWidth = width;
        outputHeight = 0;
    }

    public void setOutputHeight(int height) {
        outputHeight = height;
        outputWidth = 0;
    }

    /**
     * Returns value only inside [minValue, maxValue], bounds included; anything else yields
     * defaultValue, not the nearest bound.
     */
    private float clampOrDefault(float value, float minValue, float maxValue, float defaultValue) {
        if (value < minValue || value > maxValue) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Returns the largest rect of the current aspect ratio centered in the given rect,
     * scaled by the initial frame scale.
     */
    private RectF fitToRatio(RectF targetRect) {
        // Centres the largest rectangle of the mode's ratio inside the target, then shrinks it
        // about its centre by initialFrameScale. For a 400x300 target at (0,0) in SQUARE mode, the
        // crop ratio 1 is below the source ratio 1.33, so the width is cut to 300 around x 200,
        // giving (50,0,350,300); with initialFrameScale 0.8 the result is (80,30,320,270).
        float cropRatioWidth = getAspectWidth(targetRect.width());
        float cropRatioHeight = getAspectHeight(targetRect.height());
        float sourceRatio = targetRect.width() / targetRect.height();
        float cropRatio = cropRatioWidth / cropRatioHeight;

        float l = targetRect.left;
        float t = targetRect.top;
        float r = targetRect.right;
        float b = targetRect.bottom;

        // limit
        if (cropRatio >= sourceRatio) {
            float half = (t + b) * 0.5f;
            float w = targetRect.width() / cropRatio * 0.5f;
            b = half + w;
            t = half - w;
        } else if (cropRatio < sourceRatio) {
            float half = (l + r) * 0.5f;
            float w = targetRect.height() * cropRatio * 0.5f;
            r = half + w;
            l = half - w;
        }

        float width = r - l;
        float height = b - t;
        float centerX = l + width / 2;
        float centerY = t + height / 2;
        float halfW = width * initialFrameScale / 2;
        float halfH = height * initialFrameScale / 2;
        return new RectF(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
    }

    /**
     * Reset all parameters.
     */
    private void resetCropState() {
        // Clears the source and save Uris and the crop insets and returns angle to initialAngle,
        // but leaves the crop points alone; it does nothing while an image is loading.
        if (isLoadingImage.get()) {
            return;
        }
        sourceUri = null;
        saveUri = null;
        cropLeft = 0;
        cropTop = 0;
        cropRight = 0;
        cropBottom = 0;
        angle = initialAngle;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        sourceBitmap = bitmap;
        workingBitmap = bitmap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        initialized = false;
        resetCropState();
        setImageDrawableInternal(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        initialized = false;
        resetCropState();
        super.setImageResource(resId);
        refreshImageLayout();
    }

    @Override
    public void setImageURI(Uri uri) {
        initialized = false;
        super.setImageURI(uri);
        refreshImageLayout();
    }

    /**
     * Sets the drawable through the superclass, bypassing this class's override, then lays it out.
     */
    private void setImageDrawableInternal(Drawable drawable) {
        super.setImageDrawable(drawable);
        refreshImageLayout();
    }

    private void refreshImageLayout() {
        // Whichever setter gave the image, its bitmap drives the scale and the magnifier.
        sourceBitmap = workingBitmap = getBitmap();
        // Without a drawable nothing is laid out; with a zero view size setupImageLayout returns
        // and onLayout retries later.
        if (getDrawable() != null) {
            setupImageLayout(viewWidth, viewHeight);
        }
    }

    /**
     * Order matters: computeScale fills imageWidth and imageHeight, which updateMatrix needs, and
     * the matrix yields imageRect, which fitToRatio and updateCropPoints measure against. Zero
     * width or height skips everything and leaves initialized unchanged.
     */
    private void setupImageLayout(int viewWidth, int viewHeight) {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (!initialized) {
            // The centre of the content area in view coordinates: viewWidth 1048 with left padding
            // 16 gives x 540.
            setCenter(new PointF(viewWidth * 0.5f + getPaddingLeft(), viewHeight * 0.5f + getPaddingTop()));
        }
        setScale(computeScale(viewWidth, viewHeight, angle));
        updateMatrix();

        imageRect = transformRect(new RectF(0.0f, 0.0f, imageWidth, imageHeight), matrix);
        cropFrame = fitToRatio(imageRect);

        if (!initialized) {
            // Crop points are converted from fractions only on the first layout after setEdge, an
            // image change or an unanimated rotate; later layouts leave them in pixels.
            updateCropPoints();
        }
        initialized = true;
        hasLayout = true;
        invalidate();
    }

    /**
     * mapRect returns the axis-aligned bounds of the mapped rectangle, so under a 90-degree
     * rotation with scale 0.5 an 800x600 rect becomes 300 wide and 400 high.
     */
    private RectF transformRect(RectF rect, Matrix matrix) {
        RectF result = new RectF();
        matrix.mapRect(result, rect);
        return result;
    }

    private void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Fit-inside scale for the image at the given angle: compares the rotated image's ratio with
     * the view's and divides by the side that fills first. An 800x600 bitmap in a 1000x1000 view
     * gives 1000 / 800 = 1.25 at angle 0; at 90 the rotated size is 600x800, the ratio 0.75 is
     * under 1, and the scale is 1000 / 800 again. It also stores the bitmap size into imageWidth
     * and imageHeight; without sourceBitmap it returns 1 and leaves them unchanged.
     */
    private float computeScale(int viewWidth, int viewHeight, float angle) {
        if (sourceBitmap == null) {
            return 1.0f;
        }
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        if (imageWidth <= 0) {
            imageWidth = viewWidth;
        }
        if (imageHeight <= 0) {
            imageHeight = viewHeight;
        }
        float viewRatio = (float) viewWidth / viewHeight;

        float imageRatio = getRotatedWidth(angle) / getRotatedHeight(angle);
        float scl = 1f;

        if (imageRatio >= viewRatio) {
            scl = viewWidth / getRotatedWidth(angle);
        } else if (imageRatio < viewRatio) {
            scl = viewHeight / getRotatedHeight(angle);
        }
        return scl;
    }

    /**
     * imageWidth for angles that are multiples of 180, imageHeight otherwise.
     */
    private float getRotatedWidth(float angle) {
        return selectByRotationSwapped(angle, imageWidth, imageHeight);
    }

    /**
     * imageHeight for angles that are multiples of 180, imageWidth otherwise.
     */
    private float getRotatedHeight(float angle) {
        return selectByRotation(angle, imageWidth, imageHeight);
    }

    /**
     * Returns first when angle is a multiple of 180 (0, 180, -180, 360) and second otherwise;
     * selectByRotation makes the opposite pick.
     */
    private float selectByRotationSwapped(float angle, float first, float second) {
        return angle % 180.0f != 0.0f ? second : first;
    }

    private float selectByRotation(float angle, float first, float second) {
        return angle % 180.0f == 0.0f ? second : first;
    }

    /**
     * rotate image with animation
     *
     * @param rotateAngle rotation degree
     * @param duration    animation duration
     */
    public void rotate(RotateAngle rotateAngle, int duration) {
        // Rotates the view by one step: turns workingBitmap, works out the turned crop fractions
        // and the scale that fits the new orientation, then either hands start values, deltas and
        // targets to a RotationAnimation listener or applies them at once. A running animation is
        // cancelled first.
        if (isAnimating) {
            getAnimator().cancel();
        }
        // workingBitmap is turned immediately, even when the view animates, so the magnifier
        // matches the new orientation.
        workingBitmap = BitmapUtils.rotate(workingBitmap, rotateAngle.getDegrees());
        // The next fractions are computed from the current points and angle, before angle changes.
        PointF[] nextEdges = rotateEdge(rotateAngle);
        float startAngle = angle;
        float newAngle = startAngle + rotateAngle.getDegrees();
        float rotationAngle = newAngle - startAngle;

        float startScale = scale;
        float newScale = computeScale(viewWidth, viewHeight, newAngle);
        float scaleDiff = newScale - startScale;

        if (animationEnabled) {
            Animator mAnimator = getAnimator();
            mAnimator.addAnimatorListener(new RotationAnimation(this, startAngle, rotationAngle, startScale, scaleDiff, nextEdges, newAngle, newScale));
            mAnimator.start(duration);
        } else {
            this.setEdge(nextEdges);
            // The edges are fractions again: the layout below maps them to the view.
            initialized = false;
            // Java's % keeps the sign: 270 + 180 = 450 becomes 90, while -90 stays -90, which the
            // quarter-turn tests in getEdge and updateCropPoints handle by adding 360.
            angle = newAngle % 360;
            scale = newScale;
            setupImageLayout(viewWidth, viewHeight);
        }
    }

    /**
     * rotate image with animation
     *
     * @param rotateAngle rotation degree
     */
    public void rotate(RotateAngle rotateAngle) {
        this.rotate(rotateAngle, animationDuration);
    }

    /**
     * update matrix
     */
    final void updateMatrix() {
        // Translates the bitmap so its centre lands on center, then scales and rotates about
        // center, so the image stays centred whatever scale and angle are. With an 800x600 bitmap
        // and center (540, 960), the translation is (140, 660).
        matrix.reset();
        matrix.setTranslate(center.x - imageWidth * 0.5f, center.y - imageHeight * 0.5f);
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.postRotate(angle, center.x, center.y);
    }

    /**
     * Maps cropFrame from view pixels to pixels of the original image in its rotated orientation.
     * One factor, rotated original width over imageRect width, serves both axes since the display
     * scale is uniform. For a 4000-pixel-wide original at angle 0 shown 1000 wide with left 40,
     * the factor is 4 and cropFrame.left 140 gives 560 - 160 = 400. The result is clamped to 0 and
     * to the rotated width and height.
     */
    private Rect calculateCropRect(int originalWidth, int originalHeight) {
        final float rotatedWidth = selectByRotationSwapped(angle, originalWidth, originalHeight);
        final float scaleW = rotatedWidth / imageRect.width();
        float offsetX = imageRect.left * scaleW;
        float offsetY = imageRect.top * scaleW;
        int left = Math.round((cropFrame.left * scaleW) - offsetX);
        int top = Math.round((cropFrame.top * scaleW) - offsetY);
        int right = Math.round((cropFrame.right * scaleW) - offsetX);
        int bottom = Math.round((cropFrame.bottom * scaleW) - offsetY);

        int vw = Math.round(selectByRotationSwapped(angle, originalWidth, originalHeight));
        int vh = Math.round(selectByRotation(angle, originalWidth, originalHeight));
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        right = Math.min(right, vw);
        bottom = Math.min(bottom, vh);
        return new Rect(left, top, right, bottom);
    }

    private void animateToCropRect(int duration) {
        // No imageRect means no target to fit yet, so nothing changes.
        if (imageRect == null) {
            return;
        }
        if (isLocked) {
            getAnimator().cancel();
        }
        // Works out the per-side change from the current cropFrame to the fitted target and hands
        // it to a CropRectAnimation listener, or assigns the target directly when animations are
        // off.
        RectF startRect = new RectF(cropFrame);
        RectF endRect = fitToRatio(imageRect);
        float l = endRect.left - startRect.left;
        float t = endRect.top - startRect.top;
        float r = endRect.right - startRect.right;
        float b = endRect.bottom - startRect.bottom;
        if (animationEnabled) {
            Animator mAnimator = getAnimator();
            mAnimator.addAnimatorListener(new CropRectAnimation(this, startRect, l, t, r, b, endRect));
            mAnimator.start(duration);
        } else {
            cropFrame = fitToRatio(imageRect);
            invalidate();
        }
    }

    /**
     * Set this before the view receives touches: ending a gesture, starting a pinch and refreshing
     * the magnifier use the callback without checking it.
     */
    public void setCallback(CropCallback callback) {
        cropCallback = callback;
    }

    /**
     * set internal state.
     *
     * Edge order: lefttop, righttop, rightbottom, leftbottom
     *
     * @param points list of edges from 0.0 to 1.0
     */
    public void setEdge(PointF[] points) {
        // Copies the four points, so later changes to the caller's array have no effect, and
        // derives the midpoints. Values are fractions of the image; they become view pixels only
        // when updateCropPoints runs, which setupImageLayout does while initialized is false. A
        // null array means a frame just inside the full image.
        if (points == null) {
            points = new PointF[]{new PointF(0.001f, 0.001f), new PointF(0.999f, 0.001f), new PointF(0.999f, 0.999f), new PointF(0.001f, 0.999f)};
        }
        cropPoints = new PointF[4];
        cropPoints[0] = new PointF(points[0].x, points[0].y);
        cropPoints[1] = new PointF(points[1].x, points[1].y);
        cropPoints[2] = new PointF(points[2].x, points[2].y);
        cropPoints[3] = new PointF(points[3].x, points[3].y);
        midPoints = new PointF[4];
        midPoints[0] = new PointF((cropPoints[0].x + cropPoints[1].x) / 2, (cropPoints[0].y + cropPoints[1].y) / 2);
        midPoints[1] = new PointF((cropPoints[1].x + cropPoints[2].x) / 2, (cropPoints[1].y + cropPoints[2].y) / 2);
        midPoints[2] = new PointF((cropPoints[2].x + cropPoints[3].x) / 2, (cropPoints[2].y + cropPoints[3].y) / 2);
        midPoints[3] = new PointF((cropPoints[3].x + cropPoints[0].x) / 2, (cropPoints[3].y + cropPoints[0].y) / 2);
    }

    /**
     * Returns the bitmap of the current drawable, or null if it is not a bitmap.
     */
    private Bitmap getBitmap() {
        // Only a BitmapDrawable yields a bitmap; other drawables give null, which makes onDraw
        // skip the image and getCroppedBitmap return null.
        Drawable drawable = getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /*********************************
     * System *
     *********************************/

    private float getDensity() {
        // Reads the density from the default display's metrics through the WindowManager service.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.density;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
    }

    public void setHandleShadowEnabled(boolean shadowEnabled) {
        handleShadowEnabled = shadowEnabled;
    }

    /**
     * Sets the color drawn behind the image.
     *
     * @param color color to set background.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View setter: the colour is stored and painted by onDraw under the bitmap
        // instead of being set as the view's background drawable.
        backgroundColor = color;
        invalidate();
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setAnimationDuration(int millis) {
        this.animationDuration = millis;
    }

    /**
     * Inner width, from the larger left x to the smaller right x: left points at 100 and 120 and
     * right points at 400 and 380 give 380 - 120 = 260.
     */
    private float getFrameW() {
        float left = Math.max(cropPoints[0].x, cropPoints[3].x);
        float right = Math.min(cropPoints[1].x, cropPoints[2].x);
        return right - left;
    }

    /**
     * Inner height, measured the same way from the lower-lying top point to the higher-lying
     * bottom point.
     */
    private float getFrameH() {
        float top = Math.max(cropPoints[0].y, cropPoints[1].y);
        float bottom = Math.min(cropPoints[2].y, cropPoints[3].y);
        return bottom - top;
    }

    private void dragTopLeft(float dx, float dy) {
        // Only FREE mode moves corners. If the move makes the frame thinner than minFrameSize, the
        // point is pushed back by the shortfall: a width of 70 against 80 moves x left by 10. The
        // point is then clamped to the image.
        if (cropMode == CropMode.FREE) {
            cropPoints[0].x += dx;
            cropPoints[0].y += dy;
            if (isWidthTooSmall()) {
                float dw = minFrameSize - getFrameW();
                cropPoints[0].x -= dw;
            }
            if (isHeightTooSmall()) {
                float dh = minFrameSize - getFrameH();
                cropPoints[0].y -= dh;
            }
            clampToBounds();
        }
    }

    /**
     * Mirror of dragTopLeft for the right-top corner: a width shortfall pushes x right and a
     * height shortfall pushes y up.
     */
    private void dragTopRight(float dx, float dy) {
        if (cropMode == CropMode.FREE) {
            cropPoints[1].x += dx;
            cropPoints[1].y += dy;
            if (isWidthTooSmall()) {
                float dw = minFrameSize - getFrameW();
                cropPoints[1].x += dw;
            }
            if (isHeightTooSmall()) {
                float dh = minFrameSize - getFrameH();
                cropPoints[1].y -= dh;
            }
            clampToBounds();
        }
    }

    /**
     * For the right-bottom corner a shortfall pushes x right and y down.
     */
    private void dragBottomRight(float dx, float dy) {
        if (cropMode == CropMode.FREE) {
            cropPoints[2].x += dx;
            cropPoints[2].y += dy;
            if (isWidthTooSmall()) {
                float dw = minFrameSize - getFrameW();
                cropPoints[2].x += dw;
            }
            if (isHeightTooSmall()) {
                float dh = minFrameSize - getFrameH();
                cropPoints[2].y += dh;
            }
            clampToBounds();
        }
    }

    /**
     * For the left-bottom corner a shortfall pushes x left and y down.
     */
    private void dragBottomLeft(float dx, float dy) {
        if (cropMode == CropMode.FREE) {
            cropPoints[3].x += dx;
            cropPoints[3].y += dy;
            if (isWidthTooSmall()) {
                float dw = minFrameSize - getFrameW();
                cropPoints[3].x -= dw;
            }
            if (isHeightTooSmall()) {
                float dh = minFrameSize - getFrameH();
                cropPoints[3].y += dh;
            }
            clampToBounds();
        }
    }

    /**
     * Shifts the top side by dy and slides both of its corners along their own sides: the points
     * GeometryUtils.intersection returns for the shifted top line against the left side (points 0
     * and 3) and the right side (points 1 and 2) become the corners' targets. The moves go through
     * dragTopLeft and dragTopRight, so minimum size, image bounds and the FREE-only rule apply to
     * each corner.
     */
    private void dragTopEdge(float dx, float dy) {
        PointF newLT = new PointF(cropPoints[0].x + dx, cropPoints[0].y + dy);
        PointF newRT = new PointF(cropPoints[1].x + dx, cropPoints[1].y + dy);
        PointF ltSideLeft = GeometryUtils.intersection(newLT, newRT, cropPoints[0], cropPoints[3]);
        PointF ltSideRight = GeometryUtils.intersection(newLT, newRT, cropPoints[1], cropPoints[2]);
        float dxl = ltSideLeft.x - cropPoints[0].x;
        float dyl = ltSideLeft.y - cropPoints[0].y;
        float dxr = ltSideRight.x - cropPoints[1].x;
        float dyr = ltSideRight.y - cropPoints[1].y;
        dragTopLeft(dxl, dyl);
        dragTopRight(dxr, dyr);
    }

    /**
     * Same scheme for the right side: shifted by dx, its corners are aimed at the top side (points
     * 0 and 1) and bottom side (3 and 2).
     */
    private void dragRightEdge(float dx, float dy) {
        PointF newRT = new PointF(cropPoints[1].x + dx, cropPoints[1].y + dy);
        PointF newRB = new PointF(cropPoints[2].x + dx, cropPoints[2].y + dy);
        PointF rtSideTop = GeometryUtils.intersection(newRT, newRB, cropPoints[0], cropPoints[1]);
        PointF rtSideBottom = GeometryUtils.intersection(newRT, newRB, cropPoints[3], cropPoints[2]);
        float dxt = rtSideTop.x - cropPoints[1].x;
        float dyt = rtSideTop.y - cropPoints[1].y;
        float dxb = rtSideBottom.x - cropPoints[2].x;
        float dyb = rtSideBottom.y - cropPoints[2].y;
        dragTopRight(dxt, dyt);
        dragBottomRight(dxb, dyb);
    }

    /**
     * Same scheme for the bottom side. Both targets are computed from the unmoved corners, and the
     * right-bottom corner moves before the left-bottom one.
     */
    private void dragBottomEdge(float dx, float dy) {
        PointF newLB = new PointF(cropPoints[3].x + dx, cropPoints[3].y + dy);
        PointF newRB = new PointF(cropPoints[2].x + dx, cropPoints[2].y + dy);
        PointF lbSideLeft = GeometryUtils.intersection(newLB, newRB, cropPoints[0], cropPoints[3]);
        PointF lbSideRight = GeometryUtils.intersection(newLB, newRB, cropPoints[1], cropPoints[2]);
        float dxl = lbSideLeft.x - cropPoints[3].x;
        float dyl = lbSideLeft.y - cropPoints[3].y;
        dragBottomRight(lbSideRight.x - cropPoints[2].x, lbSideRight.y - cropPoints[2].y);
        dragBottomLeft(dxl, dyl);
    }

    /**
     * Same scheme for the left side, aimed at the top side (0 and 1) and bottom side (3 and 2).
     */
    private void dragLeftEdge(float dx, float dy) {
        PointF newLT = new PointF(cropPoints[0].x + dx, cropPoints[0].y + dy);
        PointF newLB = new PointF(cropPoints[3].x + dx, cropPoints[3].y + dy);
        PointF ltSideTop = GeometryUtils.intersection(newLT, newLB, cropPoints[0], cropPoints[1]);
        PointF ltSideBottom = GeometryUtils.intersection(newLT, newLB, cropPoints[3], cropPoints[2]);
        float dxt = ltSideTop.x - cropPoints[0].x;
        float dyt = ltSideTop.y - cropPoints[0].y;
        float dxb = ltSideBottom.x - cropPoints[3].x;
        float dyb = ltSideBottom.y - cropPoints[3].y;
        dragTopLeft(dxt, dyt);
        dragBottomLeft(dxb, dyb);
    }
}
