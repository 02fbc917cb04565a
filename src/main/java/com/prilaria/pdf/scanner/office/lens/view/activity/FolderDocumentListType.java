/*
 * Gives Gson a TypeToken subclass that captures List<Document>, so its getType() can describe a
 * typed list of documents; it also keeps the FolderActivity passed to its constructor.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Fixes TypeToken's type argument to List<Document> for FolderActivity.
 */
class FolderDocumentListType extends TypeToken<List<Document>> {
    final FolderActivity activity;

    FolderDocumentListType(FolderActivity folderActivity) {
        this.activity = folderActivity;
    }
}
