package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository2;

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
     * Writes the given DocumentRepository2 into the activity's documentRepository field.
     */
    public static void injectDocumentRepository(GridModeActivity instance, DocumentRepository2 documentRepository) {
        instance.documentRepository = documentRepository;
    }
}
