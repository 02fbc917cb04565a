/*
 * Runs text recognition end to end. A page image is drawn with the given lines and stored as page
 * p1 of document "Groceries", and the page screen's OCR button starts OCRActivity. A language is
 * picked from its filtered list, and processing sends the image to an OcrServer whose URL is
 * written to AppPreferences. Because the server answers on another thread, await polls the main
 * looper until a screen starts or a dialog appears. Success stores the text in a file referenced
 * by textPath and raises the OCR count. A blank page or an unsupported language shows a failure
 * dialog and stores nothing.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.util.TextFileUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.ocrengine.OcrManager;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import ocrserver.OcrServer;

import org.junit.After;
import org.junit.Before;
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
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Text recognition as the page screen opens it (its OCR button, OcrManager.openOcr), through
 * the OCR server's replacement on this machine and Debian's tesseract.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown, so no server outlives a test.
     */
    private OcrServer server;
    /**
     * Built in setUp; the result-screen test opens OCR from it directly through OcrManager.
     */
    private MainActivity main;
    /**
     * Kept by openOcr, so a later tap on the same page screen's OCR button can be checked.
     */
    private EditActivity edit;

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        // Frames come with the clock, so the main screen's empty-state fade loop does not keep idling busy.
        ShadowChoreographer.setPaused(true);
        // Port 0 is passed, and the actual URL is read back with getUrl and saved as the server
        // URL the app calls.
        server = OcrServer.start(0);
        AppPreferences.setOcrServerUrl(app, server.getUrl());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish its startup before the test body runs.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Page 1 of the stored document "Groceries", whose image holds the lines, printed large in black on white. */
    private Document page(String... lines) throws Exception {
        // Height is 200 plus 150 per line: two lines give a 1400 x 500 bitmap, and no lines give
        // 1400 x 200.
        Bitmap bitmap = Bitmap.createBitmap(1400, 200 + 150 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Size 90 with baselines 150 apart, the first at y 200, keeps the lines from overlapping.
        paint.setTextSize(90);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 100, 200 + 150 * i, paint);
        }
        // Each call overwrites the same page.png, so a test has one page image.
        File file = new File(FileUtils.getCacheDir(), "page.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The parent "Groceries" is stored so that the result screen can show its name as the
        // title.
        Document document = new Document("doc");
        document.name = "Groceries";
        DocumentRepository.getInstance().saveDocument(document);
        Document page = new Document("p1");
        page.parent = "doc";
        page.sortID = 1;
        page.path = file.getPath();
        // path and imgPath both point at the one PNG.
        page.imgPath = file.getPath();
        DocumentRepository.getInstance().saveDocument(page);
        return page;
    }

    /** Starts the activity that the screen asked for, as the system does. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started a different activity than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The extras cross a Parcel, so the started screen has its own copy of a document.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The new activity gets the unparcelled copy, not the Intent the source screen holds.
        T activity = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        idle();
        return activity;
    }

    /** The page screen's OCR button, on the page. */
    private OCRActivity openOcr(Document document) {
        // Documents travel as a JSON list with position 0.
        edit = Robolectric.buildActivity(EditActivity.class, new Intent()
                .putExtra("documents", new Gson().toJson(Collections.singletonList(document))).putExtra("position", 0))
                .setup().get();
        click(edit.findViewById(R.id.btn_ocr));
        return next(edit, OCRActivity.class);
    }

    /** Opens the list, types the start of a name and taps the language's row. */
    private void choose(OCRActivity ocr, String typed, String name) {
        click(ocr.findViewById(R.id.btn_open));
        ocr.searchLanguage.setText(typed);
        idle();
        LanguageAdapter adapter = (LanguageAdapter) ocr.list.getAdapter();
        // Every remaining row's name must begin with the typed text, ignoring case: "eng" keeps
        // English.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertTrue(adapter.getLanguages().get(i).name.toLowerCase().startsWith(typed.toLowerCase()));
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getLanguages().get(i).name.equals(name)) {
                // Tapping the row picks the language and must hide the list.
                click(ocr.list.findViewHolderForAdapterPosition(i).itemView);
                assertEquals(View.GONE, ocr.list.getVisibility());
                return;
            }
        }
        // Reached only when the filtered list lacks the named language.
        throw new AssertionError(name);
    }

    /** The OCR server answers on another thread: runs the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 60 s, sleeping 50 ms between idle passes so the server thread can answer.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static Fragment dialog(OCRActivity ocr, String tag) {
        return ocr.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A button of a dialog, once its card shows. */
    private static View button(Fragment dialog, int id) {
        // Up to ten idle passes for the dialog's card to become visible before its button is
        // returned.
        for (int i = 0; i < 10 && dialog.getView().findViewById(R.id.dialog_root).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.dialog_root).getVisibility());
        return dialog.getView().findViewById(id);
    }

    @Test
    public void recognizesThePageStoresItsTextAndThenOpensTheText() throws Exception {
        OCRActivity ocr = openOcr(page("ORANGE JUICE", "APPLE PIE"));
        choose(ocr, "eng", "English");
        click(ocr.btnProcess);
        // Waits until OCRActivity starts the result screen; peek leaves the Intent in place for
        // next().
        await(() -> shadowOf(ocr).peekNextStartedActivity() != null);
        OCRResultActivity result = next(ocr, OCRResultActivity.class);
        // OCRActivity finishes once it has handed over the result.
        assertTrue(ocr.isFinishing());

        String shown = result.textView.getText().toString();
        assertTrue(shown, shown.contains("ORANGE JUICE") && shown.contains("APPLE PIE"));
        Document stored = DocumentRepository.getInstance().getDocument("p1");
        // The shown text equals the file at the stored page's textPath.
        assertEquals(shown, TextFileUtils.readFromFile(stored.textPath));
        // One successful recognition raises the count from 0 to 1.
        assertEquals(1, AppPreferences.getOcrCount(app));
        // The same page screen's OCR button now shows the stored text, under the document's name.
        click(edit.findViewById(R.id.btn_ocr));
        OCRResultActivity again = next(edit, OCRResultActivity.class);
        assertEquals(shown, again.textView.getText().toString());
        // The title comes from the parent document, not from the page.
        assertEquals("Groceries", again.title.getText().toString());
    }

    @Test
    public void theResultScreenSearchesCopiesComparesSharesAndRetakes() throws Exception {
        Document document = page();
        document.textPath = TextFileUtils.writeToFile("Orange juice\nApple pie\norange cake");
        // With textPath set, openOcr starts OCRResultActivity directly, as next() checks.
        OcrManager.openOcr(main, document);
        OCRResultActivity result = next(main, OCRResultActivity.class);

        click(result.btnSearch);
        // The search ignores case: "ORANGE" matches "Orange juice" and "orange cake", so both the
        // count and the SearchSpan total are 2.
        result.searchView.setText("ORANGE");
        idle();
        assertEquals(app.getString(R.string.ocr_search_count, 2), result.searchCount.getText().toString());
        Spanned spanned = (Spanned) result.textView.getText();
        assertEquals(2, spanned.getSpans(0, spanned.length(), OCRResultActivity.SearchSpan.class).length);

        click(result.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy takes the full text as written to the file.
        assertEquals("Orange juice\nApple pie\norange cake", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(result.findViewById(R.id.btn_compare));
        // Compare swaps the text area for the image preview.
        assertEquals(View.VISIBLE, result.imagePreview.getVisibility());
        assertEquals(View.GONE, result.scrollRoot.getVisibility());

        click(result.findViewById(R.id.btn_share));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Orange juice\nApple pie\norange cake", send.getStringExtra(Intent.EXTRA_TEXT));

        click(result.findViewById(R.id.btn_retake));
        // Retake starts OCRActivity again and finishes the result screen.
        assertEquals(OCRActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void processWithoutALanguageAsksForOneAndOpensTheList() throws Exception {
        OCRActivity ocr = openOcr(page("ORANGE JUICE"));
        // No language is chosen, so processing shows the prompt rather than a progress dialog.
        click(ocr.btnProcess);
        Fragment prompt = dialog(ocr, "ocr_select_language_dialog");
        assertNotNull(prompt);
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(View.GONE, ocr.list.getVisibility());

        // OK closes the prompt and opens the language list.
        click(button(prompt, R.id.btn_ok));
        assertNull(dialog(ocr, "ocr_select_language_dialog"));
        assertEquals(View.VISIBLE, ocr.list.getVisibility());
    }

    @Test
    public void aBlankPageFailsStoresNoTextAndOffersAnotherLanguage() throws Exception {
        OCRActivity ocr = openOcr(page());
        // A capitalised "Eng" still finds English, since the filter compares in lower case.
        choose(ocr, "Eng", "English");
        click(ocr.btnProcess);
        // A blank image yields no text, so the server round trip ends in the failure dialog.
        await(() -> dialog(ocr, "ocr_failed_dialog") != null);
        assertNull(shadowOf(ocr).peekNextStartedActivity());
        // textPath stays empty and the count stays 0: nothing was recorded as recognized.
        assertEquals("", DocumentRepository.getInstance().getDocument("p1").textPath);
        assertEquals(0, AppPreferences.getOcrCount(app));

        // OK on the failure dialog moves on to the language prompt.
        click(button(dialog(ocr, "ocr_failed_dialog"), R.id.btn_ok));
        assertNull(dialog(ocr, "ocr_failed_dialog"));
        assertNotNull(dialog(ocr, "ocr_select_language_dialog"));
    }

    @Test
    public void aLanguageTheServerLacksFailsAndCancelKeepsTheScreen() throws Exception {
        OCRActivity ocr = openOcr(page("ORANGE JUICE"));
        // Lao is reached by typing "la"; the server run fails for it as well.
        choose(ocr, "la", "Lao");
        click(ocr.btnProcess);
        await(() -> dialog(ocr, "ocr_failed_dialog") != null);
        assertEquals("", DocumentRepository.getInstance().getDocument("p1").textPath);

        // Cancel closes the failure dialog without showing the prompt or the list, and leaves
        // OCRActivity open.
        click(button(dialog(ocr, "ocr_failed_dialog"), R.id.btn_cancel));
        assertNull(dialog(ocr, "ocr_failed_dialog"));
        assertNull(dialog(ocr, "ocr_select_language_dialog"));
        assertEquals(View.GONE, ocr.list.getVisibility());
        assertTrue(!ocr.isFinishing());
    }
}
