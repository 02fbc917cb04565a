/*
 * Assigns the pen colors the codes 0 to 2 and resolves a code back to its color through a static
 * map filled when the class loads; an unknown code gives null.
 */
package com.prilaria.pdf.scanner.office.lens.model.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum of pen colors
 */
public enum InkColor {

    BLACK(0),
    BLUE(1),
    RED(2);

    private static Map<Integer, InkColor> codeMap = new HashMap<>();

    static {
        for (InkColor mode : values()) {
            codeMap.put(mode.getCode(), mode);
        }
    }

    private int code;

    InkColor(int code) {
        this.code = code;
    }

    public static InkColor fromCode(int code) {
        return codeMap.get(code);
    }

    public int getCode() {
        return code;
    }
}
