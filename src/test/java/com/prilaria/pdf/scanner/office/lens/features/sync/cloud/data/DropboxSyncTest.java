/*
 * Runs Dropbox backup end to end through the backup screen, against a local API server that keeps
 * its files in a temporary directory. setUp starts the server on that directory, accepts the sync
 * rules and opens the backup screen. signIn() gets a token from the server, hands it to the screen
 * and waits for the first sync. cloud() lists the app's remote folder, with each file's property
 * fields, through a client on that token. tearDown stops the server and clears the client property
 * and the static sign-in result, so each test starts signed out.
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

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.fileproperties.PropertyField;
import com.dropbox.core.v2.fileproperties.TemplateFilterBase;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.CloudHost;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.utils.PreferenceUtils;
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

import dropbox.local.DropboxApiServer;

/** Backup to Dropbox, through the backup screen, against the Dropbox API replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DropboxSyncTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Root of the server's storage, read directly to check that an upload landed as a real file.
     */
    private File remote;
    private DropboxApiServer server;
    private ActivityController<CloudSyncActivity> backup;
    /**
     * Granted by the server in signIn() and reused by cloud() to list the files as another device
     * would; it stays null in tests that never sign in.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        // Frames come with the clock, so looping animations do not keep idling busy.
        ShadowChoreographer.setPaused(true);
        remote = Files.createTempDirectory("dropbox").toFile();
        server = CloudHost.startDropbox(remote);
        AppPreferences.setSyncRulesAccepted(app, true);
        backup = Robolectric.buildActivity(CloudSyncActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        // Stops the server, then clears the "dropbox.api" property and the static
        // AuthActivity.result, which could otherwise hand a stale answer to the next test's
        // screen.
        server.stop();
        System.clearProperty("dropbox.api");
        AuthActivity.result = null;
    }

    /** Backup -> Dropbox; the host answers the sign-in, and the first sync runs to its end. */
    private void signIn() throws Exception {
        click(backup.get().findViewById(R.id.rl_cloud_type));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_choose_dropbox));
        // The server issues the token here, so the test can later compare it with the one the app
        // stored.
        token = server.grantToken();
        CloudHost.answerDropboxSignIn(backup.get(), token);
        // Pausing and resuming the screen runs its resume step again after the sign-in answer is
        // in place, before the wait for the first sync.
        backup.pause().resume();
        CloudHost.awaitSync(backup.get());
    }

    private void syncNow() throws Exception {
        click(backup.get().findViewById(R.id.rl_sync_now));
        CloudHost.awaitSync(backup.get());
    }

    private String state() {
        return ((TextView) backup.get().findViewById(R.id.text_sync_state)).getText().toString();
    }

    /** The app's files in the cloud with their properties, as a second device lists them. */
    private Map<String, Map<String, String>> cloud() throws Exception {
        // Lists all of the user's property templates and filters on them, so the folder listing
        // returns every property group each file has.
        TemplateFilterBase templates = TemplateFilterBase.filterSome(CloudHost.dropboxClient(token).fileProperties().templatesListForUser().getTemplateIds());
        Map<String, Map<String, String>> files = new HashMap<>();
        // Every entry is cast to FileMetadata and its first property group is read, so the folder
        // must hold only files that each carry at least one group; a folder or a file without a
        // group would throw.
        for (Metadata entry : CloudHost.dropboxClient(token).files().listFolderBuilder("/TapScanner").withIncludePropertyGroups(templates).start().getEntries()) {
            Map<String, String> properties = new HashMap<>();
            for (PropertyField field : ((FileMetadata) entry).getPropertyGroups().get(0).getFields()) {
                properties.put(field.getName(), field.getValue());
            }
            // Keyed by file name, so the map holds one entry per remote name.
            files.put(entry.getName(), properties);
        }
        return files;
    }

    private static String name(String path) {
        return new File(path).getName();
    }

    @Test
    public void signInStoresTheTokenAndTheFirstSyncUploadsTheDocuments() throws Exception {
        Document receipt = CloudHost.storeDocument("Receipt", 1000);
        Document letter = CloudHost.storeDocument("Letter", 2000);
        signIn();
        // The stored token is the one the server granted, and sync mode 2 follows a Dropbox
        // sign-in.
        assertEquals(token, PreferenceUtils.getDropboxToken(app));
        assertEquals(2, AppPreferences.getSyncMode(app));
        assertEquals(app.getString(R.string.sync_state_synced), state());

        Map<String, Map<String, String>> cloud = cloud();
        // Two documents, each with a page file and an imgPath file, make 4 remote files.
        assertEquals(4, cloud.size());
        Map<String, String> page = cloud.get(name(receipt.path));
        assertEquals(receipt.uid, page.get("uid"));
        assertEquals("Receipt", page.get("nam"));
        assertEquals("1000", page.get("dat"));
        assertEquals("0", page.get("sor"));
        assertEquals("", page.get("par"));
        // Here the page also carries its own file name under pat.
        assertEquals(name(receipt.path), page.get("pat"));
        assertEquals("false", page.get("ori"));
        assertEquals("true", cloud.get(name(receipt.imgPath)).get("ori"));
        assertEquals(letter.uid, cloud.get(name(letter.imgPath)).get("uid"));
        // Reads the server's storage directly, where the remote files sit under a files subfolder
        // of the server directory.
        assertTrue(new File(remote, "files/tapscanner/" + name(letter.path)).isFile());
        // The upload marks the local document as synced to Dropbox.
        assertTrue(DocumentRepository.getInstance().getDocument(receipt.uid).isSyncedDropbox());
    }

    @Test
    public void aDocumentFromAnotherDeviceIsDownloadedAndListed() throws Exception {
        signIn();
        // The last argument is the parent folder; the empty one puts the document at the top
        // level, with date 5000.
        CloudHost.uploadToDropbox(CloudHost.dropboxClient(token), "From the tablet", 5000, "");
        // A document whose files belong in a folder this device lacks is skipped; the rest comes in.
        CloudHost.uploadToDropbox(CloudHost.dropboxClient(token), "Elsewhere", 6000, "missing/");
        syncNow();
        // The skipped document does not fail the sync, so the state still reads synced.
        assertEquals(app.getString(R.string.sync_state_synced), state());
        CloudHost.assertListedDownload("From the tablet", 5000);
    }

    @Test
    public void aPageProcessedAgainIsUploadedAgain() throws Exception {
        Document receipt = CloudHost.storeDocument("Receipt", 1000);
        String processed = name(receipt.path);
        signIn();
        CloudHost.processAgain(receipt);
        syncNow();

        Map<String, Map<String, String>> cloud = cloud();
        // The reprocessed page keeps ori false and the document's uid, the old page name is gone
        // and the imgPath file stays.
        assertEquals("false", cloud.get("processed_again.jpg").get("ori"));
        assertEquals(receipt.uid, cloud.get("processed_again.jpg").get("uid"));
        assertFalse(cloud.containsKey(processed));
        assertTrue(cloud.containsKey(name(receipt.imgPath)));
        // One more sync with nothing new runs before the local check.
        syncNow();
        CloudHost.assertProcessedAgain(receipt);
    }

    @Test
    public void deletingWithTheCloudCopyRemovesItRemotelyAndWithoutKeepsIt() throws Exception {
        Document receipt = CloudHost.storeDocument("Receipt", 1000);
        Document letter = CloudHost.storeDocument("Letter", 2000);
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // With two rows, index 1 is deleted along with its cloud copy, and the checks show it is
        // the receipt; after that only one row is left, so index 0 is the letter, deleted without
        // its cloud copy.
        CloudHost.deleteOnMainScreen(main.get(), 1, true);
        CloudHost.awaitSync(backup.get());
        CloudHost.deleteOnMainScreen(main.get(), 0, false);
        // Each deletion gets its own wait, so the second one starts after the first sync has
        // finished.
        CloudHost.awaitSync(backup.get());

        Map<String, Map<String, String>> cloud = cloud();
        assertFalse(cloud.containsKey(name(receipt.path)));
        assertFalse(cloud.containsKey(name(receipt.imgPath)));
        // Both of the letter's files remain remotely even though the letter was deleted locally.
        assertTrue(cloud.containsKey(name(letter.path)));
        assertTrue(cloud.containsKey(name(letter.imgPath)));
        // The receipt is gone locally as well as remotely.
        assertNull(DocumentRepository.getInstance().getDocument(receipt.uid));
    }

    @Test
    public void aRefusedTokenIsDroppedAndTheCloudTurnedOff() throws Exception {
        // A token the server never granted is stored and Dropbox is set as the sync mode, and only
        // then is a fresh backup screen built, so it starts with them.
        PreferenceUtils.setDropboxToken(app, "revoked");
        AppPreferences.setSyncMode(app, 2);
        backup = Robolectric.buildActivity(CloudSyncActivity.class).setup();
        idle();
        syncNow();
        // The refused sync clears the stored token, sets the mode back to 0 and shows no cloud
        // type on the screen.
        assertNull(PreferenceUtils.getDropboxToken(app));
        assertEquals(0, AppPreferences.getSyncMode(app));
        assertEquals(app.getString(R.string.backup_cloud_none), ((TextView) backup.get().findViewById(R.id.tv_cloud_type)).getText().toString());
    }
}
