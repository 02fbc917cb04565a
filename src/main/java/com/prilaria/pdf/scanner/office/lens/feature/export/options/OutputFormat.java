/*
 * Enumerates the two output kinds an export can produce: PDF or images.
 */
package com.prilaria.pdf.scanner.office.lens.feature.export.options;

public enum OutputFormat {
    PDF,
    IMAGES
}
