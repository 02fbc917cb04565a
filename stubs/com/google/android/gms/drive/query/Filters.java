package com.google.android.gms.drive.query;

/** Stand-in for the Google Play services Drive API (not served): builds query conditions. */
public final class Filters {

    private Filters() {
    }

    /** The field equals the value. */
    public static Filter eq(SearchableField field, String value) {
        return new Filter(field, value);
    }
}
