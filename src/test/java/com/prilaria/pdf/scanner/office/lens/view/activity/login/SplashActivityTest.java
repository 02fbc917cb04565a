/*
 * Follows the splash screen to the main screen and checks what it hands over. reachMain builds the
 * splash, advances the main looper 2.5 seconds past its delay, then requires the splash to be
 * finishing and to have started MainActivity; it then builds MainActivity from that very intent.
 * Main receives "receive_image_type" (0 for none, 1 for a single shared image, 2 for several) and
 * an "image_list" of URIs. Shared ClipData skips the delay. The last test checks the app's
 * started-screen counter and the stored language on the splash's resources.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.language.LanguageSettings;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Fixed media URIs; they are only passed along and compared, never opened.
     */
    private static final Uri FIRST = Uri.parse("content://media/external/images/media/1");
    private static final Uri SECOND = Uri.parse("content://media/external/images/media/2");

    private Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        // The package's launch intent, which resolves to SplashActivity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** A returning user: the first launch's welcome is behind them. */
    @Before
    public void setUp() {
        // A cleared first-run flag is set before every test, so these tests take the
        // returning-user path.
        AppPreferences.setFirstRun(RuntimeEnvironment.getApplication(), false);
    }

    /** Runs the splash past its delay and returns the MainActivity it started, as started. */
    private MainActivity reachMain(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Nothing is started before the delay runs out.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Main is built from the started intent, so its extras are checked exactly as delivered.
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    @Test
    public void launcherOpensSplashThenMain() {
        assertEquals(SplashActivity.class.getName(), launcher().getComponent().getClassName());
        MainActivity main = reachMain(launcher());
        // A plain launch passes type 0 and no image list.
        assertEquals(0, main.getIntent().getIntExtra("receive_image_type", -1));
        assertNull(main.getIntent().getParcelableArrayListExtra("image_list"));
    }

    @Test
    public void sharedImagesReachMain() {
        Intent one = new Intent(Intent.ACTION_SEND).setComponent(launcher().getComponent())
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, FIRST);
        MainActivity main = reachMain(one);
        // A single ACTION_SEND image gives type 1 and a one-item list.
        assertEquals(1, main.getIntent().getIntExtra("receive_image_type", -1));
        assertEquals(Collections.singletonList(FIRST), main.getIntent().getParcelableArrayListExtra("image_list"));

        Intent two = new Intent(Intent.ACTION_SEND_MULTIPLE).setComponent(launcher().getComponent())
                .setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        new ArrayList<>(Arrays.asList(FIRST, SECOND)));
        main = reachMain(two);
        // ACTION_SEND_MULTIPLE gives type 2 and keeps the URI order.
        assertEquals(2, main.getIntent().getIntExtra("receive_image_type", -1));
        assertEquals(Arrays.asList(FIRST, SECOND), main.getIntent().getParcelableArrayListExtra("image_list"));
    }

    @Test
    public void sharedTextIsNotTakenAsImage() {
        Intent text = new Intent(Intent.ACTION_SEND).setComponent(launcher().getComponent())
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, FIRST);
        // A text type is not taken as an image even with a stream extra, so the type stays 0.
        assertEquals(0, reachMain(text).getIntent().getIntExtra("receive_image_type", -1));
    }

    @Test
    public void sharedClipDataGoesToMainAtOnce() {
        Intent send = new Intent(Intent.ACTION_SEND).setComponent(launcher().getComponent()).setType("image/png");
        // Two ClipData items mean two images, so the result is type 2 with both URIs, and main
        // starts during setup without waiting for the delay.
        ClipData clip = ClipData.newRawUri("", FIRST);
        clip.addItem(new ClipData.Item(SECOND));
        send.setClipData(clip);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, send).setup().get();
        assertTrue(splash.isFinishing());
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("receive_image_type", -1));
        assertEquals(Arrays.asList(FIRST, SECOND), started.getParcelableArrayListExtra("image_list"));
    }

    @Test
    public void screensCountAsStartedAndTakeTheStoredLanguage() {
        // Language index 2 is stored, and the assertion below expects it to give German resources.
        LanguageSettings.getInstance(RuntimeEnvironment.getApplication()).saveLanguageIndex(2);
        int before = ScanApplication.activityTracker.startedCount;
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        // Starting the splash raises the app's started-screen count by one.
        assertEquals(before + 1, ScanApplication.activityTracker.startedCount);
        assertEquals("de", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        controller.pause().stop();
        // Stopping lowers the count back to where it was.
        assertEquals(before, ScanApplication.activityTracker.startedCount);
        // Resets to index 0 so later tests are not run in German.
        LanguageSettings.getInstance(RuntimeEnvironment.getApplication()).saveLanguageIndex(0);
    }
}
