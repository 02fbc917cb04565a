package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Play services Drive API (not served): the conditions files must meet. */
public class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    /** The stand-in's own: whether a file or folder with this title meets every condition (all are on the title). */
    public boolean matches(String title) {
        for (Filter filter : filters) {
            if (filter.field == SearchableField.TITLE && !filter.value.equals(title)) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        /** Adds a condition. */
        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        /** Builds the query. */
        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
