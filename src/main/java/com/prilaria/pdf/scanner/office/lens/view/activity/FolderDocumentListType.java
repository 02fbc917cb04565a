package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.e.a.b.a_2;

import java.util.List;

/**
 * Fixes a_2's type argument to List<Document> for FolderActivity.
 */
class FolderDocumentListType extends a_2<List<Document>> {
    final FolderActivity activity;

    FolderDocumentListType(FolderActivity folderActivity) {
        this.activity = folderActivity;
    }
}
