/*
 * Runs Google Drive backup end to end through the backup screen. setUp points Drive at a fresh
 * temporary folder through the "drive.folder" system property, accepts the sync rules and opens
 * the backup screen. signIn() and syncNow() tap the screen and wait for the sync to finish.
 * cloud() reads the folder back as a map from file title to custom properties, which the tests
 * compare with the stored documents, and each test stores its own documents through CloudHost.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.CloudHost;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.CloudSyncActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Backup to Google Drive, through the backup screen, against the Drive stand-in's folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriveSyncTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<CloudSyncActivity> backup;

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        // Frames come with the clock, so looping animations do not keep idling busy.
        ShadowChoreographer.setPaused(true);
        // A new temporary directory per test keeps one test's uploads out of the next; tearDown
        // clears the property again.
        System.setProperty("drive.folder", Files.createTempDirectory("drive").toString());
        // Set before the backup screen is built, so the screen starts with the rules already
        // accepted.
        AppPreferences.setSyncRulesAccepted(app, true);
        backup = Robolectric.buildActivity(CloudSyncActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("drive.folder");
    }

    /** Backup -> Google Drive; the host answers the sign-in, and the first sync runs to its end. */
    private void signIn() throws Exception {
        // Picking a cloud type opens a chooser dialog, and the Drive row is clicked in that dialog
        // as the latest one shown.
        click(backup.get().findViewById(R.id.rl_cloud_type));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_choose_google_drive));
        // Passing true accepts the sign-in; the cancelled-sign-in test passes false instead.
        CloudHost.answerGoogleSignIn(backup.get(), true);
        CloudHost.awaitSync(backup.get());
    }

    private void syncNow() throws Exception {
        click(backup.get().findViewById(R.id.rl_sync_now));
        CloudHost.awaitSync(backup.get());
    }

    /** The files in the app's Drive folder with their custom properties, as a second device lists them. */
    private Map<String, Map<String, String>> cloud() {
        DriveResourceClient drive = CloudHost.drive(app);
        // getResult() reads the task directly, so the listing must already be complete when it is
        // called.
        MetadataBuffer files = drive.listChildren(CloudHost.driveFolder(drive)).getResult();
        Map<String, Map<String, String>> found = new HashMap<>();
        for (int i = 0; i < files.getCount(); i++) {
            Metadata file = files.get(i);
            Map<String, String> properties = new HashMap<>();
            // Custom property keys are reduced to their plain key strings, so "uid" or "nam" can
            // be looked up directly.
            for (Map.Entry<CustomPropertyKey, String> property : file.getCustomProperties().entrySet()) {
                properties.put(property.getKey().getKey(), property.getValue());
            }
            // Keyed by title, so if two files share a title only the last one listed is kept.
            found.put(file.getTitle(), properties);
        }
        return found;
    }

    private static String name(String path) {
        return new File(path).getName();
    }

    @Test
    public void signInThenTheFirstSyncWritesTheDocumentsWithTheirProperties() throws Exception {
        Document receipt = CloudHost.storeDocument("Receipt", 1000);
        Document letter = CloudHost.storeDocument("Letter", 2000);
        signIn();
        // Sync mode 1 follows a Drive sign-in; the cancelled test expects 0 when no cloud is
        // chosen.
        assertEquals(1, AppPreferences.getSyncMode(app));
        assertEquals(app.getString(R.string.sync_state_synced), ((TextView) backup.get().findViewById(R.id.text_sync_state)).getText().toString());

        Map<String, Map<String, String>> cloud = cloud();
        // Each document uploads two files, its page at path and its image at imgPath, so two
        // documents give 4.
        assertEquals(4, cloud.size());
        // The page file carries the document's uid, "Receipt" under nam, 1000 under dat, 0 under
        // sor, an empty par, "[]" under cro and false under ori; the imgPath file has ori true
        // instead.
        Map<String, String> page = cloud.get(name(receipt.path));
        assertEquals(receipt.uid, page.get("uid"));
        assertEquals("Receipt", page.get("nam"));
        assertEquals("1000", page.get("dat"));
        assertEquals("0", page.get("sor"));
        assertEquals("", page.get("par"));
        assertEquals("[]", page.get("cro"));
        assertEquals("false", page.get("ori"));
        assertEquals("true", cloud.get(name(receipt.imgPath)).get("ori"));
        assertEquals(letter.uid, cloud.get(name(letter.path)).get("uid"));
        // The upload also marks the local document as synced to Google Drive.
        assertTrue(DocumentRepository.getInstance().getDocument(letter.uid).isSyncedGoogle());
    }

    @Test
    public void aFileAddedToTheFolderIsDownloadedAndListed() throws Exception {
        signIn();
        // A file added to the folder directly, as another device would add it, is downloaded on
        // the next sync and listed with its name and date 7000.
        CloudHost.uploadToDrive(app, "From the laptop", 7000);
        syncNow();
        CloudHost.assertListedDownload("From the laptop", 7000);
    }

    @Test
    public void aPageProcessedAgainIsUploadedAgain() throws Exception {
        Document receipt = CloudHost.storeDocument("Receipt", 1000);
        String processed = name(receipt.path);
        signIn();
        // After reprocessing, the next sync uploads processed_again.jpg under the same uid and
        // removes the old page file, while the imgPath file stays.
        CloudHost.processAgain(receipt);
        syncNow();

        Map<String, Map<String, String>> cloud = cloud();
        assertEquals(receipt.uid, cloud.get("processed_again.jpg").get("uid"));
        assertFalse(cloud.containsKey(processed));
        assertTrue(cloud.containsKey(name(receipt.imgPath)));
        // One more sync with nothing new runs before the local check.
        syncNow();
        CloudHost.assertProcessedAgain(receipt);
    }

    @Test
    public void deletingWithTheCloudCopyRemovesTheRemoteFiles() throws Exception {
        Document receipt = CloudHost.storeDocument("Receipt", 1000);
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Deletes row 0 on the main screen together with its cloud copy, then waits on the backup
        // screen for the sync that removes the remote files.
        CloudHost.deleteOnMainScreen(main.get(), 0, true);
        CloudHost.awaitSync(backup.get());

        assertTrue(cloud().isEmpty());
        // The document is gone from the local repository as well.
        assertNull(DocumentRepository.getInstance().getDocument(receipt.uid));
    }

    @Test
    public void aCancelledSignInLeavesTheCloudOff() throws Exception {
        click(backup.get().findViewById(R.id.rl_cloud_type));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_choose_google_drive));
        // Passing false cancels the sign-in; no sync starts, so idling is enough before the
        // checks.
        CloudHost.answerGoogleSignIn(backup.get(), false);
        idle();
        // No account stays signed in, the sync mode stays 0 and the cloud type label reads none.
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(0, AppPreferences.getSyncMode(app));
        assertEquals(app.getString(R.string.backup_cloud_none), ((TextView) backup.get().findViewById(R.id.tv_cloud_type)).getText().toString());
    }
}
