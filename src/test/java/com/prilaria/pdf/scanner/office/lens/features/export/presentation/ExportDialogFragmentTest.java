/*
 * Opens the export dialog on a stored three-page document "Receipt" and drives its tabs, quality
 * slider and buttons as a user would. The dialog is opened from the page grid to save, or from the
 * single-page screen to share. Choreographer frames are paused, so the dialog's fade and slide
 * animations advance only when idle() runs; this is why open and slideOut loop over idle. Results
 * in DocumentExporter.getExportDir are checked by name, page count or byte size. PDF saves hold
 * every page, image exports write one JPEG per page, shares start a chooser, and close or back
 * writes nothing.
 */
package com.prilaria.pdf.scanner.office.lens.features.export.presentation;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.common.views.stepslider.StepSlider;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.feature.export.options.SaveAction;
import com.prilaria.pdf.scanner.office.lens.features.export.DocumentExporter;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.GridModeActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;

/** The export dialog from the page grid and the page screen, for a stored three-page document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportDialogFragmentTest {

    /**
     * Application context, used to resolve strings and the export directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() to the screen that hosts the dialog; dialogGone and the started Intents are
     * read from it.
     */
    private ProgressBaseActivity activity;
    /**
     * The dialog found by its tag in open(); view() looks up its children.
     */
    private ExportDialogFragment dialog;

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        // Paused before any activity is built, so every dialog animation waits for idle().
        ShadowChoreographer.setPaused(true);
        storeDocument();
    }

    /** A document "Receipt" with three pages whose images are noise, so the JPEG quality shows in the size. */
    private void storeDocument() throws Exception {
        DocumentRepository store = DocumentRepository.getInstance();
        // The fixed seed 7 gives the same noise on every run, so the JPEG sizes compared later are
        // repeatable.
        Random random = new Random(7);
        for (int i = 1; i <= 3; i++) {
            int[] pixels = new int[200 * 300];
            for (int p = 0; p < pixels.length; p++) {
                // Opaque pixels with random RGB; noise compresses poorly, so a change in JPEG
                // quality shows up clearly in file size.
                pixels[p] = 0xFF000000 | random.nextInt(0x1000000);
            }
            File image = new File(FileUtils.getCacheDir(), "page" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                // PNG at 100 stores the noise losslessly, so only the export's JPEG step affects
                // the sizes compared.
                Bitmap.createBitmap(pixels, 200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Document page = new Document("page" + i);
            // The pages hang under "doc" with sortID 1 to 3.
            page.parent = "doc";
            page.sortID = i;
            page.path = image.getPath();
            store.saveDocument(page);
        }
        Document document = new Document("doc");
        document.name = "Receipt";
        // The parent record uses page1's image as its own path.
        document.path = FileUtils.getCacheDir() + "/page1.png";
        store.saveDocument(document);
    }

    /** Save: the page grid's export button, for the document. Share: the page screen's share button, for its page. */
    private void open(SaveAction action) {
        if (action == SaveAction.SAVE) {
            // The grid is opened for doc_uid "doc", so its export covers all three pages.
            activity = Robolectric.buildActivity(GridModeActivity.class, new Intent().putExtra("doc_uid", "doc")).setup().get();
            click(activity.findViewById(R.id.btn_export));
        } else {
            // The page screen gets a JSON list holding only page1, at position 0, so its share
            // covers one page.
            Intent page = new Intent().putExtra("position", 0).putExtra("documents",
                    new Gson().toJson(Collections.singletonList(DocumentRepository.getInstance().getDocument("page1"))));
            activity = Robolectric.buildActivity(EditActivity.class, page).setup().get();
            click(activity.findViewById(R.id.btn_share));
        }
        // Both buttons add the dialog under the tag "export_dialog".
        dialog = (ExportDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("export_dialog");
        // The dialog lays out, polls until it is visible, then the card slides in for 250 ms.
        for (int i = 0; i < 5; i++) {
            idle();
        }
        // Alpha 1 confirms the fade-in finished within those five idle passes.
        assertEquals(1f, view(R.id.dialog_root).getAlpha(), 0f);
    }

    private View view(int id) {
        return dialog.getView().findViewById(id);
    }

    private void chooseImages() {
        TabLayout tabs = (TabLayout) view(R.id.tabs);
        // Clicks the second tab view inside the TabLayout's strip, which switches the export to
        // images.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
    }

    /** Drags the quality slider to a step as a finger does. */
    private void slide(int step) {
        StepSlider slider = (StepSlider) view(R.id.slider_quality);
        // Maps a step to an x position on the track: with a width of 600 and max 2, step 2 is x
        // 600 and step 0 is x 0.
        float x = slider.getWidth() * step / (float) slider.getMax();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same x, 50 ms apart, act as a tap; the asserted progress shows the
        // slider landed on that step.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(step, slider.getProgress());
    }

    /** Runs the export and lets the card slide out. */
    private void export() {
        click(view(R.id.btn_export));
        slideOut();
    }

    /** The card's slide-out starts with a later frame and takes 250 ms; then the dialog goes. */
    private void slideOut() {
        // At most ten idle passes, stopping as soon as the fragment is removed.
        for (int i = 0; i < 10 && !dialogGone(); i++) {
            idle();
        }
    }

    private boolean dialogGone() {
        return activity.getSupportFragmentManager().findFragmentByTag("export_dialog") == null;
    }

    private File exported(String name) {
        // Export files are looked up by name in the exporter's directory for this context.
        return new File(DocumentExporter.getExportDir(app), name);
    }

    @Test
    public void pdfSaveWritesAPageForEachImageAndSaysWhere() throws Exception {
        open(SaveAction.SAVE);
        assertEquals(app.getString(R.string.export_save), ((TextView) view(R.id.btn_export)).getText().toString());
        export();
        // The saved PDF is named after the document and has one page per stored image: three.
        try (PDDocument pdf = PDDocument.load(exported("Receipt.pdf"))) {
            assertEquals(3, pdf.getNumberOfPages());
        }
        // The toast includes the export directory's path.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(DocumentExporter.getExportDir(app).getPath()));
        assertTrue(dialogGone());

        // The page screen's share of page 1 is a file of its own: the saved export keeps its pages.
        open(SaveAction.SHARE);
        export();
        // The share gets the name "Receipt 1.pdf" next to "Receipt.pdf".
        try (PDDocument saved = PDDocument.load(exported("Receipt.pdf")); PDDocument shared = PDDocument.load(exported("Receipt 1.pdf"))) {
            assertEquals(3, saved.getNumberOfPages());
            assertEquals(1, shared.getNumberOfPages());
        }
    }

    @Test
    public void imagesAreOneJpegPerPageAndAHigherQualityIsLarger() {
        long[] low = new long[3];
        long[] high = new long[3];
        // Both runs write Receipt_1.jpg to Receipt_3.jpg, and the second overwrites the first, as
        // the final count of three files shows. Each size is therefore read before the next run.
        for (int step : new int[]{0, 2}) {
            open(SaveAction.SAVE);
            chooseImages();
            slide(step);
            export();
            for (int i = 0; i < 3; i++) {
                File jpeg = exported("Receipt_" + (i + 1) + ".jpg");
                (step == 0 ? low : high)[i] = jpeg.length();
            }
        }
        for (int i = 0; i < 3; i++) {
            // Each page must be non-empty at step 0 and larger at step 2.
            assertTrue("page " + (i + 1) + ": " + low[i] + " < " + high[i], 0 < low[i] && low[i] < high[i]);
        }
        assertEquals(3, DocumentExporter.getExportDir(app).list().length);
    }

    @Test
    public void shareSendsThePageAsOneFile() {
        open(SaveAction.SHARE);
        assertEquals(app.getString(R.string.export_share), ((TextView) view(R.id.btn_export)).getText().toString());
        export();
        // Share starts a chooser; the inner ACTION_SEND is read from EXTRA_INTENT.
        Intent pdf = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // Even with no Receipt.pdf in the export directory, the shared file is named "Receipt
        // 1.pdf".
        assertTrue(((Uri) pdf.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Receipt 1.pdf"));

        open(SaveAction.SHARE);
        // The second share picks images; its single JPEG is named from the share base name plus
        // the page index, Receipt 1_1.jpg.
        chooseImages();
        export();
        Intent images = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, images.getAction());
        assertEquals("image/jpeg", images.getType());
        Uri uri = images.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is sent as a content Uri under the app's fileprovider authority, with read
        // permission granted on the Intent.
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Receipt 1_1.jpg"));
        assertTrue((images.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void closeAndBackLeaveNoFile() {
        open(SaveAction.SAVE);
        // Close starts the slide-out; the fragment stays attached until the animation frames run.
        click(view(R.id.btn_close));
        assertFalse(dialogGone());
        slideOut();
        assertTrue(dialogGone());
        open(SaveAction.SHARE);
        // Back on the dialog itself ends the same way as close.
        dialog.getDialog().onBackPressed();
        slideOut();
        assertTrue(dialogGone());
        // Neither dismissal writes a file or starts an Intent.
        assertEquals(0, DocumentExporter.getExportDir(app).list().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
