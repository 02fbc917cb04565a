package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass of TypeToken typed on Document lists, tied to one EditActivity.
 */
class EditDocumentsCallback extends TypeToken<List<Document>> {
  final EditActivity activity;

  EditDocumentsCallback(EditActivity activity) {
    this.activity = activity;
  }
}
