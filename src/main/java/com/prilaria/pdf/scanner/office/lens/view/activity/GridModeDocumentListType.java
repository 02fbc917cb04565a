/*
 * Lets Gson describe a List<Document> through getType(), which reads the generic argument declared
 * by this subclass. It also keeps the GridModeActivity passed to its constructor.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Fixes TypeToken's type argument to List<Document> for GridModeActivity.
 */
class GridModeDocumentListType extends TypeToken<List<Document>> {
    final GridModeActivity activity;

    GridModeDocumentListType(GridModeActivity activity) {
        this.activity = activity;
    }
}
