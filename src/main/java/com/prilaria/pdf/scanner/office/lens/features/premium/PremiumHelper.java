package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.content.Context;

import com.prilaria.pdf.scanner.office.lens.ScanApplication;

public class PremiumHelper {

    public static boolean isPremium(Context context) {
        return ScanApplication.getInstance().isPremium(context);
    }
}
