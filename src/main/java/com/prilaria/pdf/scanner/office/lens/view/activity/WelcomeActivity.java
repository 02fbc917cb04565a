/*
 * Shows the welcome screen and starts analytics tracking when created. Tapping the next control
 * and pressing back both open BuyPremiumFirstActivity and close this screen.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.core.analytics.AnalyticsTracker;
import com.prilaria.pdf.scanner.office.lens.features.premium.BuyPremiumFirstActivity;

public class WelcomeActivity extends ProgressBaseActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        AnalyticsTracker.getInstance().init();

        findViewById(R.id.ll_next).setOnClickListener(this);
    }

    void openPremiumAndFinish()
    {
        Intent intent = new Intent(WelcomeActivity.this, BuyPremiumFirstActivity.class);
        startActivity(intent);
        // Finishing here keeps the welcome screen from being returned to from the premium screen.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back does not leave the app from this screen; it goes to the premium screen, just as the
        // next control does.
        openPremiumAndFinish();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.ll_next)
            openPremiumAndFinish();
    }
}
