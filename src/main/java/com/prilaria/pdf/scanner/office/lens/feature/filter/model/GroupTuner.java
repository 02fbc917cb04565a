/*
 * A Tuner holding several TuneData entries and applying each, in list order, to the same adjuster
 * list, so one object can set contrast and brightness together.
 */
package com.prilaria.pdf.scanner.office.lens.feature.filter.model;

import com.prilaria.pdf.scanner.office.lens.core.util.ObjectUtils;
import com.prilaria.pdf.scanner.office.lens.core.util.ImageAdjuster;

import java.util.ArrayList;
import java.util.List;

public class GroupTuner extends Tuner {
    /**
     * Filled by addAll into its own ArrayList, so later changes to the caller's list do not reach
     * it.
     */
    private List<TuneData> dataList = new ArrayList<>();

    public GroupTuner(List<TuneData> list) {
        dataList.addAll(list);
    }

    @Override
    public void apply(List<ImageAdjuster> list) {
        // If two entries share a type, the later one wins because it sets the same adjuster last.
        for (TuneData data : dataList) {
            applyData(list, data);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base Tuner's data stays null here, since the no-arg super constructor runs.
        if (!super.equals(o)) return false;

        GroupTuner that = (GroupTuner) o;

        return ObjectUtils.equal(dataList, that.dataList);
    }

    @Override
    public String toString() {
        return "GroupTuner{" +
                "dataList=" + dataList +
                '}';
    }
}
