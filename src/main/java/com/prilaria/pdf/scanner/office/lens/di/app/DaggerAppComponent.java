/*
 * Concrete component that builds the app's object graph. The Builder must receive an AppModule,
 * which supplies the Context, and build() then creates the component, whose constructor runs
 * initialize. initialize assigns a chain of DoubleCheck-wrapped providers once, each built from
 * providers assigned before it. Because of that wrapping, each binding is created lazily on its
 * first get() and reused afterwards. The private inject helpers read these providers and hand the
 * values to each screen's generated MembersInjector, so all screens share one sync manager, one
 * document repository and one navigator holder.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

import android.content.Context;

import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.common.repository.DocumentRepositoryFactory;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.CloudPrefs;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.CloudSyncManager;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncDataFactory;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.CloudSyncManagerFactory;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;
import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;
import com.prilaria.pdf.scanner.office.lens.injection.AppRouterFactory;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DriveSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DriveSyncKeysFactory;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DropboxSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DropboxSyncKeysFactory;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepositoryImpl;
import com.prilaria.pdf.scanner.office.lens.view.activity.CloudSyncActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.CloudSyncActivity_MembersInjector;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditActivity_MembersInjector;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditFiltersActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditFiltersActivity_MembersInjector;
import com.prilaria.pdf.scanner.office.lens.view.activity.FolderActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.FolderActivity_MembersInjector;
import com.prilaria.pdf.scanner.office.lens.view.activity.GridModeActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.GridModeActivity_MembersInjector;
import com.prilaria.pdf.scanner.office.lens.view.activity.signature.SignEditActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.signature.SignEditActivity_MembersInjector;
import com.prilaria.pdf.scanner.office.lens.view.fragment.MainFragment;
import com.prilaria.pdf.scanner.office.lens.view.fragment.MainFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

import javax.inject.Provider;

public final class DaggerAppComponent extends AppComponent {
    /**
     * Each provider field is assigned once in initialize and then read by later providers or by
     * the inject helpers.
     */
    private Provider<AppRouter> appRouterProvider;

    private Provider<Cicerone<AppRouter>> ciceroneProvider;

    private Provider<NavigatorHolder> provideNavigatorHolderProvider;

    private Provider<Context> provideContextProvider;

    private Provider<SyncRepositoryImpl> provideSyncRepositoryProvider;

    private Provider<CloudPrefs> cloudPrefsProvider;

    private Provider<DriveSyncKeys> driveSyncKeysProvider;

    private Provider<DropboxSyncKeys> dropboxSyncKeysProvider;

    private Provider<CloudSyncManager> cloudSyncManagerProvider;

    private Provider<SyncingDocumentRepository> documentRepositoryProvider;

    /**
     * Order matters: every factory receives provider fields assigned on earlier lines, so moving a
     * line above the one that assigns its input would pass null into that factory.
     */
    private void initialize(final Builder builder) {
        this.appRouterProvider =
                DoubleCheck.provider(AppRouterFactory.getInstance());

        this.ciceroneProvider =
                DoubleCheck.provider(
                        ProvideCiceroneFactory.create(appRouterProvider));

        // Depends on ciceroneProvider, which depends on appRouterProvider, so the first router
        // request builds all three.
        this.provideNavigatorHolderProvider =
                DoubleCheck.provider(
                        ProvideNavigatorHolderFactory.create(ciceroneProvider));

        // builder.appModule is non-null here because build() refuses to continue without it.
        this.provideContextProvider =
                DoubleCheck.provider(
                        ProvideContextFactory.create(builder.appModule));

        // The factory is a shared stateless object; the DoubleCheck wrapper is what makes the
        // repository a single instance for this component.
        this.provideSyncRepositoryProvider =
                DoubleCheck.provider(
                        ProvideSyncRepositoryFactory.create());

        // The prefs read the Context through its provider, so the Context is first requested when
        // the prefs are first built.
        this.cloudPrefsProvider =
                DoubleCheck.provider(
                        SyncDataFactory.create(provideContextProvider));

        // Both key bindings get no other providers from this component, and DoubleCheck caches
        // each on first use.
        this.driveSyncKeysProvider =
                DoubleCheck.provider(
                        DriveSyncKeysFactory.getInstance());

        this.dropboxSyncKeysProvider =
                DoubleCheck.provider(
                        DropboxSyncKeysFactory.getInstance());

        // Takes six providers, all assigned above. The raw Provider cast lets
        // provideSyncRepositoryProvider pass without generic type checking, so a type mismatch would
        // surface only when a value is read.
        this.cloudSyncManagerProvider =
                DoubleCheck.provider(
                        CloudSyncManagerFactory.create(provideContextProvider, appRouterProvider,
                                (Provider) provideSyncRepositoryProvider, cloudPrefsProvider,
                                driveSyncKeysProvider, dropboxSyncKeysProvider));

        // The repository is built from the sync manager's provider, so the first repository
        // request also creates the manager and its six inputs.
        this.documentRepositoryProvider =
                DoubleCheck.provider(
                        DocumentRepositoryFactory.create((Provider) cloudSyncManagerProvider));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Private, so instances come only through Builder.build().
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * The SyncRequester and SyncManager fields receive the same cached manager object; the first
     * goes through a cast to SyncRequester.
     */
    private CloudSyncActivity injectCloudSyncActivity(CloudSyncActivity instance) {
        // On the first call, this also creates the router and the Cicerone behind the holder.
        CloudSyncActivity_MembersInjector.injectNavigatorHolder(instance, provideNavigatorHolderProvider.get());
        CloudSyncActivity_MembersInjector.injectSyncRequester(instance, (SyncRequester) cloudSyncManagerProvider.get());
        CloudSyncActivity_MembersInjector.injectSyncManager(instance, cloudSyncManagerProvider.get());
        return instance;
    }

    private EditFiltersActivity injectEditFiltersActivity(EditFiltersActivity instance) {
        EditFiltersActivity_MembersInjector.injectSyncRequester(instance, cloudSyncManagerProvider.get());
        return instance;
    }

    private SignEditActivity injectSignEditActivity(SignEditActivity instance) {
        SignEditActivity_MembersInjector.injectSyncRequester(instance, cloudSyncManagerProvider.get());
        return instance;
    }

    /**
     * Asking for the repository first already creates the manager, so the second get() returns the
     * cached object.
     */
    private FolderActivity injectFolderActivity(FolderActivity instance) {
        FolderActivity_MembersInjector.injectDocumentRepository(instance, documentRepositoryProvider.get());
        FolderActivity_MembersInjector.injectCloudManager(instance, cloudSyncManagerProvider.get());
        return instance;
    }

    private MainFragment injectMainFragment(MainFragment instance) {
        MainFragment_MembersInjector.injectDocumentRepository(instance, documentRepositoryProvider.get());
        MainFragment_MembersInjector.injectSyncManager(instance, cloudSyncManagerProvider.get());
        return instance;
    }

    private EditActivity injectEditActivity(EditActivity instance) {
        EditActivity_MembersInjector.injectDocumentRepository(instance, documentRepositoryProvider.get());
        return instance;
    }

    /**
     * Each public inject delegates to a private helper and ignores the returned instance.
     */
    @Override
    public void inject(CloudSyncActivity target) {
        injectCloudSyncActivity(target);
    }

    @Override
    public void inject(EditFiltersActivity target) {
        injectEditFiltersActivity(target);
    }

    @Override
    public void inject(SignEditActivity target) {
        injectSignEditActivity(target);
    }

    @Override
    public void inject(FolderActivity target) {
        injectFolderActivity(target);
    }

    @Override
    public void inject(MainFragment target) {
        injectMainFragment(target);
    }

    @Override
    public void inject(EditActivity target) {
        injectEditActivity(target);
    }

    @Override
    public void inject(GridModeActivity target) {
        injectGridModeActivity(target);
    }

    /**
     * Collects the AppModule; it can be obtained only through builder().
     */
    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public AppComponent build() {
            // Fails fast with an IllegalStateException naming AppModule when appModule(...) was
            // never called.
            if (appModule == null) {
                throw new IllegalStateException(
                        AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // Rejects null at once with a NullPointerException, so the check in build() only
            // catches a skipped call.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
    /**
     * Like EditActivity, this screen receives only the document repository.
     */
    private GridModeActivity injectGridModeActivity(GridModeActivity instance) {
        GridModeActivity_MembersInjector.injectDocumentRepository(instance, documentRepositoryProvider.get());
        return instance;
    }
}
