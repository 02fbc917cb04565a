/*
 * Builds a 256-entry lookup table from the current value and type, then runs each pixel's red,
 * green and blue bytes through it, keeping alpha.
 */
package com.prilaria.pdf.scanner.office.lens.core.util;

import com.prilaria.pdf.scanner.office.lens.model.enums.AdjustmentType;

/**
 * One adjustment of a page image, set from its slider (0..100; 50 leaves the image as it is):
 * contrast spreads the colour channels away from mid grey (up to twice), brightness shifts them
 * (by up to 100 levels).
 */
public class ImageAdjuster {

    private final AdjustmentType type;
    private int value = 50;

    public ImageAdjuster(AdjustmentType type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /** Adjusts ARGB pixels in place. */
    public void apply(int[] pixels) {
        float factor = type == AdjustmentType.CONTRAST ? value / 50f : 1f;
        float shift = type == AdjustmentType.BRIGHTNESS ? (value - 50) * 2f : 0f;
        int[] levels = new int[256];
        for (int v = 0; v < 256; v++) {
            // Example: contrast 75 gives factor 1.5, so 200 becomes 72 * 1.5 + 128 = 236.
            // Brightness 75 adds 50, so 220 would reach 270 and clamps to 255. Any other type maps
            // each level to itself.
            levels[v] = Math.max(0, Math.min(255, Math.round((v - 128) * factor + 128 + shift)));
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = p & 0xFF000000 | levels[p >> 16 & 0xFF] << 16 | levels[p >> 8 & 0xFF] << 8 | levels[p & 0xFF];
        }
    }
}
