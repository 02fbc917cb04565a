/*
 * Gives Gson the List<Document> type through TypeToken's subclass capture; EditActivity calls
 * getType to decode its "documents" extra, and the activity field is only stored.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass of TypeToken typed on Document lists, tied to one EditActivity.
 */
class EditDocumentListType extends TypeToken<List<Document>> {
  final EditActivity activity;

  EditDocumentListType(EditActivity activity) {
    this.activity = activity;
  }
}
