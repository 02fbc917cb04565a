package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.e.a.b.a_2;

import java.util.List;

/**
 * Subclass of a_2 typed on Document lists, tied to one EditActivity.
 */
class EditDocumentsCallback extends a_2<List<Document>> {
  final EditActivity activity;

  EditDocumentsCallback(EditActivity activity) {
    this.activity = activity;
  }
}
