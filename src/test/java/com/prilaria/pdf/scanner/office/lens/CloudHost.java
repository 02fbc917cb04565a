/*
 * Stands in for the outside world in the cloud-backup tests. It starts a local Dropbox API server
 * and points the app at it, answers the Dropbox and Google sign-in screens, and plays a second
 * device that uploads a one-page document through either cloud with the app's eight properties. It
 * also writes documents through the same SyncingDocumentRepository the screens use, drives the
 * main screen's delete, and waits for or checks a sync's outcome. startDropbox must run before
 * dropboxClient, and a Google sign-in must be answered OK before drive, driveFolder or
 * uploadToDrive can find an account.
 */
package com.prilaria.pdf.scanner.office.lens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.fileproperties.PropertyField;
import com.dropbox.core.v2.fileproperties.PropertyGroup;
import com.dropbox.core.v2.files.WriteMode;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import dropbox.local.DropboxApiServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The host's part of the backup: stores documents with page images as a capture would, runs the
 * clouds' replacements on this machine, answers the sign-ins as the Dropbox app and the Google
 * account screen would, and plays a second device that adds a document to the cloud.
 */
public final class CloudHost {

    /** Starts the Dropbox API replacement on the folder and points the app at it (the dropbox.api setting). */
    public static DropboxApiServer startDropbox(File folder) throws Exception {
        DropboxApiServer server = new DropboxApiServer(folder);
        // start() returns the server's address, kept as the dropbox.api system property;
        // dropboxClient reads it back, so every later client talks to this server.
        System.setProperty("dropbox.api", server.start());
        return server;
    }

