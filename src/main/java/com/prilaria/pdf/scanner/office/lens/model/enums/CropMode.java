/*
 * Defines three crop modes, each with an integer code, and builds a static code-to-mode map once
 * from values() so fromCode can turn a stored code back into its mode.
 */
package com.prilaria.pdf.scanner.office.lens.model.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Application crop modes
 */
public enum CropMode {
    NO_CROP(0),
    SMART_CROP(1),
    ALWAYS_CROP(2);

    private static Map<Integer, CropMode> codeMap = new HashMap<>();

    static {
        for (CropMode cropMode : values()) {
            codeMap.put(cropMode.getCode(), cropMode);
        }
    }

    private final int code;

    CropMode(int code) {
        this.code = code;
    }

    /**
     * A code with no mode, such as 3, is not in the map and gives null.
     */
    public static CropMode fromCode(int code) {
        return codeMap.get(code);
    }

    public int getCode() {
        return code;
    }
}
