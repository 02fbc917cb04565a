/*
 * Builds a new folder Document and saves it through the shared DocumentRepository before returning
 * it.
 */
package com.prilaria.pdf.scanner.office.lens.common.documents;

import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.UUID;

public class DocumentFactory {

    /** Creates a new top-level folder and saves it. */
    public static Document create(String name, long date) {
        // A random UUID serves as the id, so folders with the same name stay distinct.
        Document folder = new Document(UUID.randomUUID().toString());
        folder.name = name;
        folder.date = date;
        DocumentRepository.getInstance().saveDocument(folder);
        return folder;
    }
}
