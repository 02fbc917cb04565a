/*
 * Tracks whether Wi-Fi is enabled and exposes the state as a stream. onReceive reacts only to the
 * Wi-Fi state-changed broadcast that createFilter's filter matches, and publishWifiState reads the
 * current state and pushes it into a BehaviorRelay, which replays the latest value to each new
 * subscriber. The relay is created on the first publishWifiState call, so observeWifiState needs
 * that call to have run first.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import io.reactivex.Observable;

import com.crashlytics.android.Crashlytics;
import com.jakewharton.rxrelay2.BehaviorRelay;

public class WifiReceiver extends BroadcastReceiver {

    private WifiManager wifiManager;
    private BehaviorRelay<Boolean> wifiSubject;

    public static IntentFilter createFilter() {
        return new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
    }

    public boolean isWifiEnabled(Context context) {
        // The manager is looked up once and cached; if the lookup throws, this call reports false
        // and the next call tries the lookup again.
        if (wifiManager == null) {
            try {
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                        "wifi");
            } catch (Exception e) {
                timber.log.Timber.e(e);
                Crashlytics.logException(e);
                wifiManager = null;
            }
        }
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                publishWifiState(context.getApplicationContext());
            }
        }
    }

    public boolean publishWifiState(Context appContext) {
        boolean enabled = isWifiEnabled(appContext);
        if (wifiSubject == null) {
            wifiSubject = BehaviorRelay.createDefault(enabled);
        } else {
            wifiSubject.accept(enabled);
        }
        timber.log.Timber.d("WIFI/ enabled %s", enabled);
        return enabled;
    }

    public Observable<Boolean> observeWifiState() {
        return wifiSubject.hide();
    }
}
