/*
 * Looks a name up among all stored tags, reading the whole tag table on each call; matching is
 * exact.
 */
package com.prilaria.pdf.scanner.office.lens.core.utils;

import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;

public class TagUtils {

    public static boolean tagExists(String tagName) {
        return DocumentRepository.getInstance().getTags().contains(tagName);
    }
}
