/*
 * The limited offer screen. All three offers call onClick, and the bound back control calls
 * onBackPressed. A successful purchase also goes through onBackPressed, so success, Back and the
 * back control share one path: start MainActivity and finish.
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
 * The limited offer, shown when the first paywall is closed: three premium offers; its back
 * control, like Back, leads on to the main screen.
 */
public class LimitedPremiumActivity extends ProgressBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limited_premium);
        ButterKnife.bind(this);
    }

    public void onClick(View view) {
        // One check covers all three offers; they differ only by view. On failure the screen stays
        // open after PremiumHelper's toast.
        if (PremiumHelper.purchase(this)) {
            // This reuses the back path as navigation to MainActivity, not as a return to the
            // previous screen.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called; this opens MainActivity and then finishes this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
