package com.prilaria.pdf.scanner.office.lens.model.enums;

/**
 * Application image adjustment types enum
 */
public enum AdjustmentType {
    /**
     * No stored codes; these constants are told apart by name or ordinal.
     */
    CONTRAST,
    BRIGHTNESS
}
