package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;

import dagger.MembersInjector;

public final class EditFiltersActivity_MembersInjector implements MembersInjector<EditFiltersActivity> {
    /**
     * Sets nothing itself; syncRequester is assigned through injectSyncRequester in this class.
     */
    @Override
    public void injectMembers(EditFiltersActivity instance) {
        // Members are set through the static injector method.
    }

    /**
     * Static setter that writes the given SyncRequester into the activity's syncRequester field.
     */
    public static void injectSyncRequester(EditFiltersActivity instance, SyncRequester syncRequester) {
        instance.syncRequester = syncRequester;
    }
}
