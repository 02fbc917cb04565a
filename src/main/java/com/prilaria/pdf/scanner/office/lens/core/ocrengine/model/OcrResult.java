/*
 * Holds one page's text; getText returns the field, null if unset.
 */
package com.prilaria.pdf.scanner.office.lens.core.ocrengine.model;

/** One recognized page of the OCR server's answer. */
public class OcrResult {
    String text;

    public String getText() {
        return text;
    }
}
