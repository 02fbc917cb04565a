/*
 * Applies one TuneData to a list of image adjusters, choosing the adjuster by its position from
 * the adjustment type; GroupTuner extends it to apply several entries through the same applyData.
 * The list passed in needs at least two entries, contrast first and brightness second.
 */
package com.prilaria.pdf.scanner.office.lens.feature.filter.model;

import com.prilaria.pdf.scanner.office.lens.core.util.ObjectUtils;
import com.prilaria.pdf.scanner.office.lens.core.util.ImageAdjuster;

import java.util.List;

public class Tuner {
    private TuneData data;

    /**
     * Leaves data null; GroupTuner uses this constructor and overrides apply so the null is never
     * switched on.
     */
    public Tuner() {
    }

    public void apply(List<ImageAdjuster> list) {
        applyData(list, data);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tuner tuner = (Tuner) o;

        return ObjectUtils.equal(data, tuner.data);
    }

    @Override
    public String toString() {
        return "Tuner{" +
                "data=" + data +
                '}';
    }

    public Tuner(TuneData data) {
        this.data = data;
    }

    // Adjuster 0 handles contrast, adjuster 1 handles brightness
    protected void applyData(List<ImageAdjuster> list, TuneData data) {
        // Any other adjustment type matches no case and changes nothing.
        switch (data.filter) {
            case CONTRAST:
                // Example: TuneData(CONTRAST, 40) calls setValue(40) on list.get(0).
                list.get(0).setValue(data.value);
                break;
            case BRIGHTNESS:
                list.get(1).setValue(data.value);
                break;
        }
    }
}
