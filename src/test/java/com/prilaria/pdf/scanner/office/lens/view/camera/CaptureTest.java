/*
 * Runs the capture paths under Robolectric with the HostCamera shadow: camera shots, batch shots,
 * gallery picks and shared images on the main screen, then the crop warp and the filter editor on
 * their own. setUp rebuilds the app graph, pauses the choreographer, grants camera permission and
 * resets CameraFragment's static capture mode. storedPages() reads every stored document back and
 * checks the layout: one top-level document plus its pages, each with its image file. The crop and
 * filter tests first put a bitmap into the shared image storage, which those screens read when
 * they start.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.AppStart;
import com.prilaria.pdf.scanner.office.lens.HostCamera;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.model.enums.CaptureMode;
import com.prilaria.pdf.scanner.office.lens.view.activity.CropActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.CropEffectActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditFiltersActivity;
import com.prilaria.pdf.scanner.office.lens.features.ocr.presentation.OCRActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Camera, gallery and shared images becoming stored pages, through crop, crop effect and filter editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class)
public class CaptureTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // captureMode is static, so batch mode picked in one test would carry into the next
        // without this reset.
        CameraFragment.captureMode = CaptureMode.SINGLE;
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The one stored top-level document's pages, in order; each page's image file exists. */
    private List<Document> storedPages() {
        // blockingGet waits for the repository's result, so the list is complete before it is
        // checked.
        List<Document> all = DocumentRepository.getInstance().getDocuments(true).blockingGet();
        List<Document> pages = new ArrayList<>();
        for (Document document : all) {
            // A document with an empty parent is top-level; every other one is a page and must
            // have its image on disk.
            if (!document.parent.isEmpty()) {
                assertTrue(new File(document.path).isFile());
                pages.add(document);
            }
        }
        // Exactly one document may be top-level: 3 stored means 2 pages.
        assertEquals(all.size() - 1, pages.size());
        // The first entry is taken as the top-level document, whose path equals its first page's.
        assertEquals(pages.get(0).path, all.get(0).path);
        return pages;
    }

    private Uri photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Every picked or shared photo holds the same bytes as HostCamera's page.
        Files.write(file.toPath(), HostCamera.page());
        return Uri.fromFile(file);
    }

    @Test
    public void shotIsCroppedFilteredAndStored() throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.btn_camera));
        // follow(main) carries the started capture flow through; afterwards the page must be
        // stored.
        AppStart.follow(main);
        List<Document> pages = storedPages();
        assertEquals(1, pages.size());
        // The photo's sheet is about 862 x 1241 pixels.
        Bitmap page = BitmapFactory.decodeFile(pages.get(0).path);
        assertEquals(862, page.getWidth(), 25);
        assertEquals(1241, page.getHeight(), 25);
        // The main list then shows the one new document.
        assertEquals(1, main.<android.widget.ListView>findViewById(R.id.document_list).getCount());
    }

    @Test
    public void batchOfTwoShotsIsOneDocument() throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.btn_camera));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        click(camera.findViewById(R.id.btn_mode_batch));
        View shutter = camera.findViewById(R.id.btn_shutter);
        for (int i = 0; i < 2; i++) {
            click(shutter);
            // Each shot waits until the shutter is clickable again before the next one.
            assertTrue(AppGraph.await(shutter::isClickable));
        }
        click(camera.findViewById(R.id.btn_done));
        // The camera's result is delivered to the main screen by hand; Robolectric does not route
        // it.
        shadowOf(main).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
        assertEquals(2, storedPages().size());
    }

    @Test
    public void galleryPickOfTwoIsOneDocument() throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.btn_gallery));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Two URIs in one ClipData, the form a multiple pick answers with.
        ClipData picked = ClipData.newRawUri(null, photo("a.jpg"));
        picked.addItem(new ClipData.Item(photo("b.jpg")));
        Intent answer = new Intent();
        answer.setClipData(picked);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, answer);
        idle();
        assertEquals(2, storedPages().size());
    }

    @Test
    public void sharedImageOpensTheCropScreen() throws Exception {
        Intent shared = new Intent(app, MainActivity.class).putExtra("receive_image_type", 1)
                .putParcelableArrayListExtra("image_list", new ArrayList<>(Collections.singletonList(photo("s.jpg"))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shared).setup().get();
        // receive_image_type 1 with one image sends the main screen straight to the crop screen.
        assertEquals(CropActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropWarpsTheQuadToAnUprightPage() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        // Corners go top-left, top-right, bottom-right, bottom-left, each marked by its own colour
        // dot.
        PointF[] quad = {new PointF(100, 50), new PointF(300, 70), new PointF(320, 250), new PointF(80, 230)};
        int[] marks = {Color.RED, Color.GREEN, Color.BLUE, Color.BLACK};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(marks[i]);
            canvas.drawCircle(quad[i].x, quad[i].y, 6, paint);
        }
        ScanApplication.getImageStorage().putBitmap(photo, true, false);
        // Rect and view sizes both equal the photo's 400 x 300, so the crop points are in photo
        // pixels.
        Intent crop = new Intent(app, CropEffectActivity.class).putExtra("rectwidth", 400).putExtra("rectheight", 300)
                .putExtra("viewWidth", 400).putExtra("viewHeight", 300).putExtra("cropPoints", new Gson().toJson(quad));
        CropEffectActivity effect = Robolectric.buildActivity(CropEffectActivity.class, crop).setup().get();
        // The warp is finished once the effect screen has started its next screen.
        assertTrue(AppGraph.await(() -> shadowOf(effect).peekNextStartedActivity() != null));
        // The longer sides give the size: 241 (bottom edge) by 181.
        Bitmap page = ScanApplication.getImageStorage().getBitmap();
        // The bottom edge is sqrt(240² + 20²) ≈ 240.8 against about 201 for the top, giving 241;
        // both side edges are sqrt(20² + 180²) ≈ 181.1, giving 181.
        assertEquals(241, page.getWidth());
        assertEquals(181, page.getHeight());
        int[][] corners = {{0, 0}, {240, 0}, {240, 180}, {0, 180}};
        for (int i = 0; i < 4; i++) {
            // Each dot must land exactly on its output corner, so the warp keeps the corner order.
            assertEquals(marks[i], page.getPixel(corners[i][0], corners[i][1]));
        }
    }

    @Test
    public void cropEffectWithoutImageSaysSoAndCloses() {
        // No bitmap was put into storage in this test.
        CropEffectActivity effect = Robolectric.buildActivity(CropEffectActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.alert_fail_read_image)));
        assertTrue(effect.isFinishing());
    }

    /** The filter editor on a page: left half grey 100, right half grey 180. */
    private EditFiltersActivity filterEditor() {
        Bitmap page = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Grey 100 on the left and 180 on the right let contrast show as the halves moving apart.
        page.eraseColor(Color.rgb(100, 100, 100));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(180, 180, 180));
        new Canvas(page).drawRect(100, 0, 200, 100, paint);
        ScanApplication.getImageStorage().putBitmap(page, true, false);
        EditFiltersActivity editor = Robolectric.buildActivity(EditFiltersActivity.class).setup().get();
        idle();
        return editor;
    }

    private int[] shown(Activity editor) {
        Bitmap preview = ((BitmapDrawable) editor.<ImageView>findViewById(R.id.image_preview).getDrawable()).getBitmap();
        // Pixels (50, 50) and (150, 50) sit mid-way in each half; only red is read because the
        // page is grey.
        return new int[]{Color.red(preview.getPixel(50, 50)), Color.red(preview.getPixel(150, 50))};
    }

    private void drag(View bar, float fromTop) {
        // fromTop is a fraction of the bar's height: 0.1 on a 200-high bar touches y 20, always at
        // x 10.
        float y = bar.getHeight() * fromTop;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Down and up at one point and time act as a tap at that height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void contrastAndBrightnessMoveThePixels() {
        EditFiltersActivity editor = filterEditor();
        click(editor.findViewById(R.id.btn_settings));
        int[] before = shown(editor);
        drag(editor.findViewById(R.id.tune_contrast), 0.1f);
        int[] contrast = shown(editor);
        // More contrast makes the dark half darker and the light half lighter.
        assertTrue(contrast[0] < before[0] && contrast[1] > before[1]);
        drag(editor.findViewById(R.id.tune_brightness), 0.9f);
        int[] darker = shown(editor);
        // Near the bottom of the brightness bar both halves darken.
        assertTrue(darker[0] < contrast[0] && darker[1] < contrast[1]);
    }

    @Test
    public void filterEditorBackStoresNothing() {
        EditFiltersActivity editor = filterEditor();
        click(editor.findViewById(R.id.btn_back));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Back leaves the repository with no documents at all.
        assertTrue(DocumentRepository.getInstance().getDocuments(true).blockingGet().isEmpty());
    }

    @Test
    public void filterEditorOcrStoresThePageAndRecognizesIt() {
        EditFiltersActivity editor = filterEditor();
        click(editor.findViewById(R.id.btn_ocr));
        Intent ocr = shadowOf(editor).getNextStartedActivity();
        assertEquals(OCRActivity.class.getName(), ocr.getComponent().getClassName());
        // The page reaches OCR as a serialized Document and is already stored as page 1.
        Document page = (Document) ocr.getSerializableExtra("document");
        assertEquals(1, DocumentRepository.getInstance().getDocument(page.uid).sortID);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }
}
