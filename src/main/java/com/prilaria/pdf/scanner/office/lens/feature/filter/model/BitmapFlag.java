/*
 * Immutable pair of a bitmap and an on/off flag, equal to another pair when both the flag and the
 * bitmap match through ObjectUtils.equal.
 */
package com.prilaria.pdf.scanner.office.lens.feature.filter.model;

import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.office.lens.core.util.ObjectUtils;

public class BitmapFlag {
    public final boolean enabled;
    public final Bitmap bitmap;

    public BitmapFlag(Bitmap picture, boolean checked) {
        this.bitmap = picture;
        this.enabled = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match is required, so an instance of a subclass never equals a BitmapFlag.
        if (o == null || getClass() != o.getClass()) return false;

        BitmapFlag that = (BitmapFlag) o;

        return enabled == that.enabled && ObjectUtils.equal(bitmap, that.bitmap);
    }
}
