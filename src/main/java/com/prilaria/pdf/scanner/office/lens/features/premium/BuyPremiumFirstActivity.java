/*
 * The first paywall. All three options reach onClick through the generated binding, and onClick
 * tells them apart by view id. Close opens LimitedPremiumActivity, while either buy option opens
 * MainActivity, and only after a purchase succeeds. Both paths finish this screen, so Back never
 * returns to it.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

/**
 * The first-run paywall after the welcome screen: two premium offers, and a close option that
 * leads on to the limited offer.
 */
public class BuyPremiumFirstActivity extends ProgressBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium_first);
        ButterKnife.bind(this);
    }

    public void onClick(View view) {
        // Only the close view is checked by id; the year and month options both fall to the same
        // purchase check.
        if (view.getId() == R.id.btn_close) {
            startActivity(new Intent(this, LimitedPremiumActivity.class));
            finish();
        } else if (PremiumHelper.purchase(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
