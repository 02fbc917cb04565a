/*
 * Receives a broadcast and only logs its payload string extra; a missing extra is logged as null
 * and nothing else happens.
 */
package com.prilaria.pdf.scanner.office.lens.features.push.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class SilentPushReceiver extends BroadcastReceiver {

    private static final String TAG = "SilentPushReceiver";

    @Override public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra(".extra.payload");
        Timber.tag(TAG).i("onReceive %s", payload);
    }
}
