/*
 * Closes a stream and swallows any IOException from it. A null argument is skipped, and runtime
 * exceptions still propagate.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing is left to do with a stream that won't close
        }
    }
}
