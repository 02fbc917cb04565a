package com.prilaria.pdf.scanner.office.lens.features.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;

import f.b.a.b_2;

public class WeeklyPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The stored first-open time is overwritten below after each shown reminder, so later
        // checks measure from that new value rather than the real first launch.
        b_2 firstOpenDateTime = new b_2(AppPreferences.getFirstOpenTime(context));

        j.a.b_2.a("LOCAL_PUSH").c("onReceive open %s", firstOpenDateTime.toString());
        if (firstOpenDateTime.b(5).a(b_2.q())) {
            j.a.b_2.a("LOCAL_PUSH").c("onReceive show");
            new LocalReminderNotifier(context).showReminder();
            AppPreferences.setFirstOpenTime(context, b_2.q().a(1).x());
        }
    }
}
