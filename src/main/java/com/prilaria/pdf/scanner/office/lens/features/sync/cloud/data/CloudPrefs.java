/*
 * Reads and writes a single stored string through PreferenceUtils' Dropbox token accessors, using
 * the injected Context; it is scoped as a singleton for the injector.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;

import com.prilaria.pdf.scanner.office.lens.common.utils.PreferenceUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton public class CloudPrefs {
    private final Context context;

    @Inject public CloudPrefs(Context context) {
        this.context = context;
    }

    public String getStoredValue() {
        return PreferenceUtils.getDropboxToken(context);
    }

    public void setStoredValue(String value) {
        PreferenceUtils.setDropboxToken(context, value);
    }
}
