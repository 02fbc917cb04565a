/*
 * Dagger Factory that supplies a SyncingDocumentRepository. Each get call builds a new one around
 * the single DocumentRepository instance and a SyncRequester taken from the provider at that
 * moment.
 */
package com.prilaria.pdf.scanner.office.lens.common.repository;

import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DocumentRepositoryFactory implements Factory<SyncingDocumentRepository> {

    private final Provider<SyncRequester> syncRequesterProvider;

    /**
     * Private, so instances come only from create.
     */
    private DocumentRepositoryFactory(Provider<SyncRequester> syncRequesterProvider) {
        this.syncRequesterProvider = syncRequesterProvider;
    }

    public static DocumentRepositoryFactory create(Provider<SyncRequester> syncRequesterProvider) {
        return new DocumentRepositoryFactory(syncRequesterProvider);
    }

    @Override
    public SyncingDocumentRepository get() {
        // Not cached: two get calls give two wrappers over the same DocumentRepository.
        return new SyncingDocumentRepository(DocumentRepository.getInstance(), syncRequesterProvider.get());
    }
}
