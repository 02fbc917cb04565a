package com.prilaria.pdf.scanner.office.lens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import com.prilaria.pdf.scanner.office.lens.common.utils.PermissionHelper;
import com.prilaria.pdf.scanner.office.lens.view.activity.CloudSyncActivity;

import dropbox.local.DropboxApiServer;

/**
 * The start: does the host's part of launching the app. It starts the manifest's LAUNCHER
 * activity (with -Dshare=uri[,uri...] as an image share), runs the main looper, follows each
 * activity the app starts and saves a PNG of each screen under target/screens/. With
 * -Dfolder=NAME it then taps the last screen's new-folder button, as a user does, names the folder
 * and saves the screen again with the stored list.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Frames come with the clock, as on a device, so the screens' looping animations end with each step.
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String share = System.getProperty("share");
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
        File dir = new File("target/screens");
        dir.mkdirs();
        int index = 0;
        Activity last = null;
        while (next != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            File png = new File(dir, (++index) + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen reached: " + type.getName() + " -> " + png);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next = shadowOf(activity).getNextStartedActivity();
            last = activity;
        }
        String folder = System.getProperty("folder");
        if (folder != null && last != null) {
            last.findViewById(R.id.btn_create_folder).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            AppGraph.find(dialog.getWindow().getDecorView(), EditText.class).setText(folder);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            File png = new File(dir, (++index) + "-" + last.getClass().getSimpleName() + "-folder.png");
            save(last.getWindow().getDecorView(), png);
            System.out.println("screen reached: " + last.getClass().getName() + " with folder " + folder + " -> " + png);
        }
        backup(last, System.getProperty("backup"), dir, index);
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
        if (cloud == null || main == null) {
            return;
        }
        File remote = new File("target", cloud);
        deleteTree(remote);
        boolean drive = cloud.equals("drive");
        DropboxApiServer dropbox = drive ? null : CloudHost.startDropbox(remote);
        if (drive) {
            System.setProperty("drive.folder", remote.getPath());
        }
        CloudHost.storeDocument("Receipt", System.currentTimeMillis() - 60000);
        CloudHost.storeDocument("Letter", System.currentTimeMillis() - 30000);
        shadowOf(main).clickMenuItem(R.id.action_backup);
        ActivityController<CloudSyncActivity> backup =
                Robolectric.buildActivity(CloudSyncActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
        Dialog types = ShadowDialog.getLatestDialog();
        index = saveScreen(types.getWindow().getDecorView(), dir, index, "CloudSyncActivity-cloud-type");
        types.findViewById(drive ? R.id.rl_choose_google_drive : R.id.rl_choose_dropbox).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String token = drive ? null : dropbox.grantToken();
        if (drive) {
            CloudHost.answerGoogleSignIn(backup.get(), true);
        } else {
            CloudHost.answerDropboxSignIn(backup.get(), token);
            backup.pause().resume();
        }
        CloudHost.awaitSync(backup.get());
        index = saveScreen(backup.get().getWindow().getDecorView(), dir, index, "CloudSyncActivity-synced");
        System.out.println("cloud folder " + remote + ": " + Arrays.toString((drive ? remote : new File(remote, "files/tapscanner")).list()));

        if (drive) {
            CloudHost.uploadToDrive(main, "From the laptop", System.currentTimeMillis());
        } else {
            CloudHost.uploadToDropbox(CloudHost.dropboxClient(token), "From the tablet", System.currentTimeMillis());
        }
        backup.get().findViewById(R.id.rl_sync_now).performClick();
        CloudHost.awaitSync(backup.get());
        backup.get().findViewById(R.id.btn_back).performClick();
        // The main screen comes back to the front.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        saveScreen(main.getWindow().getDecorView(), dir, index, main.getClass().getSimpleName() + "-after-sync");
        if (dropbox != null) {
            dropbox.stop();
        }
    }

    private static int saveScreen(View view, File dir, int index, String name) throws Exception {
        File png = new File(dir, (++index) + "-" + name + ".png");
        save(view, png);
        System.out.println("screen reached: " + name + " -> " + png);
        return index;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    static void save(View view, File file) throws Exception {
        // Lays out what changed since the last frame (such as the action bar's menu) before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
