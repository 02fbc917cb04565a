/*
 * Orders four resolution levels by integer code, maps codes back to levels through a static table
 * that gives null for an unknown code, and gives each level a scale factor through size().
 */
package com.prilaria.pdf.scanner.office.lens.model.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Image processing resolution levels and their scale factors
 */
public enum ResolutionLevel {
    LOW(0),
    MEDIUM(1),
    HIGH(2),
    FULL(3);

    private static Map<Integer, ResolutionLevel> codeMap = new HashMap<>();

    static {
        for (ResolutionLevel resolutionLevel : values()) {
            codeMap.put(resolutionLevel.getCode(), resolutionLevel);
        }
    }

    private final int code;

    ResolutionLevel(int code) {
        this.code = code;
    }

    public static ResolutionLevel fromCode(int code) {
        return codeMap.get(code);
    }

    public int getCode() {
        return code;
    }

    /**
     * FULL, LOW and MEDIUM have their own cases, so HIGH is the only level that reaches the
     * default and gets 0.7; the factors rise from 0.3 to 1.0 with the code.
     */
    public float size() {
        switch (this) {
            case FULL:
                return 1.0f;
            case LOW:
                return 0.3f;
            case MEDIUM:
                return 0.5f;
            default:
                return 0.7f;
        }
    }
}
