/*
 * Attaches one debouncing listener to each of the paywall's three views; every listener forwards
 * to the activity's onClick. The views are kept so unbind can detach them, and a null target marks
 * the bindings as cleared.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

/** Binds the paywall's three options to the activity's onClick. */
public class BuyPremiumFirstActivity_ViewBinding implements Unbinder {
    private BuyPremiumFirstActivity target;
    private View viewYear;
    private View viewMonth;
    private View viewClose;

    @UiThread
    public BuyPremiumFirstActivity_ViewBinding(BuyPremiumFirstActivity target, View source) {
        this.target = target;
        // The view must exist in the layout, or findRequiredView fails and its message names the
        // method 'onClick'.
        viewYear = Utils.findRequiredView(source, R.id.btn_buy_year, "method 'onClick'");
        viewYear.setOnClickListener(new BuyPremiumFirstYearClickListener(this, target));
        viewMonth = Utils.findRequiredView(source, R.id.btn_buy_month, "method 'onClick'");
        viewMonth.setOnClickListener(new BuyPremiumFirstMonthClickListener(this, target));
        viewClose = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        viewClose.setOnClickListener(new BuyPremiumFirstCloseClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        // Clearing each listener drops the listener's reference to the activity, so the views no
        // longer reach it.
        viewYear.setOnClickListener(null);
        viewYear = null;
        viewMonth.setOnClickListener(null);
        viewMonth = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
