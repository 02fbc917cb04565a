/*
 * Maps each export preset to a quality number from 80 to 100; several presets share the same
 * value.
 */
package com.prilaria.pdf.scanner.office.lens.model.enums;

/**
 * Image quality presets.
 */
public enum ExportQuality {
    FULL(100),
    DEFAULT_FOR_USER(90),
    OCR_COMPRESSING(90),
    SIGNATURE(100),
    PDF(80);

    private int quality;

    ExportQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }
}
