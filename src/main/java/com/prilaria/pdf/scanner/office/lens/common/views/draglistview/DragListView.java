package com.prilaria.pdf.scanner.office.lens.common.views.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The page grid's drag list; its dragging comes with the page-grid screen. */
public class DragListView extends FrameLayout {

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
