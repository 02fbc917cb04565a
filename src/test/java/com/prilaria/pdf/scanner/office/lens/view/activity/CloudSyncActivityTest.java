/*
 * Drives the cloud sync settings screen. Each test rebuilds the app graph, then sets stored
 * preferences (sync mode, rules acceptance) before opening the screen, because the screen reads
 * them while it is created. open uses a full setup and one idle so the injected fields and first
 * render are ready. The cloud-type picker is a plain Dialog and is read back through ShadowDialog,
 * while the sync-rules prompt is a fragment tagged "sync_rules". Sign-in is checked through the
 * activities the screen starts: Dropbox's AuthActivity is started directly, and the Google Drive
 * sign-in is started for a result.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dropbox.core.android.AuthActivity;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private CloudSyncActivity activity;

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
    }

    private CloudSyncActivity open() {
        activity = Robolectric.buildActivity(CloudSyncActivity.class).setup().get();
        // Lets posted work such as the first state render run before the test reads the views.
        idle();
        return activity;
    }


    private Dialog cloudTypeDialog() {
        // Takes the most recently shown dialog and requires it to still be showing, so a stale,
        // dismissed dialog fails the test instead of being inspected.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void injectedScreenShowsCloudTypeAndIdleState() {
        open();
        assertNotNull(activity.navigatorHolder);
        // The same manager instance fills both injected fields, so a sync requested through one is
        // seen by the other.
        assertSame(activity.syncManager, activity.syncRequester);
        assertEquals(app.getString(R.string.backup_cloud_none), activity.cloudType.getText().toString());
        assertEquals(app.getString(R.string.synchronize), activity.textSync.getText().toString());
        assertEquals(View.INVISIBLE, activity.stateSync.getVisibility());
        // In the idle "none" state the sync button is not clickable and the state line is hidden.
        assertFalse(activity.btnSync.isClickable());
    }

    @Test
    public void wifiRowFlipsSwitchAndStoredFlag() {
        open();
        click(activity.findViewById(R.id.rl_wifi_only));
        assertTrue(activity.switchWifi.isChecked());
        assertTrue(AppPreferences.isWifiOnly(app));
        click(activity.findViewById(R.id.rl_wifi_only));
        assertFalse(activity.switchWifi.isChecked());
        assertFalse(AppPreferences.isWifiOnly(app));
    }

    @Test
    public void storageRowShowsRulesOnceThenCloudTypesAndNoneIsStored() {
        // Stored before open so the screen starts with mode 2, which it labels as Dropbox.
        AppPreferences.setSyncMode(app, 2);
        open();
        assertEquals(app.getString(R.string.backup_cloud_dropbox), activity.cloudType.getText().toString());
        assertEquals(app.getString(R.string.sync_state_not_synced), activity.stateSync.getText().toString());

        click(activity.findViewById(R.id.rl_cloud_type));
        // The first tap on the storage row shows the rules fragment instead of the picker;
        // confirming it stores the shown flag and then opens the picker.
        DialogFragment rules = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sync_rules");
        click(rules.getView().findViewById(R.id.btn_ok));
        assertTrue(AppPreferences.isSyncRulesShown(app));
        Dialog types = cloudTypeDialog();
        // The picker's check marks follow the stored mode: Dropbox is marked and None is not.
        assertEquals(View.VISIBLE, types.findViewById(R.id.iv_choose_dropbox).getVisibility());
        assertEquals(View.GONE, types.findViewById(R.id.iv_choose_none).getVisibility());

        // Choosing None dismisses the picker at once, stores mode 0 and returns the screen to its
        // idle labels.
        click(types.findViewById(R.id.rl_choose_none));
        assertFalse(types.isShowing());
        assertEquals(0, AppPreferences.getSyncMode(app));
        assertEquals(app.getString(R.string.backup_cloud_none), activity.cloudType.getText().toString());
        assertEquals(View.INVISIBLE, activity.stateSync.getVisibility());

        click(activity.findViewById(R.id.rl_cloud_type));
        // After the rules have been shown once, the row opens the picker directly, now with None
        // marked.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sync_rules"));
        assertEquals(View.VISIBLE, cloudTypeDialog().findViewById(R.id.iv_choose_none).getVisibility());
    }

    @Test
    public void cloudWithoutSignInAsksTheScreenToSignIn() {
        // Accepting the rules up front makes the first tap go straight to the picker.
        AppPreferences.setSyncRulesAccepted(app, true);
        open();
        click(activity.findViewById(R.id.rl_cloud_type));
        click(cloudTypeDialog().findViewById(R.id.rl_choose_dropbox));
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity.findViewById(R.id.rl_cloud_type));
        click(cloudTypeDialog().findViewById(R.id.rl_choose_google_drive));
        // Google Drive sign-in is started for a result with request code 1. The stored mode stays
        // 0, because no cloud is chosen until sign-in succeeds.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, signIn.requestCode);
        assertEquals(0, AppPreferences.getSyncMode(app));
    }

    @Test
    public void routerKeepsTheSignInCommandUntilTheScreenResumes() {
        // Created and started but not resumed, so the screen is not yet in the foreground.
        ActivityController<CloudSyncActivity> controller = Robolectric.buildActivity(CloudSyncActivity.class).create().start();
        controller.get().syncManager.triggerSync(2);
        idle();
        // A sync request for mode 2 without sign-in issues a sign-in command, but nothing is
        // started while the screen is paused.
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
        // Resuming hands over the held command and the Dropbox sign-in starts.
        controller.resume();
        idle();
        assertEquals(AuthActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
