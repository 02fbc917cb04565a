package com.googles.android.gms.drive.query;

/** Stand-in for the Google Play services Drive API (not served): a condition of a query. */
public class Filter {
    private final SearchableField field;
    private final String value;

    Filter(SearchableField field, String value) {
        this.field = field;
        this.value = value;
    }
}
