package com.prilaria.pdf.scanner.office.lens.view.activity.tags;

import co.lujun.androidtagview.TagView;
import co.lujun.androidtagview.d_2;

/**
 * Clicks in the available container. Only b(i, tag) acts: it passes the tag and its position to
 * selectTag.
 */
class AvailableTagListener implements TagView.a_2 {
    final TagSetActivity activity;

    AvailableTagListener(TagSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int i, d_2 tag) {
        activity.selectTag(tag, i);
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a(int i, d_2 tag) {
    }
}
