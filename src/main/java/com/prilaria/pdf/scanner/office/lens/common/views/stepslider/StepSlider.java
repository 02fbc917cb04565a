/*
 * Adds no behaviour to AppCompatSeekBar. Its one constructor takes the AttributeSet that layout
 * inflation passes in.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.stepslider;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * A slider over a few steps: a seek bar whose progress (0 to max) is the chosen step; the layout
 * gives each step a tick mark.
 */
public class StepSlider extends AppCompatSeekBar {

    public StepSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
