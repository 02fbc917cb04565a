package com.google.android.gms.drive.query;

/** Stand-in for the Google Play services Drive API (not served): a condition of a query. */
public class Filter {
    final SearchableField field;
    final String value;

    Filter(SearchableField field, String value) {
        this.field = field;
        this.value = value;
    }
}
