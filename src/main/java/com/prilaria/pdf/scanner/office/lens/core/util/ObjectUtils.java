/*
 * Null-safe equality: two nulls are equal, and otherwise a.equals(b) decides.
 */
package com.prilaria.pdf.scanner.office.lens.core.util;

public class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
