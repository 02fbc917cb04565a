/*
 * Gates features behind premium status: one helper says whether a feature may be used, and the
 * other shows a blocking dialog whose OK button hands a purchase-screen intent to the caller to
 * launch.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;

public class PremiumDialogs {

    public interface PremiumResultCallback {
        void launch(Intent premiumIntent, int requestCode);
    }

    public static void showPremiumDialog(Context context, int titleResId, int messageResId,
        PremiumResultCallback premiumResultCallback) {
        new AlertDialog.Builder(context).setTitle(context.getString(titleResId)).setMessage(context.getString(messageResId))
            .setCancelable(false).setPositiveButton(R.string.str_ok, (dialog, select) -> {
                dialog.dismiss();
                premiumResultCallback.launch(new Intent(context, BuyPremiumActivity.class), 1012);
            }).show();
    }

    public static boolean isFeatureAvailable(Context context) {
        // True for premium users, or while fewer than five documents exist: a count of 4 allows
        // use, 5 does not.
        boolean available =
            ScanApplication.getInstance().isPremium(context) || DocumentRepository.getInstance().getDocumentCount() < 5;
        return available;
    }

}
