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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilaria.pdf.scanner.office.lens.model.Document;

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
 * and saves the screen again with the stored list. With -Dgrid it then taps the main screen's
 * first listed document and that document's first page, saving the page grid and the page screen.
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
        if (System.getProperty("grid") != null && last != null) openPages(last, dir, index);
    }

    /** Taps the main screen's first listed document, then the first page of its grid. */
    static void openPages(Activity main, File dir, int index) throws Exception {
        ListView list = main.findViewById(R.id.document_list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (!((Document) list.getAdapter().getItem(i)).isFolder()) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Activity grid = follow(main, dir, ++index);
                if (grid != null) {
                    AppGraph.find(grid.findViewById(R.id.drag_list_view), RecyclerView.class).getChildAt(0).performClick();
                    follow(grid, dir, ++index);
                }
                return;
            }
        }
        System.out.println("no stored document to open");
    }

    /** Starts the activity that the given one started and saves its screen. */
    private static Activity follow(Activity from, File dir, int index) throws Exception {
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
        File png = new File(dir, index + "-" + type.getSimpleName() + ".png");
        save(activity.getWindow().getDecorView(), png);
        System.out.println("screen reached: " + type.getName() + " -> " + png);
        return activity;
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
