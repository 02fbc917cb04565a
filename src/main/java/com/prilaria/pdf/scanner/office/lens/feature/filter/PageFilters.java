package com.prilaria.pdf.scanner.office.lens.feature.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.model.enums.FilterType;

/** The filter editor's filters: each gives a new, mutable bitmap of the page. */
public class PageFilters {

    public static Bitmap apply(Bitmap source, FilterType filter) {
        if (filter == FilterType.BW2) {
            // Black and white by the local light, as for text recognition.
            return BitmapUtils.prepareForOcr(source);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] levels = new int[256];
        for (int v = 0; v < 256; v++) {
            levels[v] = v;
        }
        switch (filter) {
            case Auto:
                stretch(pixels, levels, 1f);
                break;
            case Magic:
                stretch(pixels, levels, 1.4f);
                break;
            case Lighten:
                for (int v = 0; v < 256; v++) {
                    levels[v] = (int) Math.round(255 * Math.pow(v / 255.0, 0.6));
                }
                break;
            default:
                break;
        }
        long sum = 0;
        for (int i = 0; filter == FilterType.BW1 && i < pixels.length; i++) {
            sum += luminance(pixels[i]);
        }
        int mean = (int) (sum / Math.max(1, pixels.length));
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = luminance(p);
            if (filter == FilterType.Gray) {
                pixels[i] = 0xFF000000 | grey << 16 | grey << 8 | grey;
            } else if (filter == FilterType.BW1) {
                pixels[i] = grey >= mean ? Color.WHITE : Color.BLACK;
            } else {
                pixels[i] = 0xFF000000 | levels[p >> 16 & 0xFF] << 16 | levels[p >> 8 & 0xFF] << 8 | levels[p & 0xFF];
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int luminance(int p) {
        return ((p >> 16 & 0xFF) * 299 + (p >> 8 & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
    }

    /** Levels that spread the page's darkest and lightest hundredth to black and white, then add contrast. */
    private static void stretch(int[] pixels, int[] levels, float contrast) {
        int[] histogram = new int[256];
        for (int p : pixels) {
            histogram[luminance(p)]++;
        }
        int low = 0;
        int high = 255;
        for (int count = 0; low < 255 && (count += histogram[low]) < pixels.length / 100; ) {
            low++;
        }
        for (int count = 0; high > 0 && (count += histogram[high]) < pixels.length / 100; ) {
            high--;
        }
        float scale = 255f / Math.max(1, high - low);
        for (int v = 0; v < 256; v++) {
            levels[v] = Math.max(0, Math.min(255, Math.round(((v - low) * scale - 128) * contrast + 128)));
        }
    }
}
