package com.prilaria.pdf.scanner.office.lens.view.fragment;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * a() clears the search and b() does nothing.
 */
class SearchViewCloseListener implements MaterialSearchView.SearchViewListener {

    final MainFragment fragment;

    SearchViewCloseListener(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    @Override
    public void a() {
        fragment.clearSearch();
    }

    @Override
    public void b() {
    }
}
