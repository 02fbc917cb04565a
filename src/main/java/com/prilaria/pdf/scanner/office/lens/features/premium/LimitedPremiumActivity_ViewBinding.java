/*
 * Binds the limited offer's four views to debouncing listeners, keeping each view so unbind can
 * clear it. The week, month and year views all reach onClick, and the back view reaches
 * onBackPressed. A null target marks the bindings as cleared.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

/** Binds the limited offer's three options to onClick and its back control to onBackPressed. */
public class LimitedPremiumActivity_ViewBinding implements Unbinder {
    private LimitedPremiumActivity target;
    private View viewWeek;
    private View viewMonth;
    private View viewYear;
    private View viewBack;

    @UiThread
    public LimitedPremiumActivity_ViewBinding(LimitedPremiumActivity target, View source) {
        this.target = target;
        // Each required view must exist in the layout, or findRequiredView fails and its message
        // names the bound method.
        viewWeek = Utils.findRequiredView(source, R.id.btn_buy_week, "method 'onClick'");
        viewWeek.setOnClickListener(new LimitedPremiumWeekClickListener(this, target));
        viewMonth = Utils.findRequiredView(source, R.id.btn_buy_month, "method 'onClick'");
        viewMonth.setOnClickListener(new LimitedPremiumMonthClickListener(this, target));
        viewYear = Utils.findRequiredView(source, R.id.btn_buy_year, "method 'onClick'");
        viewYear.setOnClickListener(new LimitedPremiumYearClickListener(this, target));
        viewBack = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
        // This listener forwards to onBackPressed, not onClick, so this control never attempts a
        // purchase.
        viewBack.setOnClickListener(new LimitedPremiumBackClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind works only once; the first call sets target to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        viewWeek.setOnClickListener(null);
        viewWeek = null;
        viewMonth.setOnClickListener(null);
        viewMonth = null;
        viewYear.setOnClickListener(null);
        viewYear = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
