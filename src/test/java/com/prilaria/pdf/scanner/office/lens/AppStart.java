package com.prilaria.pdf.scanner.office.lens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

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
        if (System.getProperty("rateus") != null && last != null) rateUsAndPush(last, dir);
    }

    /**
     * -Drateus: a document is saved while the main screen is away (the capture path is not in this
     * step: its page and document go through the app's store), and the main screen comes back:
     * the rate dialog shows (PNG). Then a week passes and the reminder's alarm fires, and a silent
     * push arrives.
     */
    static void rateUsAndPush(Activity main, File dir) throws Exception {
        File page = new File(FileUtils.getCacheDir(), "start-scan.jpg");
        try (OutputStream out = new FileOutputStream(page)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Document document = new Document("start-scan");
        document.name = "Scan";
        document.date = System.currentTimeMillis();
        document.path = page.getPath();
        document.imgPath = page.getPath();
        DocumentRepository.getInstance().saveDocument(document);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        for (int i = 0; i < 25; i++) {
            AppGraph.idle(); // the dialog's star scene plays
        }
        DialogFragment rate = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("rate_us_dialog");
        // The screen as the user sees it: the main screen, dimmed by the dialog window (0.7), the dialog.
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.drawColor(Color.argb(178, 0, 0, 0));
        rate.getDialog().getWindow().getDecorView().draw(canvas);
        File png = new File(dir, "rate-us-dialog.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("dialog shown: " + rate.getClass().getName() + " -> " + png);

        ShadowLog.stream = System.out;
        DateTimeUtils.setCurrentMillisOffset(AlarmManager.INTERVAL_DAY * 7);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppGraph.idle();
        for (Notification posted : shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        DateTimeUtils.setCurrentMillisSystem();
        main.sendBroadcast(new Intent(main.getPackageName() + ".action.ymp.SILENT_PUSH_RECEIVE")
                .setPackage(main.getPackageName()).putExtra(".extra.payload", "{\"from\":\"start\"}"));
        AppGraph.idle();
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
