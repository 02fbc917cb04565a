/*
 * Static premium checks for the paywall screens. isPremium asks the ScanApplication singleton on
 * every call and caches nothing. purchase starts no purchase flow of its own: it returns true
 * exactly when isPremium already holds, and otherwise shows a toast and returns false. The screens
 * use that boolean to decide whether to finish or navigate.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.content.Context;
import android.widget.Toast;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;

public class PremiumHelper {

    public static boolean isPremium(Context context) {
        // Each call reads the current state through the application instance, so the value can
        // change between calls.
        return ScanApplication.getInstance().isPremium(context);
    }

    /**
     * A buy option. Billing is not rebuilt: the app store's stand-in answers whether the premium
     * version is bought; when it is not, the user is told that the purchase did not complete.
     */
    static boolean purchase(Context context) {
        // Already premium means success, with no toast shown.
        if (isPremium(context)) {
            return true;
        }
        Toast.makeText(context, R.string.premium_purchase_failed, Toast.LENGTH_SHORT).show();
        return false;
    }
}
