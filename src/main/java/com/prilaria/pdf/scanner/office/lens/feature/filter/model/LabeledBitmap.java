/*
 * Immutable pairing of a bitmap with a text label, equal to another when bitmap and label both
 * match through ObjectUtils.equal.
 */
package com.prilaria.pdf.scanner.office.lens.feature.filter.model;

import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.office.lens.core.util.ObjectUtils;

public class LabeledBitmap {

    public final String label;
    public final Bitmap bitmap;

    public LabeledBitmap(Bitmap picture, String title) {
        this.bitmap = picture;
        this.label = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match is required, so a TitledBitmap with the same bitmap and label never
        // equals a LabeledBitmap.
        if (o == null || getClass() != o.getClass()) return false;

        LabeledBitmap that = (LabeledBitmap) o;

        return ObjectUtils.equal(bitmap, that.bitmap) && ObjectUtils.equal(label, that.label);
    }
}
