/*
 * Rebuilds SimpleCropImageView.SavedState from a Parcel through its Parcel constructor and makes
 * typed arrays of it, as Parcelable restoration needs from a CREATOR.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.simplecropview;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator<SimpleCropImageView.SavedState> {

    @Override
    public SimpleCropImageView.SavedState createFromParcel(Parcel parcel) {
        return new SimpleCropImageView.SavedState(parcel);
    }

    @Override
    public SimpleCropImageView.SavedState[] newArray(int size) {
        return new SimpleCropImageView.SavedState[size];
    }
}
