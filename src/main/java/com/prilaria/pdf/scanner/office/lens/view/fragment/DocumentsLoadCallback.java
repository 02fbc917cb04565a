package com.prilaria.pdf.scanner.office.lens.view.fragment;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.e.a.b.a_2;

import java.util.List;

/**
 * Typed for a list of Document. It only adds a reference to the fragment that created it.
 */
class DocumentsLoadCallback extends a_2<List<Document>> {
    final MainFragment fragment;

    DocumentsLoadCallback(MainFragment mainFragment) {
        fragment = mainFragment;
    }
}
