/*
 * On each broadcast, shows the reminder once the stored reference time is more than five days old,
 * then moves that time one week past now. After a reminder, the next one therefore waits about
 * twelve days.
 */
package com.prilaria.pdf.scanner.office.lens.features.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;

import org.joda.time.DateTime;

import timber.log.Timber;

public class WeeklyPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DateTime firstOpenDateTime = new DateTime(AppPreferences.getFirstOpenTime(context));

        Timber.tag("LOCAL_PUSH").i("onReceive open %s", firstOpenDateTime.toString());
        if (firstOpenDateTime.plusDays(5).isBefore(DateTime.now())) {
            Timber.tag("LOCAL_PUSH").i("onReceive show");
            new LocalReminderNotifier(context).showReminder();
            AppPreferences.setFirstOpenTime(context, DateTime.now().plusWeeks(1).getMillis());
        }
    }
}
