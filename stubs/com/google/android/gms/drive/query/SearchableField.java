/*
 * Only TITLE exists here; Play services offers more fields.
 */
package com.google.android.gms.drive.query;

/** Stand-in for the Google Play services Drive API (not served): a field a query can match. */
public final class SearchableField {

    /** The title. */
    public static final SearchableField TITLE = new SearchableField("title");

    private final String name;

    private SearchableField(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
