package com.prilaria.pdf.scanner.office.lens.common.views.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The filter screen's vertical slider; its tracking comes with the filter screen. */
public class VerticalSeekBar extends View {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
