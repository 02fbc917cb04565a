/*
 * Immutable value pairing an adjustment type with an integer level; Tuner reads the type to pick
 * an adjuster and passes the level to it.
 */
package com.prilaria.pdf.scanner.office.lens.feature.filter.model;

import com.prilaria.pdf.scanner.office.lens.model.enums.AdjustmentType;

public class TuneData {
    public final AdjustmentType filter;
    public final int value;

    public TuneData(AdjustmentType filter, int value) {
        this.filter = filter;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TuneData tuneData = (TuneData) o;

        // Both fields must match; the enum is compared by identity.
        return value == tuneData.value && filter == tuneData.filter;
    }

    @Override
    public String toString() {
        // Also used inside the toString output of Tuner and GroupTuner.
        return "TuneData{" +
                "filter=" + filter +
                ", value=" + value +
                '}';
    }
}
