/*
 * Pairs the single and batch capture modes with fixed integer codes, read back through getCode.
 */
package com.prilaria.pdf.scanner.office.lens.model.enums;

/**
 * Capture mode: single or batch.
 */
public enum CaptureMode {
    SINGLE(0),
    BATCH(1);

    private int code;

    CaptureMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
