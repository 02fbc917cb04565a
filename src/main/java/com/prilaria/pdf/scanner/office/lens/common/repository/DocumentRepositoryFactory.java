package com.prilaria.pdf.scanner.office.lens.common.repository;

import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository2;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DocumentRepositoryFactory implements Factory<DocumentRepository2> {

    private final Provider<SyncRequester> syncRequesterProvider;

    private DocumentRepositoryFactory(Provider<SyncRequester> syncRequesterProvider) {
        this.syncRequesterProvider = syncRequesterProvider;
    }

    public static DocumentRepositoryFactory create(Provider<SyncRequester> syncRequesterProvider) {
        return new DocumentRepositoryFactory(syncRequesterProvider);
    }

    @Override
    public DocumentRepository2 get() {
        return new DocumentRepository2(DocumentRepository.getInstance(), syncRequesterProvider.get());
    }
}
