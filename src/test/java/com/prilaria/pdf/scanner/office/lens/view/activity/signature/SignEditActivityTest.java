/*
 * Exercises the signing screen over one page: setUp writes a 300 x 400 white PNG, stores it as
 * page p1 of document doc, opens the page screen and follows its Sign button to build
 * SignEditActivity from the intent it starts. Tests add marks, move, resize or turn them by
 * synthetic drags on the image container, then press done or back and check the marks list and the
 * saved page's pixels. darkUnder maps a mark's screen box back to page pixels through the inverse
 * image matrix. The pad and crop screens are built from intents the signing screen starts, and
 * their results are fed back by hand.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.AppStart;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.model.enums.MarkType;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignEditActivityTest {

    /**
     * Shared repository instance; setUp writes p1 and doc into it and the tests read paths and
     * thumbs back.
     */
    private final DocumentRepository store = DocumentRepository.getInstance();
    /**
     * The first page file, compared against to see whether done wrote a new file and back left
     * this one alone.
     */
    private File pageFile;
    private EditActivity pageScreen;
    /**
     * Kept so the signing result can be delivered to the page screen against the same intent.
     */
    private Intent signIntent;
    private SignEditActivity signing;

    /** Document "doc" whose page 1 (p1) is a white image; the page screen's Sign opens the signing screen. */
    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        pageFile = new File(FileUtils.getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(pageFile)) {
            Bitmap white = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            white.eraseColor(Color.WHITE);
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Document page = new Document("p1");
        page.parent = "doc";
        // parent doc and sortID 1 make p1 the first page of doc; doc shares the same image path.
        page.sortID = 1;
        page.path = pageFile.getPath();
        store.saveDocument(page);
        Document document = new Document("doc");
        document.path = page.path;
        store.saveDocument(document);
        // The page screen takes its pages as a JSON list plus a position; position 0 picks p1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("documents", new Gson().toJson(Collections.singletonList(page))).putExtra("position", 0);
        pageScreen = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        click(pageScreen.findViewById(R.id.btn_sign));
        // The signing screen is started for a result, so its intent is taken from the page
        // screen's recorded requests rather than launched.
        signIntent = shadowOf(pageScreen).getNextStartedActivityForResult().intent;
        signing = Robolectric.buildActivity(SignEditActivity.class, signIntent).setup().get();
        AppGraph.idle();
    }

    /** Dark pixels of the saved page under a mark as it lies on the screen (through the image view's own matrix). */
    private int darkUnder(Bitmap saved, View mark) {
        Matrix toPage = new Matrix();
        // The image view's matrix maps page pixels to view coordinates; its inverse takes the
        // mark's on-screen box back to page pixels.
        signing.image.getImageMatrix().invert(toPage);
        // The box is built from layout params rather than measured size, and only its two corners
        // are mapped.
        float[] box = {mark.getX(), mark.getY(), mark.getX() + mark.getLayoutParams().width, mark.getY() + mark.getLayoutParams().height};
        toPage.mapPoints(box);
        int dark = 0;
        // Bounds are clamped to the bitmap, so a box partly off the page counts only its inside
        // pixels and one fully outside counts zero.
        for (int x = Math.max(0, (int) box[0]); x < Math.min(saved.getWidth(), box[2]); x++) {
            for (int y = Math.max(0, (int) box[1]); y < Math.min(saved.getHeight(), box[3]); y++) {
                // Only the red channel is read: white (255) never counts, black (0) always does.
                dark += Color.red(saved.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        return dark;
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Pixel coordinates become fractions of the view's size, the form AppStart.touch is given
        // here; x 150 on a 300-wide view becomes 0.5.
        AppStart.touch(view, fromX / view.getWidth(), fromY / view.getHeight(), toX / view.getWidth(), toY / view.getHeight());
    }

    private void drawOn(View pad) {
        // Five x/y fraction pairs trace a zigzag across the pad, so the drawing is never empty.
        AppStart.touch(pad, 0.1f, 0.5f, 0.3f, 0.2f, 0.5f, 0.8f, 0.7f, 0.2f, 0.9f, 0.5f);
    }

    @Test
    public void typedTextAndDateAreDrawnIntoThePageOnDone() throws Exception {
        // The thumb before signing, to show that done makes a new one.
        String thumb = store.getDocument("p1").thumb;
        click(signing.findViewById(R.id.btn_text));
        // The text button opens an entry dialog, taken as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_sign_text)).setText("Signed");
        click(dialog.findViewById(R.id.rl_text_color_red));
        click(dialog.findViewById(R.id.iv_text_done));
        click(signing.findViewById(R.id.btn_date));
        assertEquals(2, signing.marks.size());
        ImageView text = signing.marks.get(0);
        ImageView date = signing.marks.get(1);
        assertNotEquals(text.getY(), date.getY(), 0.5f); // the date moves off the text's centre

        click(signing.findViewById(R.id.btn_done));
        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());
        Document page = store.getDocument("p1");
        assertNotEquals(pageFile.getPath(), page.path); // a new file: the cloud sync uploads it again
        Bitmap saved = BitmapFactory.decodeFile(page.path);
        assertTrue(darkUnder(saved, text) > 0);
        assertTrue(darkUnder(saved, date) > 0);
        // Pixel (5, 5) lies away from both marks and must stay white.
        assertEquals(Color.WHITE, saved.getPixel(5, 5));
        assertNotEquals(thumb, page.thumb);
        // The document's thumb follows the new thumb of its first page.
        assertEquals(page.thumb, store.getDocument("doc").thumb);

        // Feeding the signing result to the page screen makes it finish with OK in turn.
        shadowOf(pageScreen).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(signing).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(pageScreen).getResultCode());
    }

    @Test
    public void backLeavesThePageFileUnchanged() throws Exception {
        byte[] before = Files.readAllBytes(pageFile.toPath());
        click(signing.findViewById(R.id.btn_date));
        click(signing.findViewById(R.id.btn_back));
        assertTrue(signing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signing).getResultCode());
        // Back after adding a mark leaves the file byte for byte as before.
        assertArrayEquals(before, Files.readAllBytes(pageFile.toPath()));
    }

    @Test
    public void touchMovesResizesAndTurnsTheMarkThatIsDrawn() throws Exception {
        click(signing.findViewById(R.id.btn_date));
        ImageView mark = signing.marks.get(0);
        View area = signing.imageContainer;
        // An unattached copy of the mark's position and layout size before any drag; darkUnder
        // needs nothing more.
        ImageView before = new ImageView(signing);
        before.setLayoutParams(new ViewGroup.LayoutParams(mark.getLayoutParams()));
        before.setX(mark.getX());
        before.setY(mark.getY());
        // The drag starts 2 pixels inside the top-left corner and lifts straight up by 100, so
        // only Y should change.
        float x = mark.getX() + 2;
        float y = mark.getY() + 2;
        drag(area, x, y, x, y - 100);
        assertEquals(before.getY() - 100, mark.getY(), 0.5f);

        // The bottom-right corner resizes around the centre, the top-right corner turns.
        int width = mark.getLayoutParams().width;
        float right = mark.getX() + width;
        float bottom = mark.getY() + mark.getLayoutParams().height;
        // Dragging the bottom-right corner out by 20 on each axis must widen the mark.
        drag(area, right, bottom, right + 20, bottom + 20);
        assertTrue(mark.getLayoutParams().width > width);
        right = mark.getX() + mark.getLayoutParams().width;
        // Pulling the top-right corner up by 30 must give a negative rotation.
        drag(area, right, mark.getY(), right, mark.getY() - 30);
        assertTrue(mark.getRotation() < 0);

        click(signing.findViewById(R.id.btn_done));
        Bitmap saved = BitmapFactory.decodeFile(store.getDocument("p1").path);
        // The old box holds no ink after the move, while the mark's final box does.
        assertEquals(0, darkUnder(saved, before));
        assertTrue(darkUnder(saved, mark) > 0);
    }

    @Test
    public void checkboxMarksFromTheOptionBarTurnToACrossOnATap() {
        click(signing.findViewById(R.id.btn_checkbox));
        assertEquals(View.VISIBLE, signing.optionBar.getVisibility());
        click(signing.findViewById(R.id.rl_option_checkbox));
        ImageView mark = signing.marks.get(0);
        // The mark's type is kept in its view tag.
        assertEquals(MarkType.CHECK, mark.getTag());
        float x = mark.getX() + mark.getLayoutParams().width / 2f;
        float y = mark.getY() + mark.getLayoutParams().height / 2f;
        // A drag that starts and ends on the centre acts as a tap and turns CHECK into CROSS.
        drag(signing.imageContainer, x, y, x, y);
        assertEquals(MarkType.CROSS, mark.getTag());
        click(signing.findViewById(R.id.rl_option_cancel));
        assertEquals(View.GONE, signing.optionBar.getVisibility());

        // The select bar's cancel removes the mark from the list and detaches its view.
        click(signing.findViewById(R.id.rl_select_cancel));
        assertTrue(signing.marks.isEmpty());
        assertNull(mark.getParent());
    }

    /** Sign opens the signature pad (1015); what is done there answers the signing screen. */
    private void signOnPad(Consumer<SignPadActivity> onPad) {
        click(signing.findViewById(R.id.btn_signature));
        ShadowActivity.IntentForResult started = shadowOf(signing).getNextStartedActivityForResult();
        assertEquals(1015, started.requestCode);
        SignPadActivity pad = Robolectric.buildActivity(SignPadActivity.class, started.intent).setup().get();
        onPad.accept(pad);
        // Only the pad's result code goes back, with no data intent; the test then reads the
        // signature path from AppPreferences.
        shadowOf(signing).receiveResult(started.intent, shadowOf(pad).getResultCode(), null);
    }

    @Test
    public void signOpensThePadEachTimeShowingTheStoredSignatureToUseOrReplace() {
        signOnPad(pad -> {
            drawOn(pad.findViewById(R.id.sp_pad));
            click(pad.findViewById(R.id.tv_sign_adopt));
        });
        // Adopting a drawing stores its file path and places one mark.
        String first = AppPreferences.getSignaturePath(signing);
        assertTrue(new File(first).isFile());
        assertEquals(1, signing.marks.size());

        signOnPad(pad -> {
            // With a signature stored, the pad opens with its drawing area hidden, so adopt reuses
            // it.
            assertEquals(View.GONE, pad.findViewById(R.id.sp_pad).getVisibility());
            click(pad.findViewById(R.id.tv_sign_adopt));
        });
        assertEquals(first, AppPreferences.getSignaturePath(signing));
        assertEquals(2, signing.marks.size());

        signOnPad(pad -> {
            // Clear brings the drawing area back, and the new drawing is stored under another
            // path.
            click(pad.findViewById(R.id.tv_sign_clear));
            drawOn(pad.findViewById(R.id.sp_pad));
            click(pad.findViewById(R.id.tv_sign_adopt));
        });
        assertNotEquals(first, AppPreferences.getSignaturePath(signing));
        assertTrue(new File(AppPreferences.getSignaturePath(signing)).isFile());
        assertEquals(3, signing.marks.size());
    }

    @Test
    public void doneOnAnEmptyDrawingPlacesNothing() {
        click(signing.findViewById(R.id.btn_freestyle));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_free_done));
        assertTrue(signing.marks.isEmpty());
    }

    @Test
    public void adoptingAnEmptyPadClearsTheStoredSignature() {
        // Points the stored signature at a file that was never written.
        AppPreferences.setSignaturePath(signing, new File(FileUtils.getCacheDir(), "gone.png").getPath());
        click(signing.findViewById(R.id.btn_signature));
        ShadowActivity.IntentForResult started = shadowOf(signing).getNextStartedActivityForResult();
        SignPadActivity pad = Robolectric.buildActivity(SignPadActivity.class, started.intent).setup().get();
        click(pad.findViewById(R.id.tv_sign_adopt));
        assertEquals("", AppPreferences.getSignaturePath(pad));
        shadowOf(signing).receiveResult(started.intent, shadowOf(pad).getResultCode(), null);
        assertTrue(signing.marks.isEmpty());
    }

    private Uri inkImage() throws Exception {
        File picked = new File(FileUtils.getCacheDir(), "ink.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A solid blue 120 x 60 image, so size and colour after cropping can be checked
            // exactly.
            Bitmap ink = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
            ink.eraseColor(Color.BLUE);
            ink.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picked);
    }

    @Test
    public void aPickedImageBecomesAMark() throws Exception {
        click(signing.findViewById(R.id.btn_image));
        ShadowActivity.IntentForResult pick = shadowOf(signing).getNextStartedActivityForResult();
        shadowOf(signing).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(inkImage()));
        assertEquals(1, signing.marks.size());
        // A picked image is placed at the screen's initial mark width.
        assertEquals(signing.initSizeSign, signing.marks.get(0).getLayoutParams().width);
    }

    @Test
    public void anImagePickedOnThePadIsCroppedIntoTheSignature() throws Exception {
        click(signing.findViewById(R.id.btn_signature));
        ShadowActivity.IntentForResult padStart = shadowOf(signing).getNextStartedActivityForResult();
        ActivityController<SignPadActivity> padScreen = Robolectric.buildActivity(SignPadActivity.class, padStart.intent).setup();
        SignPadActivity pad = padScreen.get();
        click(pad.findViewById(R.id.tv_sign_pick));
        // The picker covers the pad, whose state the host saves; the pad comes back as it was.
        padScreen.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        // The pick request is read only after the restart, so it must survive the saved state.
        ShadowActivity.IntentForResult pick = shadowOf(pad).getNextStartedActivityForResult();
        shadowOf(pad).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(inkImage()));
        ShadowActivity.IntentForResult cropStart = shadowOf(pad).getNextStartedActivityForResult();
        assertEquals(1016, cropStart.requestCode);

        SignCropActivity crop = Robolectric.buildActivity(SignCropActivity.class, cropStart.intent).setup().get();
        AppGraph.idle();
        // The path before done, to prove done writes a new signature file.
        String before = AppPreferences.getSignaturePath(crop);
        click(crop.findViewById(R.id.btn_done));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = AppPreferences.getSignaturePath(crop);
        assertNotEquals(before, path);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(120, cropped.getWidth(), 1); // the frame starts around the whole image
        assertEquals(60, cropped.getHeight(), 1);
        // The centre pixel (60, 30) must still be blue.
        assertTrue(Color.blue(cropped.getPixel(60, 30)) > 200 && Color.red(cropped.getPixel(60, 30)) < 50);

        shadowOf(pad).receiveResult(cropStart.intent, Activity.RESULT_OK, null);
        // The crop result makes the pad finish.
        assertTrue(pad.isFinishing());
        padScreen.destroy();
        assertNull(SignPadActivity.getInstance().takePendingState()); // the next pad starts fresh
        // Passing the pad's code back places the cropped signature as the single mark.
        shadowOf(signing).receiveResult(padStart.intent, shadowOf(pad).getResultCode(), null);
        assertEquals(1, signing.marks.size());
    }
}
