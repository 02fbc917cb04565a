/*
 * Dagger member injector for FolderActivity whose injectMembers sets nothing, so the activity's
 * documentRepository and cloudManager fields are filled only by the two static methods, which
 * write the given objects straight into those fields.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncStatusSource;

import dagger.MembersInjector;

public final class FolderActivity_MembersInjector implements MembersInjector<FolderActivity> {
    @Override
    public void injectMembers(FolderActivity instance) {
        // Members are set through the static injector methods.
    }

    public static void injectDocumentRepository(FolderActivity instance, SyncingDocumentRepository documentRepository) {
        instance.documentRepository = documentRepository;
    }

    /**
     * Writes the SyncStatusSource into the activity's cloudManager field.
     */
    public static void injectCloudManager(FolderActivity instance, SyncStatusSource cloudManager) {
        instance.cloudManager = cloudManager;
    }
}
