/*
 * Immutable pairing of a bitmap with the filter type it carries, equal to another pairing when
 * both bitmap and filter match.
 */
package com.prilaria.pdf.scanner.office.lens.feature.filter.model;

import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.office.lens.core.util.ObjectUtils;
import com.prilaria.pdf.scanner.office.lens.model.enums.FilterType;

public class FilteredBitmap {
    public final FilterType filter;
    public final Bitmap bitmap;

    public FilteredBitmap(Bitmap picture, FilterType filter) {
        this.bitmap = picture;
        this.filter = filter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilteredBitmap that = (FilteredBitmap) o;

        // The filter is an enum, so identity comparison is enough and also treats two null filters
        // as equal.
        return ObjectUtils.equal(bitmap, that.bitmap) && (filter == that.filter);
    }
}
