/*
 * Drives the app as a user on a host machine would and records each screen as a PNG. start walks
 * the launch chain activity by activity, taking each started intent from Robolectric's queue and
 * building the next activity from it; follow does the same for startActivityForResult chains and
 * hands every result back, and firstRun steps through the first-run screens. The optional steps
 * then run in start's fixed order: capture stores a document first, openPages fills gridScreen and
 * pageScreen for sign, recognize and export, and the shared screens folder and followed counter
 * name follow's PNGs across all steps.
 */
package com.prilaria.pdf.scanner.office.lens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.utils.PermissionHelper;
import com.prilaria.pdf.scanner.office.lens.features.export.DocumentExporter;
import com.prilaria.pdf.scanner.office.lens.features.premium.BuyPremiumFirstActivity;
import com.prilaria.pdf.scanner.office.lens.features.premium.LimitedPremiumActivity;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.CloudSyncActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.CropActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditFiltersActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.WelcomeActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.signature.SignEditActivity;
import com.prilaria.pdf.scanner.office.lens.view.camera.CameraActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import dropbox.local.DropboxApiServer;
import ocrserver.OcrServer;

/**
 * The start: does the host's part of launching the app. It starts the manifest's LAUNCHER
 * activity (with -Dshare=uri[,uri...] as an image share), runs the main looper, follows each
 * activity the app starts and saves a PNG of each screen under target/screens/. With
 * -Dfolder=NAME it then taps the last screen's new-folder button, as a user does, names the folder
 * and saves the screen again with the stored list. With -Dgrid it then taps the main screen's
 * first listed document and that document's first page, saving the page grid and the page screen.
 * On a fresh install it goes through the first run as a user does (firstRun: welcome, the two
 * paywalls, the main screen's tutorial). The other -D steps (camera, gallery, sign, ocr, export,
 * limit, rateus, qr, backup) are described at their methods and in the README.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class)
public class AppStart {

    /**
     * Runs the whole session in one test: the launch chain first, then every step whose system
     * property is set.
     */
    @Test
    public void start() throws Exception {
        // Frames come with the clock, as on a device, so the screens' looping animations end with each step.
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        // The intent a launcher would send; its component is kept when a share replaces it.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String share = System.getProperty("share");
        // A missing or empty share leaves the plain launch. One URI becomes ACTION_SEND with a
        // single EXTRA_STREAM; several, as in share=a.png,b.png, become ACTION_SEND_MULTIPLE with
        // an ArrayList of two URIs, both aimed at the launcher activity.
        if (share != null && !share.isEmpty()) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String uri : share.split(",")) {
                uris.add(Uri.parse(uri));
            }
            next = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE)
                    .setComponent(next.getComponent()).setType("image/*");
            if (uris.size() == 1) {
                next.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                next.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
        }
        // Both the chain below and follow write here; mkdirs does no harm when the folder already
        // exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        screens = dir;
        // Numbers the chain's PNGs in the order reached, so the first screen is saved as
        // 1-<Name>.png.
        int index = 0;
        Activity last = null;
        // Stops when nothing was started or the intent names no component, since the class to
        // build comes from that component.
        while (next != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup takes the activity through create, start, resume and making it visible, as
            // when it comes to the front.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Two seconds of looper time let the screen load before it is drawn; the three after
            // the PNG let late work settle before the chain moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            File png = new File(dir, (++index) + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen reached: " + type.getName() + " -> " + png);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            follow(activity);
            // getNextStartedActivity removes the intent from the queue, so each start is built
            // once.
            next = shadowOf(activity).getNextStartedActivity();
            // firstRun is asked only when the screen started nothing by itself; its tutorial PNG
            // shares this screen's number.
            next = next != null ? next : firstRun(activity, new File(dir, index + "-" + type.getSimpleName() + "-tutorial.png"));
            last = activity;
        }
        String folder = System.getProperty("folder");
        // The last screen must be the one holding the new-folder button, or findViewById returns
        // null.
        if (folder != null && last != null) {
            last.findViewById(R.id.btn_create_folder).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The latest dialog is taken to be the name prompt the tap just opened; its first
            // EditText, depth first, receives the name.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            AppGraph.find(dialog.getWindow().getDecorView(), EditText.class).setText(folder);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            File png = new File(dir, (++index) + "-" + last.getClass().getSimpleName() + "-folder.png");
            save(last.getWindow().getDecorView(), png);
            System.out.println("screen reached: " + last.getClass().getName() + " with folder " + folder + " -> " + png);
        }
        // capture returns at once without -Dcamera or -Dgallery, so it needs no guard here.
        capture(last);
        // Order matters: capture runs before grid, rateus and limit so a document exists, and grid
        // runs before sign, ocr and export, which read the screens it stores.
        if (System.getProperty("grid") != null && last != null) openPages(last, dir, index);
        if (System.getProperty("rateus") != null && last != null) rateUsAndPush(last, dir);
        if (System.getProperty("qr") != null && last != null) scanQr(last, dir, index);
        // backup checks its own property and a null screen.
        backup(last, System.getProperty("backup"), dir, index);
        if (System.getProperty("sign") != null && pageScreen != null) sign(pageScreen, dir);
        if (System.getProperty("ocr") != null && pageScreen != null) recognize(pageScreen, dir);
        if (System.getProperty("export") != null && gridScreen != null) export(gridScreen, pageScreen, dir);
        if (System.getProperty("limit") != null && last != null) freeLimit(last, dir);
    }

    /** Saves a screen with a dialog window drawn over it. */
    static void saveWithDialog(Activity activity, Dialog dialog, File png) throws Exception {
        // The bitmap takes the activity's size, and the dialog's window is drawn from its top-left
        // corner over the screen.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        dialog.getWindow().getDecorView().draw(canvas);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen reached: " + activity.getClass().getName() + " with a dialog -> " + png);
    }

    /**
     * -Docr (with -Dgrid): starts the OCR server's replacement on this machine and points the app's
     * setting at it; taps the page screen's OCR button, chooses English, taps Recognize and saves
     * the result screen with the recognized text.
     */
    static void recognize(Activity page, File dir) throws Exception {
        OcrServer server = OcrServer.start(0);
        // The setting is stored before the tap, so the recognition request goes to the server just
        // started.
        AppPreferences.setOcrServerUrl(page, server.getUrl());
        page.findViewById(R.id.btn_ocr).performClick();
        // The fixed numbers 90 and 91 keep the OCR screens' PNGs apart from the chain's numbering.
        Activity ocr = open(page, dir, 90);
        ocr.findViewById(R.id.btn_open).performClick();
        ((EditText) ocr.findViewById(R.id.language)).setText("English");
        // Idle lets the list react to the typed text; findViewHolderForAdapterPosition returns
        // null for a position with no laid-out holder.
        AppGraph.idle();
        ((RecyclerView) ocr.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ocr.findViewById(R.id.btn_process).performClick();
        // peek leaves the start in the queue, so open can still take it.
        AppGraph.await(() -> shadowOf(ocr).peekNextStartedActivity() != null);
        Activity result = open(ocr, dir, 91);
        System.out.println("recognized: " + ((TextView) result.findViewById(R.id.text)).getText());
        server.stop();
    }

    /**
     * -Dexport (with -Dgrid): the grid's Export opens the dialog (PNG); PDF and Save write the PDF;
     * then the page screen's Share with Images sends the page's JPEG.
     */
    static void export(Activity grid, Activity page, File dir) throws Exception {
        grid.findViewById(R.id.btn_export).performClick();
        // Half a second of frames lets the dialog fragment be added and shown before it is looked
        // up by tag.
        frames(5);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) grid).getSupportFragmentManager().findFragmentByTag("export_dialog");
        saveWithDialog(grid, dialog.getDialog(), new File(dir, "export-" + grid.getClass().getSimpleName() + ".png"));
        dialog.getView().findViewById(R.id.btn_export).performClick();
        // Waits, up to 10 s, for any toast before the export folder is read.
        AppGraph.await(() -> ShadowToast.getLatestToast() != null);
        // Every file in the export folder is loaded as a PDF and its page count printed.
        for (File pdf : DocumentExporter.getExportDir(grid).listFiles()) {
            try (PDDocument read = PDDocument.load(pdf)) {
                System.out.println("exported: " + pdf + ", " + read.getNumberOfPages() + " pages");
            }
        }
        page.findViewById(R.id.btn_share).performClick();
        frames(5);
        dialog = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("export_dialog");
        TabLayout tabs = dialog.getView().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        dialog.getView().findViewById(R.id.btn_export).performClick();
        AppGraph.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The started intent is a chooser; the send intent itself travels in its EXTRA_INTENT,
        // carrying the action and the shared stream.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("shared: " + send.getAction() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * -Dlimit: taps Camera and shoots again and again, as a user does, until the free limit stops a
     * new document: saves the premium dialog, taps its OK and saves the premium screen.
     */
    static void freeLimit(Activity main, File dir) throws Exception {
        // Granted once, as a user would have before the first tap.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // At most six rounds: each taps Camera and, when no premium dialog shows, follows the
        // capture chain back so the next tap starts another document. With no dialog after six, no
        // limit PNG is written.
        for (int shot = 0; shot < 6; shot++) {
            main.findViewById(R.id.btn_camera).performClick();
            AppGraph.idle();
            Dialog premium = ShadowDialog.getLatestDialog();
            // getLatestDialog is null before any dialog and can return one that has closed, so
            // both the type and isShowing are checked.
            if (premium instanceof AlertDialog && premium.isShowing()) {
                saveWithDialog(main, premium, new File(dir, "limit-" + main.getClass().getSimpleName() + ".png"));
                ((AlertDialog) premium).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // 99 keeps the premium screen's PNG apart from the other numbered ones.
                open(main, dir, 99);
                return;
            }
            follow(main);
        }
    }

    /**
     * -Dqr=text: taps Camera, then the camera screen's QR button; the camera shows the scanner a QR
     * code of the text; the result screen opens, and its History button the history.
     */
    static void scanQr(Activity main, File dir, int index) throws Exception {
        // Installed before Camera is tapped, so it is in place when the camera screen opens.
        QrCamera.install();
        main.findViewById(R.id.btn_camera).performClick();
        // Each screen opens from the one before, and index rises by one each time, starting after
        // start's count.
        Activity camera = open(main, dir, ++index);
        camera.findViewById(R.id.btn_qr).performClick();
        Activity scanner = open(camera, dir, ++index);
        QrCamera.showFrame(scanner, System.getProperty("qr"));
        Activity result = open(scanner, dir, ++index);
        result.findViewById(R.id.btn_list).performClick();
        open(result, dir, ++index);
    }

    /**
     * Taps the main screen's first listed document, then (with -Dcamera) the grid's Camera, which
     * adds a page, and then the first page of its grid.
     */
    static void openPages(Activity main, File dir, int index) throws Exception {
        // Null when the last screen has no document list, and the loop is then skipped.
        ListView list = main.findViewById(R.id.document_list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Folders are passed over; the first non-folder item is the one opened.
            if (!((Document) list.getAdapter().getItem(i)).isFolder()) {
                // getView builds a fresh row for position i, and the same i serves as both
                // position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Activity grid = open(main, dir, ++index);
                if (grid != null && System.getProperty("camera") != null) {
                    grid.findViewById(R.id.btn_camera).performClick();
                    follow(grid);
                    File png = new File(dir, (++index) + "-" + grid.getClass().getSimpleName() + "-added.png");
                    save(grid.getWindow().getDecorView(), png);
                    System.out.println("screen reached: " + grid.getClass().getName() + " with the added page -> " + png);
                }
                if (grid != null) {
                    // getChildAt(0) is the first child the grid has laid out, the top page on
                    // screen.
                    AppGraph.find(grid.findViewById(R.id.drag_list_view), RecyclerView.class).getChildAt(0).performClick();
                    // Set only when the grid opened; otherwise both stay null and start skips
                    // sign, ocr and export.
                    gridScreen = grid;
                    pageScreen = open(grid, dir, ++index);
                }
                // Returns after the first document either way; the message below means only
                // folders, or nothing, were listed.
                return;
            }
        }
        System.out.println("no stored document to open");
    }

    /** Starts the activity that the given one started and saves its screen. */
    private static Activity open(Activity from, File dir, int index) throws Exception {
        // Half a second lets the tap's start reach Robolectric's queue before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            System.out.println("no screen opened from " + from.getClass().getName());
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The caller's index is used as given; open does not advance it.
        File png = new File(dir, index + "-" + type.getSimpleName() + ".png");
        save(activity.getWindow().getDecorView(), png);
        System.out.println("screen reached: " + type.getName() + " -> " + png);
        return activity;
    }

    /**
     * A fresh install's first run, as a user goes through it: taps Next on the welcome screen and
     * the close option of each paywall, and returns the screen that opens; on the main screen it
     * saves the tutorial over it as a PNG and taps it away.
     */
    static Intent firstRun(Activity activity, File png) throws Exception {
        // Maps the screen's type to the view a user taps to leave it; 0 means none, and resource
        // ids are never 0.
        int tap = activity instanceof WelcomeActivity ? R.id.ll_next
                : activity instanceof BuyPremiumFirstActivity ? R.id.btn_close
                : activity instanceof LimitedPremiumActivity ? R.id.btn_back : 0;
        if (tap != 0) {
            activity.findViewById(tap).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // May be null, which ends start's chain on this screen.
            return shadowOf(activity).getNextStartedActivity();
        }
        // Only a FragmentActivity can hold the tutorial; the result is null when no fragment has
        // that tag.
        DialogFragment tutorial = activity instanceof FragmentActivity ? (DialogFragment)
                ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tutorial") : null;
        if (tutorial != null) {
            // Five frames let the tutorial fade in before the PNG and fade out after the tap.
            frames(5);
            saveWithDialog(activity, tutorial.getDialog(), png);
            tutorial.getView().performClick();
            frames(5);
        }
        // null ends start's chain, so the main screen stays the last one.
        return null;
    }

    /** Here each step of the clock brings one frame: the tutorial fades in and out over several. */
    static void frames(int count) {
        // Each step advances the paused clock by 100 ms, so frames(5) covers half a second.
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * -Drateus (after -Dcamera or -Dgallery has saved a document): the rate dialog that the main
     * screen shows once it has saved one (PNG). Then a week passes and the reminder's alarm fires,
     * and a silent push arrives.
     */
    static void rateUsAndPush(Activity main, File dir) throws Exception {
        // 25 rounds of AppGraph.idle advance 25 × 200 ms = 5 s of looper time.
        for (int i = 0; i < 25; i++) {
            AppGraph.idle(); // the dialog's star scene plays
        }
        // Null when the main screen has not shown the dialog under that tag.
        DialogFragment rate = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("rate_us_dialog");
        if (rate == null) {
            System.out.println("no rate dialog: no document was saved (add -Dcamera)");
            return;
        }
        // The screen as the user sees it: the main screen, dimmed by the dialog window (0.7), the dialog.
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // 178 is 0.7 × 255 = 178.5, rounded down.
        canvas.drawColor(Color.argb(178, 0, 0, 0));
        rate.getDialog().getWindow().getDecorView().draw(canvas);
        File png = new File(dir, "rate-us-dialog.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("dialog shown: " + rate.getClass().getName() + " -> " + png);

        // The app's log calls now print on the console, so the reminder's work can be followed.
        ShadowLog.stream = System.out;
        // Moves Joda-Time's clock 7 × 86,400,000 = 604,800,000 ms ahead; code that reads the time
        // through Joda sees a week later.
        DateTimeUtils.setCurrentMillisOffset(AlarmManager.INTERVAL_DAY * 7);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Fires the earliest scheduled alarm as if its time had come.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppGraph.idle();
        // Prints title and text of every posted notification, including any the alarm produced.
        for (Notification posted : shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Back to the real clock before the push, so later steps see the present time.
        DateTimeUtils.setCurrentMillisSystem();
        // setPackage limits the broadcast to the app's own receivers; the payload is a small JSON
        // object.
        main.sendBroadcast(new Intent(main.getPackageName() + ".action.ymp.SILENT_PUSH_RECEIVE")
                .setPackage(main.getPackageName()).putExtra(".extra.payload", "{\"from\":\"start\"}"));
        // Idle runs the receiver's work on the main looper.
        AppGraph.idle();
    }

    /**
     * -Dbackup=dropbox|drive: the host starts the cloud's replacement on this machine (the Dropbox
     * API server on target/dropbox, or the Drive stand-in's folder target/drive) and stores two
     * documents with page images, as a capture would.
     * From the main screen the user opens Backup from the action bar, accepts the sync rules and
     * chooses the cloud; the host answers the sign-in; the screen is saved once the first sync
     * ends. Then a second device adds a document to the cloud, Sync now brings it in, and the
     * main screen is saved again with it.
     */
    static void backup(Activity main, String cloud, File dir, int index) throws Exception {
        // Runs only with -Dbackup and a reached screen.
        if (cloud == null || main == null) {
            return;
        }
        File remote = new File("target", cloud);
        // Clears the previous run's cloud folder, so the listing below shows this run alone.
        deleteTree(remote);
        // Any value other than drive takes the Dropbox path.
        boolean drive = cloud.equals("drive");
        DropboxApiServer dropbox = drive ? null : CloudHost.startDropbox(remote);
        if (drive) {
            // The Drive folder reaches the code that serves Drive through this system property.
            System.setProperty("drive.folder", remote.getPath());
        }
        // One document a minute old and one half a minute old, so Receipt is the older.
        CloudHost.storeDocument("Receipt", System.currentTimeMillis() - 60000);
        CloudHost.storeDocument("Letter", System.currentTimeMillis() - 30000);
        shadowOf(main).clickMenuItem(R.id.action_backup);
        // The intent the menu tap started is taken from the queue and built into the backup
        // screen; the controller is kept for the pause and resume below.
        ActivityController<CloudSyncActivity> backup =
                Robolectric.buildActivity(CloudSyncActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // saveScreen returns the advanced index, which every later name carries on.
        index = saveScreen(backup.get().getWindow().getDecorView(), dir, index, "CloudSyncActivity");
        // The user has allowed the storage permissions.
        shadowOf(main.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS);
        backup.get().findViewById(R.id.rl_cloud_type).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The user accepts the sync rules (with the back key: the host never attaches this dialog's
        // window while the main screen lives, so a click on it would leave ButterKnife's debounce off).
        DialogFragment rules = (DialogFragment) backup.get().getSupportFragmentManager().findFragmentByTag("sync_rules");
        rules.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The latest dialog is now the cloud-type chooser.
        Dialog types = ShadowDialog.getLatestDialog();
        index = saveScreen(types.getWindow().getDecorView(), dir, index, "CloudSyncActivity-cloud-type");
        types.findViewById(drive ? R.id.rl_choose_google_drive : R.id.rl_choose_dropbox).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the Dropbox path has a token; it is used again below to upload as a second device.
        String token = drive ? null : dropbox.grantToken();
        if (drive) {
            CloudHost.answerGoogleSignIn(backup.get(), true);
        } else {
            CloudHost.answerDropboxSignIn(backup.get(), token);
            // Pause and resume, as when the user comes back from the sign-in screen.
            backup.pause().resume();
        }
        // Waits for the first sync to end before the synced PNG.
        CloudHost.awaitSync(backup.get());
        index = saveScreen(backup.get().getWindow().getDecorView(), dir, index, "CloudSyncActivity-synced");
        // The Dropbox server keeps the app's files under files/tapscanner; the Drive files lie in
        // the folder itself. list is null when the folder is missing.
        System.out.println("cloud folder " + remote + ": " + Arrays.toString((drive ? remote : new File(remote, "files/tapscanner")).list()));

        if (drive) {
            // The new document is dated now, later than both stored ones.
            CloudHost.uploadToDrive(main, "From the laptop", System.currentTimeMillis());
        } else {
            CloudHost.uploadToDropbox(CloudHost.dropboxClient(token), "From the tablet", System.currentTimeMillis(), "");
        }
        // Sync now brings the second device's document in, and the wait repeats before leaving the
        // screen.
        backup.get().findViewById(R.id.rl_sync_now).performClick();
        CloudHost.awaitSync(backup.get());
        backup.get().findViewById(R.id.btn_back).performClick();
        // The main screen comes back to the front.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The after-sync PNG takes the next number; the returned index is no longer needed.
        saveScreen(main.getWindow().getDecorView(), dir, index, main.getClass().getSimpleName() + "-after-sync");
        // Only the Dropbox path started a server to stop.
        if (dropbox != null) {
            dropbox.stop();
        }
    }

    /**
     * Pre-increments: with index 3 the file is 4-<name>.png and 4 is returned.
     */
    private static int saveScreen(View view, File dir, int index, String name) throws Exception {
        File png = new File(dir, (++index) + "-" + name + ".png");
        save(view, png);
        System.out.println("screen reached: " + name + " -> " + png);
        return index;
    }

    /**
     * Children go first, since a folder with contents is not deleted. listFiles is null for a
     * plain or missing file, which is then deleted directly; a failed delete is ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    /** The page grid and the page screen that -Dgrid opened. */
    static Activity gridScreen;
    static Activity pageScreen;

    /**
     * -Dsign (with -Dgrid): taps the page screen's Sign; on the signing screen places a typed text,
     * the date and a freestyle signature (drawn on the dialog's pad), each dragged to its own
     * place, saves the screen, taps Done and saves the page screen showing the signed page.
     */
    static void sign(Activity page, File dir) throws Exception {
        page.findViewById(R.id.btn_sign).performClick();
        // Takes the start together with its request; the next line drains the same start from the
        // plain queue so no later read returns it.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).getNextStartedActivity();
        // Built directly as SignEditActivity from the started intent.
        Activity signing = Robolectric.buildActivity(SignEditActivity.class, started.intent).setup().get();
        AppGraph.idle();
        // Every placement is dragged within this view.
        View area = signing.findViewById(R.id.root_image);
        AppGraph.click(signing.findViewById(R.id.btn_text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_sign_text)).setText("Approved");
        AppGraph.click(dialog.findViewById(R.id.iv_text_done));
        // Drags from the area's center to its upper middle: on a 1000×800 view, from (500, 400) to
        // (500, 200).
        touch(area, 0.5f, 0.5f, 0.5f, 0.25f);
        AppGraph.click(signing.findViewById(R.id.btn_date));
        // The date goes below and left of center, and the signature later below and right, each
        // dragged from the center.
        touch(area, 0.5f, 0.5f, 0.3f, 0.75f);
        AppGraph.click(signing.findViewById(R.id.btn_freestyle));
        dialog = ShadowDialog.getLatestDialog();
        // A zigzag over the pad through five points, left to right.
        touch(dialog.findViewById(R.id.sp_pad), 0.1f, 0.7f, 0.3f, 0.2f, 0.5f, 0.7f, 0.7f, 0.2f, 0.9f, 0.6f);
        AppGraph.click(dialog.findViewById(R.id.iv_free_done));
        touch(area, 0.5f, 0.5f, 0.6f, 0.75f);
        File png = new File(dir, "sign-" + signing.getClass().getSimpleName() + ".png");
        save(signing.getWindow().getDecorView(), png);
        System.out.println("screen reached: " + signing.getClass().getName() + " -> " + png);
        AppGraph.click(signing.findViewById(R.id.btn_done));
        // Robolectric does not deliver results by itself: the signing screen's code and data reach
        // the page screen's onActivityResult here.
        shadowOf(page).receiveResult(started.intent, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
        AppGraph.idle();
        png = new File(dir, "sign-" + page.getClass().getSimpleName() + "-signed.png");
        save(page.getWindow().getDecorView(), png);
        System.out.println("screen reached: " + page.getClass().getName() + " with the signed page -> " + png);
    }

    /** A finger's stroke over a view through points given as fractions of its size (x, y, x, y, ...). */
    public static void touch(View view, float... points) {
        // DOWN at the first point, MOVE at each later point, UP again at the last, so n pairs make
        // n + 1 events. For (0.5, 0.5, 0.5, 0.25): DOWN at the center, then MOVE and UP at the
        // upper middle; a single pair gives DOWN and UP at one spot, a tap. Needs an even count of
        // at least two.
        for (int i = 0; i <= points.length; i += 2) {
            // On the final pass i equals the length, and this clamps it back to the last pair.
            int at = Math.min(i, points.length - 2);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Fractions become pixels against the view's current size; downTime and metaState are
            // 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                    points[at] * view.getWidth(), points[at + 1] * view.getHeight(), 0));
            // 20 ms of looper time between events.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void save(View view, File file) throws Exception {
        // Lays out what changed since the last frame (such as the action bar's menu) before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getWidth(), view.getHeight());
        // A view never laid out has size 0, and createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality 100 has no effect on it.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Where follow saves each screen's PNG; none when null (tests). */
    static File screens;
    /**
     * Numbers follow's and capture's PNGs over the whole run, f1, f2 and on, apart from start's
     * index.
     */
    private static int followed;
    /** The view the start taps on a screen of a followed chain, as a user would. */
    public static final Map<Class<?>, Integer> TAPS = new HashMap<>();

    static {
        // Screens without an entry get no tap; follow then only waits, up to 10 s, for them to
        // finish or start another screen.
        TAPS.put(CameraActivity.class, R.id.btn_shutter);
        TAPS.put(CropActivity.class, R.id.btn_next);
        TAPS.put(EditFiltersActivity.class, R.id.btn_done);
    }

    /**
     * The host's part of startActivityForResult: opens what caller started for a result, saves its
     * screen, taps its view in TAPS, follows what it starts in turn, and once it has finished hands
     * its result to caller, as Android does. Ends on a screen that stays open.
     */
    public static void follow(Activity caller) throws Exception {
        // Repeats while the caller's latest start asked for a result, because handling a result
        // can start another screen.
        while (startedForResult(caller)) {
            // Drains the start from both queues, as sign does.
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            shadowOf(caller).getNextStartedActivity();
            // The class comes from the intent's component.
            Activity next = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            AppGraph.idle();
            // screens is null in tests, which skips both the PNG and the extra 3 s.
            if (screens != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                File png = new File(screens, "f" + (++followed) + "-" + next.getClass().getSimpleName() + ".png");
                save(next.getWindow().getDecorView(), png);
                System.out.println("screen reached: " + next.getClass().getName() + " -> " + png);
            }
            if (TAPS.containsKey(next.getClass())) {
                next.findViewById(TAPS.get(next.getClass())).performClick();
            }
            // Waits until the screen finishes or starts its own screen for a result, whichever
            // comes first.
            AppGraph.await(() -> next.isFinishing() || startedForResult(next));
            // Recursion follows that nested chain first, so results come back innermost first.
            follow(next);
            // If the screen is still open after its nested chain, following stops here and the
            // caller gets no result.
            if (!AppGraph.await(next::isFinishing)) {
                return;
            }
            // Delivers the finished screen's code and data to the caller's onActivityResult.
            shadowOf(caller).receiveResult(started.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
            AppGraph.idle();
        }
    }

    /** Whether the app's latest start asked for a result. */
    private static boolean startedForResult(Activity activity) {
        // peek leaves the queue for follow to take. A negative request code means no result is
        // expected, as with startActivityForResult on Android.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        return started != null && started.requestCode >= 0;
    }

    /**
     * -Dcamera[=photo.jpg] taps Camera and shoots (HostCamera hands over the photo), -Dgallery=a.jpg[,b.jpg]
     * taps Gallery and answers the pick with those files; then the app is followed back to the main screen.
     */
    static void capture(Activity main) throws Exception {
        String camera = System.getProperty("camera");
        String gallery = System.getProperty("gallery");
        // && binds tighter than ||: nothing happens without a screen, or when neither property is
        // set.
        if (main == null || camera == null && gallery == null) {
            return;
        }
        // Granted before the taps below.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (camera != null) {
            File photo = new File(camera);
            // picture is null when the path is not an existing file.
            HostCamera.picture = photo.isFile() ? Files.readAllBytes(photo.toPath()) : null;
            main.findViewById(R.id.btn_camera).performClick();
            follow(main);
        }
        if (gallery != null) {
            main.findViewById(R.id.btn_gallery).performClick();
            // The pick is answered here rather than by a picker screen: the request is drained
            // from both queues and the answer sent back below.
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            shadowOf(main).getNextStartedActivity();
            String[] paths = gallery.split(",");
            // The first file makes the ClipData and the rest are added as items, all as absolute
            // file URIs; gallery=a.jpg,b.jpg yields a clip of two.
            ClipData picked = ClipData.newRawUri(null, Uri.fromFile(new File(paths[0]).getAbsoluteFile()));
            for (int i = 1; i < paths.length; i++) {
                picked.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]).getAbsoluteFile())));
            }
            Intent answer = new Intent();
            answer.setClipData(picked);
            // RESULT_OK with the clip, the way a picker returns several picks.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, answer);
            // Follows the screens the app opens to process the picked files.
            follow(main);
        }
        // Takes the next followed number, after the PNGs follow saved; with screens null the file
        // lands in the working directory.
        File png = new File(screens, "f" + (++followed) + "-" + main.getClass().getSimpleName() + "-stored.png");
        save(main.getWindow().getDecorView(), png);
        System.out.println("screen reached: " + main.getClass().getName() + " with the stored pages -> " + png);
    }
}
