package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import b.c.j_2;

import com.crashlytics.android.Crashlytics;
import com.f.b.b_2;

public class WifiReceiver extends BroadcastReceiver {

    private WifiManager wifiManager;
    private b_2<Boolean> wifiSubject;

    public static IntentFilter createFilter() {
        return new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
    }

    /**
     * The WifiManager is cached after the first successful lookup. After a failed lookup this
     * reports false, and the lookup is tried again on the next call.
     */
    public boolean isWifiEnabled(Context context) {
        if (wifiManager == null) {
            try {
                // The lookup goes through the application context, whatever context is passed in.
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                        "wifi");
            } catch (Exception e) {
                j.a.b_2.a(e);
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

    /**
     * The first call creates wifiSubject seeded with the state, and later calls push the new state
     * into it.
     */
    public boolean publishWifiState(Context appContext) {
        boolean enabled = isWifiEnabled(appContext);
        if (wifiSubject == null) {
            wifiSubject = b_2.c(enabled);
        } else {
            wifiSubject.accept(enabled);
        }
        j.a.b_2.b("WIFI/ enabled %s", enabled);
        return enabled;
    }

    /**
     * Precondition: publishWifiState must have run first. Before that, wifiSubject is null and
     * this call throws.
     */
    public j_2<Boolean> observeWifiState() {
        return wifiSubject.b();
    }
}
