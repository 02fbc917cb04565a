/*
 * Drives the main screen under Robolectric to check when the rate-us dialog appears and what each
 * answer does. Every test rebuilds the app graph, pauses the choreographer and plants a Timber
 * tree whose messages land in logs, so analytics events can be asserted as plain strings. stars()
 * builds the activity, imports a two-page document through MainFragment and plays the dialog's
 * scenes with wait(), so each rating test starts from the star scene. The dialog is looked up by
 * its fragment tag every time rather than held, because the tests check that it goes away and
 * stays away after a second save.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.main;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.view.fragment.MainFragment;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import rate.us.lib.R;
import timber.log.Timber;

/**
 * The rate-us dialog on the main screen, once it has saved a new document (two imported pages).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateUsTest {

    /**
     * Collects only the message of each Timber call, in order, so assertions match the exact text
     * logged, such as an event name followed by its value.
     */
    private final List<String> logs = new ArrayList<>();
    private final Timber.Tree logTree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            logs.add(message);
        }
    };
    /**
     * Set by each test, directly or through stars(), before dialog() or saveDocument() runs, since
     * both reach the activity through it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        // With the choreographer paused, frame callbacks do not run on their own; wait() advances
        // them in steps, so the scenes move only when the test asks.
        ShadowChoreographer.setPaused(true);
        Timber.plant(logTree);
    }

    @After
    public void tearDown() {
        // Uprooting after each test keeps earlier trees from writing into a list that no test
        // reads any more.
        Timber.uproot(logTree);
    }

    /**
     * Lets the dialog's scenes play, a frame step at a time. The host draws the dialog's window
     * as a screen does (a transition that only hides views waits for a drawn frame).
     */
    private void wait(int ms) {
        // Steps 200 ms at a time: wait(5000) runs 25 rounds and wait(2000) runs 10; any value from
        // 1 to 200 runs once, and 0 runs none.
        for (int i = 0; i < ms; i += 200) {
            AppGraph.idle();
            // The dialog may not be added yet or may already be closed, so drawing is skipped
            // then; dialog() is looked up again each round.
            if (dialog() != null) {
                View window = dialog().getDialog().getWindow().getDecorView();
                // The bitmap takes the decor view's current size, so the window must already be
                // measured; a zero width or height makes Bitmap.createBitmap throw.
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /**
     * Saves only a record with no image file behind its path, giving the main screen a document
     * that exists before it opens rather than a new save.
     */
    private static void store(String uid) {
        Document document = new Document(uid);
        document.name = uid;
        document.path = "/pages/" + uid + ".jpg";
        document.imgPath = document.path;
        DocumentRepository.getInstance().saveDocument(document);
    }

    /** Two picked images saved as a new document, as the main screen imports them. */
    private void saveDocument(String uid) throws Exception {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each page is a 30 x 40 PNG in the cache directory named from the uid and index, such
            // as first0.png and first1.png, so a second save does not overwrite the first.
            File page = new File(FileUtils.getCacheDir(), uid + i + ".png");
            try (OutputStream out = new FileOutputStream(page)) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pages.add(page.getPath());
        }
        ((MainFragment) controller.get().getSupportFragmentManager().findFragmentById(
                com.prilaria.pdf.scanner.office.lens.R.id.fragment_container)).importImages(pages);
        // Idling lets the import finish and the dialog fragment be added before the caller looks
        // for it.
        AppGraph.idle();
    }

    private DialogFragment dialog() {
        // Yields null when no fragment carries the tag, which is how the tests see that the dialog
        // is gone.
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("rate_us_dialog");
    }

    /** The dialog once its star scene has played. */
    private View stars() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        saveDocument("first");
        wait(5000);
        return dialog().getView();
    }

    @Test
    public void aSavedDocumentShowsTheDialogUntilItIsClosed() throws Exception {
        // A document stored before the screen opens must not raise the dialog, neither on start
        // nor after a pause and resume.
        store("kept");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppGraph.idle();
        assertNull(dialog());
        controller.pause().resume();
        assertNull(dialog());

        saveDocument("first");
        assertTrue(dialog().getDialog().isShowing());
        wait(5000);
        View view = dialog().getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.card_dialog).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rateuslib_rate_question),
                ((TextView) view.findViewById(R.id.text_question)).getText().toString());
        // Pausing and resuming with the dialog open must keep exactly one tagged fragment, not add
        // a second.
        controller.pause().resume();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> "rate_us_dialog".equals(fragment.getTag())).count());

        // Closing counts as an answer: after it, a further save brings no dialog.
        click(view.findViewById(R.id.btn_close));
        assertNull(dialog());
        saveDocument("second");
        assertNull(dialog());
    }

    @Test
    public void fiveStarsShowThePlayButtonThatOpensTheStore() throws Exception {
        View view = stars();
        // Picking this rating logs its number and swaps the feedback field for the store button.
        click(view.findViewById(R.id.btn_rate4_passive));
        wait(2000);
        assertTrue(logs.contains("analytics rate_us_rating 4"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_rate_google_play).getVisibility());
        assertNotEquals(View.VISIBLE, view.findViewById(R.id.field_feedback).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rateuslib_rating_answer4),
                ((TextView) view.findViewById(R.id.text_rate)).getText().toString());

        click(view.findViewById(R.id.btn_rate_google_play));
        // Robolectric records the started activity instead of launching it, so its action and data
        // can be read back.
        Intent market = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.prilaria.pdf.scanner.office.lens", market.getDataString());
        // Back from the store: thanks, and the dialog closes for good.
        controller.pause().stop().restart().resume();
        // Three seconds of frames let the thanks scene finish before the dialog is expected gone.
        wait(3000);
        assertNull(dialog());
        saveDocument("second");
        assertNull(dialog());
    }

    @Test
    public void twoStarsAndFeedbackAreSentAndTheDialogDoesNotShowAgain() throws Exception {
        View view = stars();
        // A low rating shows the feedback field instead of the store button.
        click(view.findViewById(R.id.btn_rate1_passive));
        wait(2000);
        assertEquals(View.VISIBLE, view.findViewById(R.id.field_feedback).getVisibility());
        ((EditText) view.findViewById(R.id.field_feedback)).setText("  Needs a dark mode ");
        click(view.findViewById(R.id.btn_send_feedback));
        // The thanks text shows at once on send, before any frame is played.
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_thanks).getVisibility());
        wait(4000);
        assertTrue(logs.contains("analytics rate_us_rating 1"));
        // The logged feedback has its leading and trailing spaces removed.
        assertTrue(logs.contains("analytics rate_us_feedback Needs a dark mode"));
        assertNull(dialog());
        saveDocument("second");
        assertNull(dialog());
    }
}
