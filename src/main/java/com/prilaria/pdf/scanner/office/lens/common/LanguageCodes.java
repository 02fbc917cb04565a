/*
 * Maps the stored language setting to a UI language code; for example, index 3 gives codes[2],
 * "en".
 */
package com.prilaria.pdf.scanner.office.lens.common;

/** The app's UI languages; a stored language index i means codes[i - 1], 0 means the system's. */
public class LanguageCodes {
    public static final String[] codes = {"ar", "de", "en", "es", "fr", "it", "pt", "ru", "tr"};
}
