/*
 * Static pass-throughs to FileUtils for the cache directory and for a cache path built from a
 * name.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;

import java.io.File;

public class StorageUtils {
    public static File getCacheDir() {
        return FileUtils.getCacheDir();
    }

    public static String getCachePath(String name) {
        return FileUtils.getCachePath(name);
    }
}
