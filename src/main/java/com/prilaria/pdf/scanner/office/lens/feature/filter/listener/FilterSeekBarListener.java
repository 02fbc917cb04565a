/*
 * Adapts a vertical seek bar's callbacks to a TuneListener, tagging each event with the adjustment
 * type given at construction, so one TuneListener can serve several bars. Start and stop of a
 * touch are always forwarded; progress changes are forwarded only when the user moved the bar.
 */
package com.prilaria.pdf.scanner.office.lens.feature.filter.listener;

import com.prilaria.pdf.scanner.office.lens.common.views.verticalseekbar.VerticalSeekBar;
import com.prilaria.pdf.scanner.office.lens.model.enums.AdjustmentType;

public class FilterSeekBarListener implements VerticalSeekBar.OnSeekBarChangeListener {
    private final TuneListener listener;
    private final AdjustmentType filter;

    public FilterSeekBarListener(AdjustmentType filter, TuneListener listener) {
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // Progress set from code is dropped, so updating the bar programmatically does not echo
        // back as a tune event.
        if (fromUser) {
            listener.onProgressChanged(filter, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(int currVal) {
        listener.onStartTracking(filter, currVal);
    }

    @Override
    public void onStopTrackingTouch(int currVal) {
        listener.onStopTracking(filter, currVal);
    }

    public interface TuneListener {
        void onProgressChanged(AdjustmentType filter, int progress);

        void onStopTracking(AdjustmentType filter, int progress);

        void onStartTracking(AdjustmentType filter, int progress);
    }
}
