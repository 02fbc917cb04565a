package com.prilaria.pdf.scanner.office.lens.view.fragment;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Closing the search view clears the search; showing it does nothing.
 */
class SearchViewCloseListener implements MaterialSearchView.SearchViewListener {

    final MainFragment fragment;

    SearchViewCloseListener(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    @Override
    public void onSearchViewClosed() {
        fragment.clearSearch();
    }

    @Override
    public void onSearchViewShown() {
    }
}
