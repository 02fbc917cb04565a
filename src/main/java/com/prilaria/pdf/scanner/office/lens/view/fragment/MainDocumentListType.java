/*
 * A TypeToken subclass, so getType yields List<Document> for Gson to parse the camera's batch
 * result; the stored fragment is never read here.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Typed for a list of Document. It only adds a reference to the fragment that created it.
 */
class MainDocumentListType extends TypeToken<List<Document>> {
    final MainFragment fragment;

    MainDocumentListType(MainFragment mainFragment) {
        fragment = mainFragment;
    }
}
