/*
 * Text view that reads four compound drawables from custom attributes and shows them at their
 * intrinsic sizes. On Lollipop and later the drawables come straight from the typed array; on
 * older versions only resource ids are read and each one is inflated through AppCompatResources,
 * which can load vector drawables there. The one-argument constructor applies no attributes at
 * all.
 */
package rateus.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import rate.us.lib.R;

@SuppressWarnings("unused")
public class DrawableTextView extends AppCompatTextView {
    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Null attrs leave the view without compound drawables.
     */
    void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);

            Drawable dLeft = null;
            Drawable dRight = null;
            Drawable dBottom = null;
            Drawable dTop = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dLeft = array.getDrawable(R.styleable.DrawableTextView_drawableLeftCompat);
                dRight = array.getDrawable(R.styleable.DrawableTextView_drawableRightCompat);
                dBottom = array.getDrawable(R.styleable.DrawableTextView_drawableBottomCompat);
                dTop = array.getDrawable(R.styleable.DrawableTextView_drawableTopCompat);
            } else {
                // -1 marks an attribute that was not set, so that side gets a null drawable below.
                int left = array.getResourceId(R.styleable.DrawableTextView_drawableLeftCompat, -1);
                int right = array.getResourceId(R.styleable.DrawableTextView_drawableRightCompat, -1);
                int bottom = array.getResourceId(R.styleable.DrawableTextView_drawableBottomCompat, -1);
                int top = array.getResourceId(R.styleable.DrawableTextView_drawableTopCompat, -1);

                dLeft = left != -1 ? AppCompatResources.getDrawable(context, left) : null;
                dRight = right != -1 ? AppCompatResources.getDrawable(context, right) : null;
                dBottom = bottom != -1 ? AppCompatResources.getDrawable(context, bottom) : null;
                dTop = top != -1 ? AppCompatResources.getDrawable(context, top) : null;
            }

            // Argument order is left, top, right, bottom, not the order the values were read in; a
            // null side shows nothing.
            setCompoundDrawablesWithIntrinsicBounds(dLeft, dTop, dRight, dBottom);

            // Recycled only after every value has been read, since the typed array can't be used
            // afterwards.
            array.recycle();
        }
    }
}
