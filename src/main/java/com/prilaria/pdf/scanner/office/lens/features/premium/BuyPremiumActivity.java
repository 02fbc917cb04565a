/*
 * A single screen with a buy button and a close button. Buy asks PremiumHelper.purchase and
 * finishes with RESULT_OK only when that returns true. Close finishes without setting a result,
 * which leaves the default cancelled result.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.os.Bundle;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;

/**
 * The premium offer behind the free-document limit (request code 1012): a buy option and close.
 * The caller sees RESULT_OK only once the premium version is bought.
 */
public class BuyPremiumActivity extends ProgressBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium);
        findViewById(R.id.btn_buy_year).setOnClickListener(view -> {
            // When this is false the screen stays open, after PremiumHelper's toast, so the user
            // can try again or close.
            if (PremiumHelper.purchase(this)) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
    }
}
