package com.google.android.gms.drive;

import com.google.android.gms.common.data.AbstractDataBuffer;

/** Stand-in for the Google Play services Drive API (not served): the files a query found. */
public abstract class MetadataBuffer extends AbstractDataBuffer<Metadata> {

    public abstract Metadata get(int position);
}
