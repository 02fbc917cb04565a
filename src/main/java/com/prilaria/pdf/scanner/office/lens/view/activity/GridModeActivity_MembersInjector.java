package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;

import dagger.MembersInjector;

public final class GridModeActivity_MembersInjector implements MembersInjector<GridModeActivity> {
    /**
     * Sets nothing itself; documentRepository is assigned through injectDocumentRepository in this
     * class.
     */
    @Override
    public void injectMembers(GridModeActivity instance) {
        // Members are set through the static injector method.
    }

    /**
     * Writes the given SyncingDocumentRepository into the activity's documentRepository field.
     */
    public static void injectDocumentRepository(GridModeActivity instance, SyncingDocumentRepository documentRepository) {
        instance.documentRepository = documentRepository;
    }
}
