package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.e.a.b.a_2;

import java.util.List;

/**
 * Fixes a_2's type argument to List<Document> for GridModeActivity.
 */
class GridModeDocumentListType extends a_2<List<Document>> {
    final GridModeActivity activity;

    GridModeDocumentListType(GridModeActivity activity) {
        this.activity = activity;
    }
}
