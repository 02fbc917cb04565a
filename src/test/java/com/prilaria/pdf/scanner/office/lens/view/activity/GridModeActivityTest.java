/*
 * Covers the page grid of a scanned document and the page screen it opens. storeDocument writes
 * real 30 x 40 PNG pages p1..pN under document "doc", and open shows the grid for it. Helpers then
 * act on the drag list the way a finger would: tap a tile, drag a handle, or drop on the delete
 * zone. They also open the EditActivity a tap starts and feed its result back with receiveResult.
 * shown reads the on-screen order, which always ends with an empty-uid entry. Stored sortID and
 * cover path are compared before and after saving, deleting and editing.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.find;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.AppStart;
import com.prilaria.pdf.scanner.office.lens.HostCamera;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics make bitmaps hold real pixels, so decoded sizes can be checked; the HostCamera
 * shadow stands in for the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class)
public class GridModeActivityTest {

    /**
     * The repository is a singleton shared with the screens, so the test sees their writes
     * directly.
     */
    private final DocumentRepository store = DocumentRepository.getInstance();
    private GridModeActivity activity;

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        ShadowChoreographer.setPaused(true);
        // Camera permission is granted in advance, so the camera and retake buttons proceed
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A document "doc" (its cover is page 1) with pages p1..p3, each a real image. */
    private void storeDocument(int pages) throws Exception {
        Document document = new Document("doc");
        document.name = "Report";
        // Pages get sortID 1..pages in uid order; each image is written to the cache dir and used
        // both as the current path and the original imgPath.
        for (int i = 1; i <= pages; i++) {
            Document page = new Document("p" + i);
            page.parent = "doc";
            page.sortID = i;
            File image = new File(FileUtils.getCacheDir(), page.uid + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            page.path = image.getPath();
            page.imgPath = page.path;
            store.saveDocument(page);
            if (i == 1) {
                // The document's path is the cover, which is page 1's image.
                document.path = page.path;
            }
        }
        // The parent is saved last, after all its pages exist.
        store.saveDocument(document);
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridModeActivity.class).putExtra("doc_uid", "doc");
        activity = Robolectric.buildActivity(GridModeActivity.class, intent).setup().get();
        idle();
    }

    private List<String> shown() {
        List<String> uids = new ArrayList<>();
        // Uids in displayed order; the list always ends with an entry whose uid is empty, as the
        // assertions below expect.
        for (Document page : activity.documents) {
            uids.add(page.uid);
        }
        return uids;
    }

    /**
     * Kept so a test can later deliver the page screen's result back to the grid.
     */
    private Intent pageScreen;

    /** Taps a page; its page screen opens. */
    private EditActivity openPageScreen(int position) {
        click(tile(position));
        // The tap shows up both as a plain start and as a start for result; the plain entry is
        // drained here and the for-result intent is the one the page screen is built from.
        shadowOf(activity).getNextStartedActivity();
        pageScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditActivity page = Robolectric.buildActivity(EditActivity.class, pageScreen).setup().get();
        idle();
        return page;
    }

    /** The stored page's image as the page screen shows it. */
    private static Bitmap shownImage(EditActivity page) {
        // The page screen's image view holds a BitmapDrawable, so its bitmap size can be compared
        // with the stored file.
        return ((BitmapDrawable) page.pictureImageView.getDrawable()).getBitmap();
    }

    private View tile(int position) {
        // Position is an adapter position inside the RecyclerView under m_dragView.
        return find(activity.m_dragView, RecyclerView.class).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a page by its handle and lets go at a point of the drag list. */
    private void drag(int position, float toX, float toY) {
        Rect handle = new Rect();
        View handleView = tile(position).findViewById(R.id.drag_handle);
        handleView.getDrawingRect(handle);
        // Converts the handle's rectangle from its own coordinates to m_dragView's, because touch
        // events are dispatched to m_dragView. A handle at (5, 5) inside a tile at (100, 0)
        // becomes (105, 5).
        activity.m_dragView.offsetDescendantRectToMyCoords(handleView, handle);
        touch(MotionEvent.ACTION_DOWN, handle.exactCenterX(), handle.exactCenterY());
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        // Down on the handle, one move to the target and up there: the drag list sees a single
        // jump. The idle afterwards lets the drop settle.
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // the drag list.
        activity.m_dragView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void dropOnDeleteZone(int position) {
        // Child 1 of the drag view is used as the delete zone, and the page is dropped on its
        // centre, e.g. left 0, right 200 gives x 100.
        View zone = activity.m_dragView.getChildAt(1);
        drag(position, (zone.getLeft() + zone.getRight()) / 2f, (zone.getTop() + zone.getBottom()) / 2f);
    }

    /** The delete dialog once its card has slid in, as the user sees it. */
    static View deleteDialog(FragmentActivity host) {
        View dialog = ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("delete_dialog")).getView();
        // The dialog's card slides in, so the loop idles until dialog_root is visible, at most 10
        // times. It returns the view even if the card never appeared, and then the click that
        // follows fails. The helper is shared with the page screen.
        for (int i = 0; i < 10 && dialog.findViewById(R.id.dialog_root).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        return dialog;
    }

    @Test
    public void listsThePagesInOrderAndATapOpensThePageScreen() throws Exception {
        storeDocument(3);
        open();
        assertEquals("Report", activity.docName.getText().toString());
        // Pages appear in sortID order, followed by the trailing empty entry, whose drag handle is
        // invisible.
        assertEquals(Arrays.asList("p1", "p2", "p3", ""), shown());
        // Page numbers are 1-based: position 2 shows "3".
        assertEquals("3", ((TextView) tile(2).findViewById(R.id.tv_page_number)).getText().toString());
        assertNotNull(((ImageView) tile(0).findViewById(R.id.iv_page)).getDrawable());
        assertEquals(View.INVISIBLE, tile(3).findViewById(R.id.drag_handle).getVisibility());

        click(tile(1));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), page.getComponent().getClassName());
        // A tile tap passes its position, and the edit button opens the page screen at position 0.
        assertEquals(1, page.getIntExtra("position", -1));
        click(activity.findViewById(R.id.btn_edit));
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void dragPageThreeBeforePageOneAndSaveStoresTheOrder() throws Exception {
        storeDocument(3);
        open();
        View first = tile(0);
        // Drags p3 from position 2 onto the centre of the first tile. The list reorders at once,
        // but the stored sortID stays 3 until Save.
        drag(2, first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f);
        assertEquals(Arrays.asList("p3", "p1", "p2", ""), shown());
        assertEquals(3, store.getDocument("p3").sortID);

        click(activity.findViewById(R.id.btn_save));
        // Save renumbers pages 1..3 in displayed order, and the cover follows the new first page,
        // p3.
        assertEquals(1, store.getDocument("p3").sortID);
        assertEquals(2, store.getDocument("p1").sortID);
        assertEquals(3, store.getDocument("p2").sortID);
        assertEquals(store.getDocument("p3").path, store.getDocument("doc").path);
    }

    @Test
    public void dropOnTheDeleteZoneAsksFirst() throws Exception {
        storeDocument(3);
        open();
        dropOnDeleteZone(1);
        click(deleteDialog(activity).findViewById(R.id.btn_cancel));
        assertEquals(Arrays.asList("p1", "p2", "p3", ""), shown());
        // Cancel keeps the page both on screen and in the repository.
        assertNotNull(store.getDocument("p2"));

        dropOnDeleteZone(1);
        click(deleteDialog(activity).findViewById(R.id.btn_ok));
        assertEquals(Arrays.asList("p1", "p3", ""), shown());
        assertNull(store.getDocument("p2"));
        // Deleting one page removes only that page; the document survives.
        assertNotNull(store.getDocument("doc"));
    }

    @Test
    public void deletingTheLastPageDeletesTheDocument() throws Exception {
        storeDocument(1);
        // A document whose only page is removed is listed as a single tile for the document
        // itself.
        store.deleteDocument(store.getDocument("p1"));
        open();
        assertEquals(Arrays.asList("doc", ""), shown());
        dropOnDeleteZone(0);
        click(deleteDialog(activity).findViewById(R.id.btn_ok));
        // Deleting that tile removes the whole document and closes the grid.
        assertNull(store.getDocument("doc"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameRefusesAnEmptyName() throws Exception {
        storeDocument(2);
        open();
        click(activity.findViewById(R.id.btn_settings));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A name of only spaces counts as empty: a toast is shown and the stored name is
        // unchanged.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("  ");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.alert_document_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Report", store.getDocument("doc").name);

        click(activity.findViewById(R.id.btn_settings));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Tax 2024");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // A valid name is saved and shown in the header at once.
        assertEquals("Tax 2024", store.getDocument("doc").name);
        assertEquals("Tax 2024", activity.docName.getText().toString());
    }

    @Test
    public void thePageScreenDeletesItsPage() throws Exception {
        storeDocument(3);
        open();
        EditActivity page = openPageScreen(0);
        assertNotNull(page.pictureImageView.getDrawable());
        click(page.findViewById(R.id.btn_delete));
        click(deleteDialog(page).findViewById(R.id.btn_ok));
        assertNull(store.getDocument("p1"));
        assertTrue(page.isFinishing());
        // The page screen removes its page, then finishes with RESULT_OK so the grid knows to
        // reload.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Feeding that result back reloads the grid: p1 is gone and the cover moves to p2.
        shadowOf(activity).receiveResult(pageScreen, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("p2", "p3", ""), shown());
        assertEquals(store.getDocument("p2").path, store.getDocument("doc").path);
    }

    @Test
    public void cameraFromTheGridAddsAFourthPage() throws Exception {
        storeDocument(3);
        open();
        click(activity.findViewById(R.id.btn_camera));
        AppStart.follow(activity);
        assertEquals(Arrays.asList("p1", "p2", "p3"), shown().subList(0, 3));
        // Five entries are the three old pages, the new page and the trailing empty entry.
        assertEquals(5, shown().size());
        Document added = store.getDocument(shown().get(3));
        assertEquals("doc", added.parent);
        // The new page is a child of "doc" with sortID 4, one past the last page.
        assertEquals(4, added.sortID);
        assertTrue(new File(added.path).isFile());
        int topLevel = 0;
        for (Document row : store.getDocuments(true).blockingGet()) {
            topLevel += row.parent.isEmpty() ? 1 : 0;
        }
        // Only "doc" has an empty parent, so the capture added a page rather than a new document.
        assertEquals(1, topLevel);
    }

    @Test
    public void thePageScreenReCropsRetakesAndEditsItsPage() throws Exception {
        storeDocument(3);
        Document stored = store.getDocument("p2");
        // Crop corners span 20 x 30 of the 30 x 40 page image, so a re-crop must produce a page
        // about 20 wide.
        stored.cropPoints = new Gson().toJson(new PointF[]{new PointF(0, 0), new PointF(20, 0), new PointF(20, 30), new PointF(0, 30)});
        store.saveDocument(stored);
        open();
        EditActivity page = openPageScreen(1);

        // Crop: the stored corners of the original, not the whole 30 x 40 image.
        click(page.findViewById(R.id.btn_crop));
        AppStart.follow(page);
        Document cropped = store.getDocument("p2");
        assertEquals(2, cropped.sortID);
        // Cropping rewrites path, while imgPath, the original, and the sort position stay the
        // same.
        assertEquals(stored.imgPath, cropped.imgPath);
        Bitmap image = BitmapFactory.decodeFile(cropped.path);
        assertEquals(20, image.getWidth(), 1);
        // The page screen shows the newly stored image, not the old one.
        assertEquals(image.getWidth(), shownImage(page).getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Retake: the camera's photo of a sheet (about 862 x 1241) becomes the page.
        click(page.findViewById(R.id.btn_retake));
        AppStart.follow(page);
        Document retaken = store.getDocument("p2");
        assertEquals(2, retaken.sortID);
        // The retaken page keeps its position and takes the camera image's height, within 25
        // pixels, both on disk and on screen.
        assertEquals(1241, BitmapFactory.decodeFile(retaken.path).getHeight(), 25);
        assertEquals(1241, shownImage(page).getHeight(), 25);

        // Edit: the filter editor's Done replaces the image, the original stays.
        click(page.findViewById(R.id.btn_edit));
        AppStart.follow(page);
        Document edited = store.getDocument("p2");
        // Editing writes a new image file while imgPath and the crop points carry over unchanged.
        assertNotEquals(retaken.path, edited.path);
        assertEquals(retaken.imgPath, edited.imgPath);
        assertEquals(retaken.cropPoints, edited.cropPoints);

        shadowOf(activity).receiveResult(pageScreen, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("p1", "p2", "p3", ""), shown());
        assertEquals(edited.path, activity.documents.get(1).path);
        // After the grid reloads, order is unchanged and the edited image is shown. Four stored
        // rows, the document and its three pages, mean nothing was duplicated.
        assertEquals(4, store.getDocuments(true).blockingGet().size());
    }
}
