/*
 * Routes sync requests to one of three SyncTask objects chosen by the saved sync mode: 1 is Drive,
 * 2 is Dropbox, and any other value is the offline task. It also receives the tasks' callbacks.
 * State is published through BehaviorRelays, so new subscribers get the latest mode, Wi-Fi-only
 * flag and status. Status is 0 with no mode, 1 while a sync runs, 3 after a success, and 2 after a
 * failure, a Wi-Fi block or a mode change. requestSync leads to the task's refresh, and the task
 * then calls onStart and later onFinished. triggerSync calls start instead.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncFlag;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DriveSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DropboxSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepository;
import com.jakewharton.rxrelay2.BehaviorRelay;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CloudSyncManager implements SyncListener, SyncRequester, SyncStatusSource {

    private final WifiReceiver wifiReceiver;
    private final BehaviorRelay<Integer> statusSubject;
    private final BehaviorRelay<Boolean> wifiOnlySubject;
    private final Context context;
    private final BehaviorRelay<Integer> syncModeSubject;
    /**
     * Each task gets this object as its listener, so tasks call back into onStart, onFinished and
     * onSyncModeChanged.
     */
    private final SyncTask dropboxSync;
    private final SyncTask driveSync;
    private final SyncTask offlineSync;

    @Inject
    public CloudSyncManager(
            Context context,
            AppRouter router,
            SyncRepository syncRepository,
            CloudPrefs cloudPrefs,
            DriveSyncKeys driveSyncKeys, DropboxSyncKeys dropboxSyncKeys) {

        // Assigned first because getLastSyncStatus, called a few lines below, reads this field.
        this.context = context;

        driveSync = new DriveSync(
                context, router, syncRepository, this, driveSyncKeys
        );

        dropboxSync = new DropboxSync(
                context, router, syncRepository,
                cloudPrefs, this
                , dropboxSyncKeys
        );
        offlineSync = new OfflineSync(this);

        final int syncMode = AppPreferences.getSyncMode(context);
        // Status starts at 0 when no sync mode is saved. Otherwise it is 3 if the last sync
        // succeeded, else 2.
        final int initialStatus = syncMode != 0
                ? getLastSyncStatus()
                : 0;
        // The mode and Wi-Fi-only relays start from the saved preferences, so subscribers get
        // values before any change is made.
        syncModeSubject = BehaviorRelay.createDefault(syncMode);
        wifiOnlySubject = BehaviorRelay.createDefault(AppPreferences.isWifiOnly(context));
        statusSubject = BehaviorRelay.createDefault(initialStatus);

        // registerWifiListener subscribes to wifiOnlySubject, so the relays must exist before this
        // call.
        wifiReceiver = new WifiReceiver();
        registerWifiListener();
    }

    @NonNull
    private SyncTask selectSyncHandler(int syncMode) {
        switch (syncMode) {
            case 1:
                return driveSync;
            case 2:
                return dropboxSync;
            default:
                return offlineSync;
        }
    }

    private int getLastSyncStatus() {
        return AppPreferences.isLastSyncSucceeded(context)
                ? 3
                : 2;
    }

    private void registerWifiListener() {
        context.registerReceiver(wifiReceiver, WifiReceiver.createFilter());
        // combineLatest emits only after both sources have emitted once; wifiOnlySubject has a
        // default, so logging starts with the first Wi-Fi state.
        wifiReceiver.publishWifiState(context);
        // This combination only logs whether sync is allowed. Blocking happens in
        // isBlockedByWifiOnly.
        io.reactivex.Observable.combineLatest(
                wifiReceiver.observeWifiState(),
                wifiOnlySubject,
                this::combineSyncFlags
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::logSyncPermission);
    }

    /**
     * first is the network state and second the Wi-Fi-only flag. Example: (false, true) logs
     * forbidden, while any pair with second false logs allowed.
     */
    private void logSyncPermission(Pair<Boolean, Boolean> syncFlag) {
        if (syncFlag.second != null
                && (boolean) syncFlag.second
                && (syncFlag.first == null
                || !(boolean) syncFlag.first)) {
            timber.log.Timber.d("CLOUD/ sync forbidden");
        } else {
            timber.log.Timber.d("CLOUD/ sync allowed");
        }
    }

    private Pair<Boolean, Boolean> combineSyncFlags(boolean networkState, boolean onlyWifi) {
        timber.log.Timber.d("CLOUD/ sync combine enabled %s only %s", networkState, onlyWifi);
        return new Pair<>(networkState, onlyWifi);
    }

    /**
     * Only automatic requests reach this. It reads the relay's current flag and asks the receiver
     * for the Wi-Fi state at call time, instead of using the last logged combination.
     */
    private boolean isBlockedByWifiOnly() {
        boolean wifiLock = wifiOnlySubject.getValue()
                && !wifiReceiver.publishWifiState(context);
        if (wifiLock) {
            timber.log.Timber.d("CLOUD/ googles/ TRY SYNC WITHOUT WIFI");
        }
        return wifiLock;
    }

    /**
     * Saves the flag, then pushes it to the relay that isBlockedByWifiOnly reads, so the next
     * automatic sync obeys it.
     */
    public void setWifiOnly(boolean wifiOnly) {
        AppPreferences.setWifiOnly(context, wifiOnly);
        wifiOnlySubject.accept(wifiOnly);
    }

    /**
     * Uses the given mode rather than the saved one and calls start, not refresh. For Drive that
     * checks sign-in and reports mode 1; for offline it saves mode 0.
     */
    public void triggerSync(int syncMode) {
        final SyncTask syncTask = selectSyncHandler(syncMode);
        syncTask.start();
    }

    /**
     * Single.create defers the read, so each subscription gets the preference as saved at that
     * moment.
     */
    public Single<SyncFlag> loadWifiOnly() {
        return Single.create((SingleOnSubscribe<SyncFlag>) emitter ->
                emitter.onSuccess(new SyncFlag(
                        AppPreferences.isWifiOnly(context)
                ))
        );
    }

    @Override
    public io.reactivex.Observable<Integer> observeSyncStatus() {
        return statusSubject;
    }

    @Override
    public void onFinished(boolean success) {
        // The result is saved even with no mode, but the status changes only while a mode is set,
        // so it stays at 0 after sync was turned off.
        AppPreferences.setLastSyncSucceeded(context, success);
        if (AppPreferences.getSyncMode(context) != 0) {
            if (success) {
                statusSubject.accept(3);
            } else {
                statusSubject.accept(2);
            }
        }
    }

    @Override
    public void requestSync(boolean manual) {
        // The last sync's success is cleared before each attempt and set again from onFinished.
        AppPreferences.setLastSyncSucceeded(context, false);
        final int syncMode = AppPreferences.getSyncMode(context);
        if (syncMode != 0) {
            // Status 1 is published before the Wi-Fi check, so a blocked automatic sync shows 1
            // and then 2.
            statusSubject.accept(1);
            if (!manual && isBlockedByWifiOnly()) {
                statusSubject.accept(2);
                return;
            }
            final SyncTask syncTask = selectSyncHandler(syncMode);
            // refresh runs the sync for the current mode without asking for sign-in or changing
            // the mode.
            syncTask.refresh();
        }
    }

    @Override
    public void onStart() {
        statusSubject.accept(1);
    }

    public io.reactivex.Observable<Integer> getModeObservable() {
        return syncModeSubject;
    }

    @Override
    public void onSyncModeChanged(int syncMode) {
        int previousMode = AppPreferences.getSyncMode(context);
        AppPreferences.setSyncMode(context, syncMode);
        syncModeSubject.accept(syncMode);
        if (syncMode != 0) {
            statusSubject.accept(2);
        } else {
            statusSubject.accept(0);
        }
        // Runs as an automatic request, so the Wi-Fi-only rule applies; with mode 0 it only clears
        // the saved success flag.
        requestSync(false);
    }
}
