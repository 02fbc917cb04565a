package com.prilaria.pdf.scanner.office.lens.view.activity.tags;

import co.lujun.androidtagview.TagView;
import co.lujun.androidtagview.d_2;

/**
 * Clicks in the selected container. a(i) looks the tag up by position, b(i, tag) receives it
 * directly, and both deselect it.
 */
class SelectedTagListener implements TagView.a_2 {
    final TagSetActivity activity;

    SelectedTagListener(TagSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int i) {
        d_2 tag = activity.m_tclSelected.a(i);
        activity.unselectTag(tag, i);
    }

    @Override
    public void b(int i, d_2 tag) {
        activity.unselectTag(tag, i);
    }

    @Override
    public void a(int i, d_2 tag) {
    }
}
