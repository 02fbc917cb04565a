/*
 * Filters the fragment's documents as the search text changes; submitting a query starts no action
 * of its own.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {

    final MainFragment fragment;

    SearchQueryListener(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text, for example after the last character is deleted, goes to clearSearch instead
        // of searching for an empty string.
        if (!newText.isEmpty()) {
            fragment.searchDocuments(newText);
        } else {
            fragment.clearSearch();
        }
        return false;
    }
}
