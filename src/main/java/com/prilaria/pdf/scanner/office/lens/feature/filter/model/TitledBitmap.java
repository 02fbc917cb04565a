/*
 * Immutable pairing of a bitmap with a text label, equal to another when bitmap and label both
 * match through ObjectUtils.equal.
 */
package com.prilaria.pdf.scanner.office.lens.feature.filter.model;

import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.office.lens.core.util.ObjectUtils;

public class TitledBitmap {
    public final String label;
    public final Bitmap bitmap;

    public TitledBitmap(Bitmap picture, String title) {
        this.bitmap = picture;
        this.label = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match is required, so a LabeledBitmap with the same bitmap and label never
        // equals a TitledBitmap.
        if (o == null || getClass() != o.getClass()) return false;

        TitledBitmap that = (TitledBitmap) o;

        return ObjectUtils.equal(bitmap, that.bitmap) && ObjectUtils.equal(label, that.label);
    }
}
