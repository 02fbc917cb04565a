package com.prilaria.pdf.scanner.office.lens.model.enums;

/**
 * Types of marks
 */
public enum MarkType {
    /**
     * Plain constants with no stored code, unlike the coded enums here.
     */
    CHECK,
    RADIO,
    CROSS
}