    /**
     * The screen started Dropbox's AuthActivity: it runs, opens the browser on Dropbox's sign-in
     * page, the account grants the token, and the browser hands the redirect back to it.
     */
    public static void answerDropboxSignIn(Activity backup, String token) {
        // Takes the AuthActivity Intent off the backup screen's queue of started activities, so
        // the screen must already have started it and each sign-in can be answered once.
        Intent auth = shadowOf(backup).getNextStartedActivity();
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class, auth).setup();
        AppGraph.idle();
        // AuthActivity's own started activity is the browser; its URI carries the state parameter,
        // which the redirect below repeats so it matches the request.
        Uri page = shadowOf(controller.get()).getNextStartedActivity().getData();
        // The redirect uses the app's db-<key> scheme and carries the token as oauth_token_secret;
        // it is delivered through newIntent, the way a browser returns to the running
        // AuthActivity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-" + backup.getString(R.string.dbx_key)
                + "://1/connect?oauth_token=oauth2:&oauth_token_secret=" + token + "&uid=1&state=" + page.getQueryParameter("state"))));
    }

    /** A second device's Dropbox client, signed in with the token, talking to the replacement. */
    public static DbxClientV2 dropboxClient(String token) {
        HttpUrl api = HttpUrl.parse(System.getProperty("dropbox.api"));
        // The interceptor keeps each request's path and query but replaces its scheme, host and
        // port with the local server's, so the SDK's usual endpoints reach the replacement.
        OkHttpClient http = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build()).build())).build();
        return new DbxClientV2(DbxRequestConfig.newBuilder("second device").withHttpRequestor(new OkHttp3Requestor(http)).build(), token);
    }

    /** A second device uploads a one-page document: its page file and original, with the app's eight properties (its path under the folder). */
    public static void uploadToDropbox(DbxClientV2 client, String name, long date, String folder) throws Exception {
        // get(0) needs the account to have at least one property template already, and the uploads
        // attach to the first one.
        String templateId = client.fileProperties().templatesListForUser().getTemplateIds().get(0);
        String uid = UUID.randomUUID().toString();
        // Two passes share one uid. The false pass uploads the processed page (green, uid.jpg) and
        // the true pass uploads the original (blue, uid_ori.jpg), so both files describe one
        // document.
        for (boolean original : new boolean[]{false, true}) {
            String file = uid + (original ? "_ori.jpg" : ".jpg");
            List<PropertyField> fields = new ArrayList<>();
            // The pat property is the caller's folder plus the file name, e.g. folder "f/" and uid
            // "u" give "f/u.jpg" and "f/u_ori.jpg", while the upload itself always goes under
            // /TapScanner/.
            for (String[] field : properties(uid, name, date, folder + file, original)) {
                fields.add(new PropertyField(field[0], field[1]));
            }
            List<PropertyGroup> groups = new ArrayList<>();
            groups.add(new PropertyGroup(templateId, fields));
            client.files().uploadBuilder("/TapScanner/" + file).withPropertyGroups(groups).withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(new ByteArrayInputStream(png(original ? Color.BLUE : Color.GREEN)));
        }
    }

    /**
     * The screen started Google's sign-in for a result: the host, as Google's account screen,
     * signs an account in (granting what the Intent asks for) and answers OK, or cancels.
     */
    public static void answerGoogleSignIn(Activity backup, boolean ok) {
        // Consumes the screen's pending request-for-result, so it must come after the screen
        // started Google's sign-in.
        ShadowActivity.IntentForResult request = shadowOf(backup).getNextStartedActivityForResult();
        if (ok) {
            // Signing in with the request's own Intent grants exactly what the screen asked for.
            GoogleSignIn.signIn(backup, request.intent, "user@example.com");
        }
        // A result is always delivered with an empty Intent; on cancel no account has been signed
        // in.
        shadowOf(backup).receiveResult(request.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
    }

    /** The signed-in account's Drive, as a second device sees it. */
    public static DriveResourceClient drive(Context context) {
        // Uses the last signed-in account, so a sign-in answered OK must come first.
        return Drive.getDriveResourceClient(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    /** The app's folder in the Drive. */
    public static DriveFolder driveFolder(DriveResourceClient drive) {
        // Takes the first child of the root titled TapScanner, so that folder must already exist
        // in the Drive.
        return drive.queryChildren(drive.getRootFolder().getResult(), new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "TapScanner")).build())
                .getResult().get(0).getDriveId().asDriveFolder();
    }

    /** A second device adds a one-page document to the Drive folder: its page file and original, with the app's properties. */
    public static void uploadToDrive(Context context, String name, long date) throws Exception {
        DriveResourceClient drive = drive(context);
        String uid = UUID.randomUUID().toString();
        for (boolean original : new boolean[]{false, true}) {
            String file = uid + (original ? "_ori.jpg" : ".jpg");
            DriveContents contents = drive.createContents().getResult();
            contents.getOutputStream().write(png(original ? Color.BLUE : Color.GREEN));
            MetadataChangeSet.Builder metadata = new MetadataChangeSet.Builder().setTitle(file).setMimeType("image/jpeg");
            // Unlike the Dropbox upload, pat here is only the file name, with no folder prefix.
            for (String[] field : properties(uid, name, date, file, original)) {
                metadata.setCustomProperty(new CustomPropertyKey(field[0], 1), field[1]);
            }
            drive.createFile(driveFolder(drive), metadata.build(), contents).getResult();
        }
    }

    /**
     * Eight name and value pairs: par and cro stay empty, sor is "0", and ori is "true" only for
     * the original file.
     */
    private static String[][] properties(String uid, String name, long date, String file, boolean original) {
        return new String[][]{{"pat", file}, {"uid", uid}, {"par", ""}, {"nam", name}, {"dat", String.valueOf(date)},
                {"cro", ""}, {"sor", "0"}, {"ori", String.valueOf(original)}};
    }

    /**
     * Stores a document as the filter editor's Done does: its first page, on the page's processed
     * image and its original, through the store the screens use.
     */
    public static Document storeDocument(String name, long date) throws Exception {
        Document document = new Document(UUID.randomUUID().toString());
        document.name = name;
        document.date = date;
        // Page 1 of a fresh document, whose processed image and original are named after its
        // random uid.
        return store().savePage(document, 1, image(document.uid + ".jpg", Color.GREEN).getPath(),
                image(document.uid + "_ori.jpg", Color.BLUE).getPath(), "");
    }

    private static SyncingDocumentRepository store() {
        // Each call wraps the shared DocumentRepository instance in a new
        // SyncingDocumentRepository, passing a callback that ignores its argument.
        return new SyncingDocumentRepository(DocumentRepository.getInstance(), manual -> { });
    }

    /** A page image in the app's page folder, written now. */
    public static File image(String name, int color) throws Exception {
        // Written into FileUtils.getCacheDir() under the given name, so the same name overwrites
        // the earlier file.
        File file = new File(FileUtils.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(color));
        }
        return file;
    }

    private static byte[] png(int color) {
        // A 60x80 image of one color; the colors let a test tell the page (green) from the
        // original (blue) or a reprocessed page (red).
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The user deletes a row of the main screen in selection mode, with the dialog's cloud choice as given. */
    public static void deleteOnMainScreen(Activity main, int row, boolean cloudCopy) {
        // Selection mode is turned on first, so the row click below selects the row instead of
        // opening it.
        AppGraph.click(main.findViewById(R.id.btn_multi));
        ListView list = main.findViewById(R.id.document_list);
        // The row view is built fresh from the adapter; both position and id are passed as the row
        // index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppGraph.click(main.findViewById(R.id.btn_bar_delete));
        // The delete dialog is found by its tag delete_dialog and its view is taken before the
        // idling below.
        View dialog = ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("delete_dialog")).getView();
        for (int i = 0; i < 10; i++) {
            AppGraph.idle();
        }
        ((CheckBox) dialog.findViewById(R.id.delete_cloud)).setChecked(cloudCopy);
        AppGraph.click(dialog.findViewById(R.id.btn_ok));
    }

    /** Lets the backup screen's sync run to its end (the progress goes away). */
    public static void awaitSync(Activity backup) throws InterruptedException {
        View progress = backup.findViewById(R.id.progress_sync);
        AppGraph.idle();
        // Polls for at most 300 × 50 ms, about 15 seconds, idling after each sleep so the sync's
        // results reach the main thread.
        for (int i = 0; i < 300 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            AppGraph.idle();
        }
        if (progress.getVisibility() == View.VISIBLE) {
            throw new AssertionError("the sync did not end");
        }
    }

    /** The main screen lists the one downloaded document, with its name, date and page files. */
    public static void assertListedDownload(String name, long date) {
        // A newly built MainActivity lists what is stored now, not what an earlier screen showed.
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.document_list);
        AppGraph.idle();
        assertEquals(1, list.getAdapter().getCount());
        Document downloaded = (Document) list.getAdapter().getItem(0);
        assertEquals(name, downloaded.name);
        assertEquals(date, downloaded.date);
        // Both the page file (path) and the original (imgPath) must exist on disk.
        assertTrue(new File(downloaded.path).isFile() && new File(downloaded.imgPath).isFile());
    }

    /** The page screen's Edit processes the document's page again: the filter editor's Done stores a new page image. */
    public static void processAgain(Document document) throws Exception {
        // Stores a red processed_again.jpg as page 1, keeping the document's existing original as
        // the page's original.
        store().savePage(document, 1, image("processed_again.jpg", 0xFFFF0000).getPath(), document.imgPath, "");
    }

    /** The document and its page both show the page processed again. */
    public static void assertProcessedAgain(Document document) {
        DocumentRepository store = DocumentRepository.getInstance();
        assertEquals("processed_again.jpg", new File(store.getDocument(document.uid).path).getName());
        // Entry 1 of getDocuments(true) is taken as the page, so the list must hold at least two
        // entries with the page second.
        assertEquals("processed_again.jpg", new File(store.getDocuments(true).blockingGet().get(1).path).getName());
    }
}
