package com.ortiz.touchview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** Stand-in for the TouchImageView library (not served by Maven Central): an image view. */
public class TouchImageView extends AppCompatImageView {

    /**
     * No pinch zoom or pan, unlike the library.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
