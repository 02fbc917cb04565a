/*
 * Shows the cloud backup screen: the chosen cloud service, a Wi-Fi-only switch and a sync button
 * with its state. In onCreate, ButterKnife fills the view, color and string fields and then
 * injection supplies the sync objects, so both are ready by onStart, which subscribes to three
 * CloudSyncManager streams; onStop drops them. User actions run the other way: picking a service,
 * finishing a Dropbox or Google sign-in or toggling Wi-Fi calls into the manager, and a manual
 * sync goes through SyncRequester. Two pending flags carry sign-in state across the trip to the
 * external sign-in screen.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.PermissionHelper;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.CloudSyncManager;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;
import com.prilaria.pdf.scanner.office.lens.features.sync.presentation.SyncRulesDialogFragment;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncFlag;
import com.prilaria.pdf.scanner.office.lens.view.dialog.CloudTypeDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.suke.widget.SwitchButton;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.NavigatorHolder;

import javax.inject.Inject;

public class CloudSyncActivity extends ProgressBaseActivity implements CloudTypeDialog.CloudTypeSelectedListener {

    @Inject
    protected NavigatorHolder navigatorHolder;
    @Inject
    protected SyncRequester syncRequester;
    @Inject
    protected CloudSyncManager syncManager;

    /**
     * The fields from here down to the strings are assigned by CloudSyncActivity_ViewBinding, so
     * their names and types must stay in step with it.
     */
    TextView cloudType;
    SwitchButton switchWifi;
    View btnWifiOnly;
    View btnSync;
    ImageView imageSync;
    ImageView imageWifi;
    TextView textSync;
    TextView textWifi;
    TextView stateSync;
    ProgressBar progressSync;

    int colorDisabled;
    int colorEnabled;
    Drawable icEnabled;
    Drawable icDisabled;
    String syncIdle;
    String syncedSuccess;
    String syncedNot;
    String syncRunning;

    /**
     * Holds the three subscriptions made in onStart; clear() in onStop disposes them but keeps the
     * container usable for the next start.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    protected Navigator navigator = new CloudSyncNavigator(this, getSupportFragmentManager(), 0);
    /**
     * Set when a Google or Dropbox sign-in is started here and cleared once its result is handled,
     * so a sync only follows a sign-in this screen began.
     */
    private boolean googlePending;
    private boolean dropboxPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        // Binding comes before injection, and both precede onStart, where the bound views and the
        // injected syncManager are first used.
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the switch from the saved state; applyWifiSetting sets it again when the
            // stored setting arrives from loadWifiOnly.
            switchWifi.setChecked(savedInstanceState.getBoolean("wifi_only", false));
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The navigator is handed to the navigator holder again on every resume.
        navigatorHolder.setNavigator(navigator);
        // The Dropbox sign-in is followed up here on resume rather than in onActivityResult; the
        // flag is cleared before syncing so a later resume does not sync again.
        if (dropboxPending) {
            dropboxPending = false;
            // 2 = Dropbox
            syncManager.triggerSync(2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onRestoreInstanceState reads back.
        outState.putBoolean("wifi_only", switchWifi.isChecked());
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindSyncObservers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposables.clear();
    }

    private void bindSyncObservers() {

        // Each stream does its work on the io scheduler and delivers on the main thread, because
        // every handler writes to views.
        Disposable cloudType = syncManager.getModeObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateCloudTypeLabel);
        disposables.add(cloudType);

        Disposable syncState = syncManager.observeSyncStatus()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateSyncState);
        disposables.add(syncState);

        Disposable wifiSetting = syncManager.loadWifiOnly()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyWifiSetting);
        disposables.add(wifiSetting);

    }

    /**
     * Only the switch is set; unlike onWifiChanged, nothing is written back to the manager.
     */
    public void applyWifiSetting(SyncFlag wifiOnly) {
        switchWifi.setChecked(wifiOnly.getFlag());
    }

    public void updateCloudTypeLabel(int type) {
        Integer oldType = (Integer) cloudType.getTag();
        cloudType.setTag(type);

        // 1 = Google Drive, 2 = Dropbox, anything else = none
        int res;
        switch (type) {
            case 1:
                res = R.string.backup_cloud_google_drive;
                break;
            case 2:
                res = R.string.backup_cloud_dropbox;
                break;
            default:
                res = R.string.backup_cloud_none;
        }
        cloudType.setText(res);

    }

    /**
     * Example: state 3 calls updateSyncView(false, true, syncedSuccess), which makes the button
     * clickable, shows the enabled icon and the synced text; a value outside 0 to 3 matches no
     * case and leaves the views as they were.
     */
    public void updateSyncState(int state) {
        // 0 = idle, 1 = running, 2 = not synced, 3 = synced
        switch (state) {
            case 1:
                updateSyncView(true, false, null);
                break;
            case 3:
                updateSyncView(false, true, syncedSuccess);
                break;
            case 2:
                updateSyncView(false, true, syncedNot);
                break;
            case 0:
                updateSyncView(false, false, null);
                break;
        }
    }

    /**
     * While syncing, the progress bar replaces the icon and the button's clickability is left as
     * it was; otherwise syncCloudEnabled decides whether the button can be clicked, which icon and
     * text color appear and whether stateText is shown.
     */
    private void updateSyncView(boolean syncing, boolean syncCloudEnabled, String stateText) {
        if (syncing) {
            imageSync.setVisibility(View.INVISIBLE);
            progressSync.setVisibility(View.VISIBLE);
            stateSync.setVisibility(View.INVISIBLE);
            textSync.setText(syncRunning);
            textSync.setTextColor(colorEnabled);

        } else {
            imageSync.setVisibility(View.VISIBLE);
            progressSync.setVisibility(View.INVISIBLE);
            textSync.setText(syncIdle);
            if (syncCloudEnabled) {
                btnSync.setClickable(true);
                imageSync.setImageDrawable(icEnabled);
                stateSync.setVisibility(View.VISIBLE);
                stateSync.setText(stateText);
                textSync.setTextColor(colorEnabled);
            } else {
                btnSync.setClickable(false);
                imageSync.setImageDrawable(icDisabled);
                stateSync.setVisibility(View.INVISIBLE);
                textSync.setTextColor(colorDisabled);
            }
        }
    }

    public void onWifiChanged() {
        // The switch is toggled from its current state rather than read after a click, and the
        // same new value is passed to setWifiOnly.
        boolean newValue = !switchWifi.isChecked();
        switchWifi.setChecked(newValue);
        syncManager.setWifiOnly(newValue);
    }


    public void onSyncClicked() {
        // requestSync(true) is handed to PermissionHelper as a callback together with its
        // PERMISSIONS list instead of being called directly.
        PermissionHelper.runWithPermissions(this, () -> syncRequester.requestSync(true), PermissionHelper.PERMISSIONS);
    }

    public void onCloudStorageClicked() {

        PermissionHelper.runWithPermissions(this, this::checkSyncRulesThenPick, PermissionHelper.PERMISSIONS);

    }

    private void checkSyncRulesThenPick() {

        // The rules dialog comes first only while AppPreferences reports it unseen; its dismissal
        // then opens the picker, so the picker is reached in both branches.
        boolean show = !AppPreferences.isSyncRulesShown(this);
        if (show) {
            SyncRulesDialogFragment fragment = SyncRulesDialogFragment.newInstance();
            fragment.setDismissListener(this::showCloudTypePicker);
            fragment.show(this);
        } else {
            showCloudTypePicker();
        }
    }

    private void showCloudTypePicker() {
        // This activity serves as both the context and the listener that receives onTypeSelected.
        CloudTypeDialog dialog = new CloudTypeDialog(this, this);
        dialog.show();
    }

    @Override
    public void onTypeSelected(int type) {
        // The selected type is passed on unchanged, so the dialog's codes are the same ones
        // triggerSync receives elsewhere here.
        syncManager.triggerSync(type);
    }

    final void startDropboxLogin() {
        // Set before leaving for the Dropbox sign-in so that onResumeFragments starts the Dropbox
        // sync on return.
        dropboxPending = true;
        com.dropbox.core.android.Auth.startOAuth2Authentication(this, getString(R.string.dbx_key));
    }

    final void startGoogleLogin() {
        googlePending = true;
        // Asks for the Drive file and app-folder scopes on top of the default sign-in.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_FILE)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        // Request code 1 is the one handleGoogleResult checks for.
        startActivityForResult(GoogleSignIn.getClient(getApplicationContext(), signInOptions).getSignInIntent(), 1);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        timber.log.Timber.d("RESULT/ BASE reqCode %s, resCode %s, data %s", reqCode, resCode, data);
        // Request code 1 is consumed here and never reaches the superclass; every other code does.
        if (handleGoogleResult(reqCode, resCode, data)) {
            return;
        }
        super.onActivityResult(reqCode, resCode, data);
    }

    private boolean handleGoogleResult(int reqCode, int resCode, Intent data) {

        if (reqCode != 1) {
            return false;
        }

        // A sync starts only on RESULT_OK for a sign-in begun here; a cancel or failure just
        // clears the flag below.
        if (resCode == Activity.RESULT_OK && googlePending) {
            // 1 = Google Drive
            syncManager.triggerSync(1);
        }

        googlePending = false;
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
