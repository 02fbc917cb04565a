/*
 * Drives the first-run flow with Robolectric. launch() starts the splash screen from the launcher
 * intent and reports which screen it opened. started() checks and returns the next screen an
 * activity opened, and each test clicks through the welcome, paywall and limited-offer screens.
 * The app graph is rebuilt before every test and the purchase flag cleared after it, so the second
 * launch in the first test sees only what that test's first launch left behind.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import billing.PurchaseStore;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.view.activity.WelcomeActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.login.SplashActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
    }

    @After
    public void tearDown() {
        // Resets the purchase flag, since the buying test sets it true and a later test would
        // otherwise start out premium.
        PurchaseStore.setPurchased(false);
    }

    /** The activity the given one started, checked by class. */
    private Intent started(Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the activity started after it; if nothing was started it returns null and the next line
        // fails with a NullPointerException rather than an assertion message.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Runs main-looper work posted up to 2.5 seconds ahead, so a delayed start from the splash
        // has happened before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchGoesThroughWelcomeToThePaywallAndTheNextOneStraightToMain() {
        Intent first = launch();
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, first).setup().get();
        // Next on the welcome screen both opens the paywall and finishes the welcome screen.
        click(welcome.findViewById(R.id.ll_next));
        started(welcome, BuyPremiumFirstActivity.class);
        assertTrue(welcome.isFinishing());

        // The second launch goes straight to the main screen, so something from the first pass
        // through welcome decides where the splash goes next.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void buyingAsksTheStoreAndStaysWhileItIsUnpaid() {
        BuyPremiumFirstActivity paywall = Robolectric.setupActivity(BuyPremiumFirstActivity.class);
        click(paywall.findViewById(R.id.btn_buy_year));
        // While unpaid, a tap on the yearly button leaves premium off, shows the failure toast and
        // neither finishes the paywall nor starts anything.
        assertFalse(ScanApplication.getInstance().isPremium(paywall));
        assertEquals(app.getString(R.string.premium_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.isFinishing());
        assertNull(shadowOf(paywall).getNextStartedActivity());

        // With the flag set, the monthly button succeeds, opening the main screen and finishing
        // the paywall.
        PurchaseStore.setPurchased(true);
        click(paywall.findViewById(R.id.btn_buy_month));
        started(paywall, MainActivity.class);
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void closeLeadsOnThroughTheLimitedOfferToMain() {
        BuyPremiumFirstActivity paywall = Robolectric.setupActivity(BuyPremiumFirstActivity.class);
        // Closing the paywall leads to the limited offer rather than to main; back on the offer
        // then reaches main and finishes the offer.
        click(paywall.findViewById(R.id.btn_close));
        Intent limited = started(paywall, LimitedPremiumActivity.class);
        LimitedPremiumActivity offer = Robolectric.buildActivity(LimitedPremiumActivity.class, limited).setup().get();
        click(offer.findViewById(R.id.btn_back));
        started(offer, MainActivity.class);
        assertTrue(offer.isFinishing());
    }
}
