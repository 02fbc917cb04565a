/*
 * Gives each of the seven image filters an integer code from 0 to 6, and fills a static
 * code-to-filter map once at class load so fromCode can look a filter up; a code outside 0 to 6
 * yields null.
 */
package com.prilaria.pdf.scanner.office.lens.model.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Application image FilterType types enum
 */
public enum FilterType {
    Auto(0),
    Original(1),
    Lighten(2),
    Magic(3),
    Gray(4),
    BW1(5),
    BW2(6);

    private static Map<Integer, FilterType> codeMap = new HashMap<>();

    static {
        for (FilterType filterType : values()) {
            codeMap.put(filterType.getCode(), filterType);
        }
    }

    private final int code;

    FilterType(int code) {
        this.code = code;
    }

    public static FilterType fromCode(int code) {
        return codeMap.get(code);
    }

    public int getCode() {
        return code;
    }
}
