package com.prilaria.pdf.scanner.office.lens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.prilaria.pdf.scanner.office.lens.features.premium.BuyPremiumFirstActivity;
import com.prilaria.pdf.scanner.office.lens.features.premium.LimitedPremiumActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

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
 * and saves the screen again with the stored list. On a fresh install it goes through the first
 * run as a user does (firstRun: welcome, the two paywalls, the main screen's tutorial).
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
            next = next != null ? next : firstRun(activity, new File(dir, index + "-" + type.getSimpleName() + "-tutorial.png"));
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
    }

    /**
     * A fresh install's first run, as a user goes through it: taps Next on the welcome screen and
     * the close option of each paywall, and returns the screen that opens; on the main screen it
     * saves the tutorial over it as a PNG and taps it away.
     */
    static Intent firstRun(Activity activity, File png) throws Exception {
        int tap = activity instanceof WelcomeActivity ? R.id.ll_next
                : activity instanceof BuyPremiumFirstActivity ? R.id.btn_close
                : activity instanceof LimitedPremiumActivity ? R.id.btn_back : 0;
        if (tap != 0) {
            activity.findViewById(tap).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(activity).getNextStartedActivity();
        }
        DialogFragment tutorial = activity instanceof FragmentActivity ? (DialogFragment)
                ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tutorial") : null;
        if (tutorial != null) {
            frames(5);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            tutorial.getDialog().getWindow().getDecorView().draw(canvas);
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen reached: " + activity.getClass().getName() + " with the tutorial -> " + png);
            tutorial.getView().performClick();
            frames(5);
        }
        return null;
    }

    /** Here each step of the clock brings one frame: the tutorial fades in and out over several. */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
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
