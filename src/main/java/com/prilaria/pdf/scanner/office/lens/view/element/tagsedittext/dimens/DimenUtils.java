package com.prilaria.pdf.scanner.office.lens.view.element.tagsedittext.dimens;

import android.content.Context;
import android.support.annotation.DimenRes;

/**
 * Thin wrappers that read dimension resources from the given context, converted to pixels for the
 * current display.
 */
public final class DimenUtils {

    public static float getDimension(Context context, @DimenRes int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * Unlike getDimension, the result is rounded to whole pixels, and a non-zero size never
     * rounds down to 0.
     */
    public static int getDimensionPixelSize(Context context,
                                            @DimenRes int dimensionResId) {
        return context.getResources().getDimensionPixelSize(dimensionResId);
    }
}
