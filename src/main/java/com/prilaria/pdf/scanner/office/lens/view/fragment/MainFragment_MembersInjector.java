/*
 * Writes dependencies straight into MainFragment's fields. injectMembers sets nothing itself, so
 * documentRepository and syncManager are filled only when a caller invokes the two static methods,
 * each of which assigns one field of the given fragment.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncStatusSource;

import dagger.MembersInjector;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {

    @Override
    public void injectMembers(MainFragment instance) {
    }

    public static void injectDocumentRepository(MainFragment instance, SyncingDocumentRepository documentRepository) {
        instance.documentRepository = documentRepository;
    }

    public static void injectSyncManager(MainFragment instance, SyncStatusSource syncManager) {
        instance.syncManager = syncManager;
    }
}
