/*
 * Filters the folder's documents as the search text changes and restores the full list when the
 * text becomes empty. Submitting a query has no effect beyond being reported as handled.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class FolderSearchQueryListener implements MaterialSearchView.OnQueryTextListener {
    final FolderActivity activity;

    FolderSearchQueryListener(FolderActivity folderActivity) {
        this.activity = folderActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submission as handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.isEmpty()) {
            this.activity.clearSearch();
            return false;
        }
        this.activity.filterDocuments(newText);
        return false;
    }
}
