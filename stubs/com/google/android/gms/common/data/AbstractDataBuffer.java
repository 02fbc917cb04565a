/*
 * Declares count, iteration and release only.
 */
package com.google.android.gms.common.data;

import java.util.Iterator;

/** Stand-in for Google Play services (not served): a buffer of results, released after use. */
public abstract class AbstractDataBuffer<T> {

    public abstract int getCount();

    public abstract Iterator<T> iterator();

    public abstract void release();
}
