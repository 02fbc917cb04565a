/*
 * Holds the parsed results list; getResults returns the field itself, which is null if it was
 * never set.
 */
package com.prilaria.pdf.scanner.office.lens.core.ocrengine.model;

import java.util.List;

/** The OCR server's answer (JSON): {"results": [{"text": ...}]}. */
public class CloudResult {
    List<OcrResult> results;

    public List<OcrResult> getResults() {
        return results;
    }
}
