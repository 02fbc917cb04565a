package com.prilaria.pdf.scanner.office.lens.view.activity.tags;

import co.lujun.androidtagview.TagView;
import co.lujun.androidtagview.Tag;

/**
 * Clicks in the selected container. A click on the cross looks the tag up by position, a click
 * receives it directly, and both deselect it.
 */
class SelectedTagListener implements TagView.OnTagClickListener {
    final TagSetActivity activity;

    SelectedTagListener(TagSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagCrossClick(int i) {
        Tag tag = activity.m_tclSelected.getTagAt(i);
        activity.unselectTag(tag, i);
    }

    @Override
    public void onTagClick(int i, Tag tag) {
        activity.unselectTag(tag, i);
    }

    @Override
    public void onTagLongClick(int i, Tag tag) {
    }
}
