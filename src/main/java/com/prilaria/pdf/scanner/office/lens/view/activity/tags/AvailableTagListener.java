package com.prilaria.pdf.scanner.office.lens.view.activity.tags;

import co.lujun.androidtagview.TagView;
import co.lujun.androidtagview.Tag;

/**
 * Clicks in the available container. Only a click acts: it passes the tag and its position to
 * selectTag.
 */
class AvailableTagListener implements TagView.OnTagClickListener {
    final TagSetActivity activity;

    AvailableTagListener(TagSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(int i, Tag tag) {
        activity.selectTag(tag, i);
    }

    @Override
    public void onTagCrossClick(int i) {

    }

    @Override
    public void onTagLongClick(int i, Tag tag) {
    }
}
