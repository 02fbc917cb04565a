/*
 * Two languages are equal when their codes match, whatever their names, and they hash the same
 * way, so a set keeps one entry per code. code must be non-null.
 */
package com.prilaria.pdf.scanner.office.lens.core.ocrengine.model;

/** A language the OCR server reads: its name as shown, and the Tesseract code sent to the server. */
public class OcrLanguage {
    public final String name;
    public final String code;

    public OcrLanguage(String name, String code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OcrLanguage && code.equals(((OcrLanguage) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
