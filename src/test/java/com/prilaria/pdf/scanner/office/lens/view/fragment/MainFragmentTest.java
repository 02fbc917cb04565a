/*
 * Robolectric tests that drive MainActivity's main fragment through its own controls and check
 * both the screen and the stored data. Each test seeds DocumentRepository through store(), then
 * open() builds, resumes and idles the activity and picks up MainFragment. The helpers then read
 * the list, tap rows, pick dialog items, press buttons and pop started Intents. setUp runs before
 * every test, and the repository singleton is shared between seeding, the app and the assertions.
 * When a test changes data after open(), it calls controller.pause().resume() and expects the list
 * to show the change.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.find;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.CloudSyncActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.FolderActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.GridModeActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.tags.TagSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {

    /**
     * The application context, used only to resolve the strings and the package name the
     * assertions expect.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private DocumentRepository store;
    private ActivityController<MainActivity> controller;
    private MainFragment fragment;

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        // Frames come with the clock, so the empty-state fade loop does not keep idling busy.
        ShadowChoreographer.setPaused(true);
        // The same repository instance is seeded before open() and read back after UI actions to
        // check what the app wrote.
        store = DocumentRepository.getInstance();
    }

    /**
     * Builds a document, saves it and returns it. An empty parent puts it at the top level, and
     * date sets its place in the default order. A folder gets no file, while any other document
     * gets an image file named after its uid, which share later expects to find (uid b gives
     * b.jpg).
     */
    private Document store(String uid, String name, String parent, long date, boolean folder) throws Exception {
        Document document = new Document(uid);
        document.name = name;
        document.parent = parent;
        document.date = date;
        if (!folder) {
            // A real page image: the list decodes it for the row's thumbnail.
            File image = new File(FileUtils.getCacheDir(), uid + ".jpg");
            try (FileOutputStream out = new FileOutputStream(image)) {
                // The file holds PNG bytes despite its .jpg name. Its 400-pixel height lets the
                // first test see the row thumbnail come back 256 pixels high.
                Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            document.path = image.getPath();
            document.imgPath = image.getPath();
        }
        store.saveDocument(document);
        return document;
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible. Calling open() a
        // second time builds a new activity, which is how a test checks that a choice outlived the
        // first one.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        fragment = (MainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the names in adapter order, which is what the user sees top to bottom, and assumes
     * every item is a Document.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        ListView list = fragment.m_lvDocument;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Document) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private void tap(String name) {
        ListView list = fragment.m_lvDocument;
        int position = shown().indexOf(name);
        // The row view comes straight from the adapter, since no layout pass has created child
        // rows for performItemClick to use. The idle() that follows lets the click's posted work
        // finish before the test asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private AlertDialog dialog() {
        // Casts the latest dialog Robolectric recorded, so it only works while the newest dialog
        // is a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(int item) {
        ListView choices = dialog().getListView();
        // Clicks the item at this index in the dialog's list, then idles. The tests rely on the
        // app's item order, such as sort choice 1 being by name and tag choice 0 clearing the
        // filter.
        choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, item);
        idle();
    }

    private void button(int id) {
        // Looks up the id within the fragment's own view, so controls in the activity's toolbar
        // cannot be reached this way.
        click(fragment.getView().findViewById(id));
    }

    /** The delete dialog once its card has slid in, as the user sees it. */
    private View deleteDialog() {
        View dialog = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("delete_dialog")).getView();
        // Waits at most ten idle rounds for the card, then asserts it is visible. A card that
        // never shows fails here, not at a later findViewById.
        for (int i = 0; i < 10 && dialog.findViewById(R.id.dialog_root).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_root).getVisibility());
        return dialog;
    }

    private Intent nextStarted() {
        // Robolectric removes the Intent it returns, so each call gives the next started activity,
        // and null once none is left.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void listShowsTopLevelStoreInDateOrderOrTheEmptyState() throws Exception {
        open();
        assertTrue(shown().isEmpty());
        assertEquals(View.VISIBLE, fragment.m_ivEmptyBG.getVisibility());
        // With nothing stored, the sync line must show the idle state text.
        assertEquals(app.getString(R.string.sync_state_idle), fragment.syncStateView.getText().toString());

        Document folder = store("f", "Bills", "", 1, true);
        Document receipt = store("r", "Receipt", "", 3, false);
        // A child page with an empty name. Its parent is Receipt's uid, so it must not appear
        // among the top-level rows.
        store("p", "", receipt.uid, 4, false);
        store("s", "Scan", folder.uid, 5, false);
        controller.pause().resume();
        assertEquals(Arrays.asList("Receipt", "Bills"), shown());
        assertEquals(View.GONE, fragment.m_ivEmptyBG.getVisibility());
        ImageView thumb = fragment.m_lvDocument.getAdapter().getView(0, null, fragment.m_lvDocument).findViewById(R.id.iv_thumb);
        // The stored image is 400 pixels high, and the row's thumbnail is expected to come back
        // 256 pixels high.
        assertEquals(256, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void sortByNameIsChosenAndKept() throws Exception {
        store("a", "Zebra", "", 9, false);
        store("b", "Apple", "", 1, false);
        open();
        // Dates 9 and 1 give Zebra before Apple in the default order. Name order reverses them,
        // and the second open() builds a fresh activity to show the choice was kept.
        assertEquals(Arrays.asList("Zebra", "Apple"), shown());
        button(R.id.btn_sort);
        choose(1);
        assertEquals(Arrays.asList("Apple", "Zebra"), shown());
        open();
        assertEquals(Arrays.asList("Apple", "Zebra"), shown());
    }

    @Test
    public void tagFilterShowsOnlyTaggedUntilCleared() throws Exception {
        Document tagged = store("a", "Contract", "", 2, false);
        tagged.tags.add("work");
        store.saveDocument(tagged);
        store("b", "Photo", "", 1, false);
        // Registers the tag so the tag dialog can list it; item 1 is expected to be it, after the
        // clear choice at 0.
        store.addTag(new co.lujun.androidtagview.Tag("work", true));
        open();
        button(R.id.btn_tag);
        choose(1);
        assertEquals(Arrays.asList("Contract"), shown());
        button(R.id.btn_tag);
        choose(0);
        assertEquals(Arrays.asList("Contract", "Photo"), shown());
    }

    @Test
    public void createFolderAndRefuseAnEmptyName() {
        open();
        button(R.id.btn_create_folder);
        // A name of only spaces must be refused with a toast, and nothing may be written to the
        // store.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("  ");
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.alert_folder_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(store.getDocuments(true).blockingGet().isEmpty());

        button(R.id.btn_create_folder);
        find(dialog().getWindow().getDecorView(), EditText.class).setText("Taxes");
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Taxes"), shown());
        assertTrue(store.getDocuments(true).blockingGet().get(0).isFolder());
    }

    @Test
    public void searchFiltersByNameAndClosingRestores() throws Exception {
        store("a", "Receipt", "", 2, false);
        store("b", "Contract", "", 1, false);
        open();
        button(R.id.btn_search);
        MaterialSearchView search = fragment.searchView;
        assertTrue(search.isSearchOpen());
        // Lower-case "rece" is expected to match "Receipt". Going back must close the search and
        // bring back the full list.
        find(search, EditText.class).setText("rece");
        assertEquals(Arrays.asList("Receipt"), shown());
        controller.get().onBackPressed();
        assertFalse(search.isSearchOpen());
        assertEquals(Arrays.asList("Receipt", "Contract"), shown());
    }

    @Test
    public void selectTwoAndDeleteWithTheCloudChoice() throws Exception {
        Document synced = store("a", "Synced", "", 2, false);
        // Only this document is marked as synced to Google, which is what should make the dialog
        // offer the cloud checkbox.
        synced.setSyncedGoogle(true);
        store.saveDocument(synced);
        store("b", "Local", "", 1, false);
        store("c", "Kept", "", 0, false);
        open();
        button(R.id.btn_multi);
        assertEquals(View.VISIBLE, fragment.multiBottomBar.getVisibility());
        tap("Synced");
        tap("Local");
        assertEquals("2 " + app.getString(R.string.str_selected), fragment.selectedCountView.getText().toString());

        button(R.id.btn_bar_delete);
        View dialog = deleteDialog();
        CheckBox deleteCloud = dialog.findViewById(R.id.delete_cloud);
        assertEquals(View.VISIBLE, deleteCloud.getVisibility());
        deleteCloud.setChecked(true);
        click(dialog.findViewById(R.id.btn_ok));
        // Local is removed from the store, while Synced leaves the list but stays stored, flagged
        // for deletion from the cloud. The bottom bar is expected to leave multi-select mode.
        assertEquals(Arrays.asList("Kept"), shown());
        assertNull(store.getDocument("b"));
        assertTrue(store.getDocument("a").isDeleteFromCloud());
        assertEquals(View.GONE, fragment.multiBottomBar.getVisibility());

        button(R.id.btn_multi);
        tap("Kept");
        button(R.id.btn_bar_delete);
        View second = deleteDialog();
        // Kept was never synced, so the cloud checkbox stays hidden.
        assertEquals(View.GONE, second.findViewById(R.id.delete_cloud).getVisibility());
        click(second.findViewById(R.id.btn_cancel));

        // Back before the card shows: the dialog closes, and its wait for the card ends.
        fragment.btnBottomDelete.performClick();
        // A single idle pass adds the dialog without waiting for its card, unlike deleteDialog(),
        // so the back press lands before the card shows.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("delete_dialog")).getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // After five seconds of idling, the next task must be either nothing (zero) or more than
        // one 16 ms frame ahead. This shows that no loop is still polling for the card.
        assertTrue(next.isZero() || next.toMillis() > SystemClock.uptimeMillis() + 16); // nothing polls on
    }

    @Test
    public void moveSelectionToAFolder() throws Exception {
        Document folder = store("f", "Bills", "", 1, true);
        store("a", "Receipt", "", 2, false);
        open();
        button(R.id.btn_multi);
        tap("Receipt");
        button(R.id.btn_bar_move);
        RecyclerView folders = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("move_to"))
                .getView().findViewById(R.id.lv_folder_list);
        // The RecyclerView inside the move dialog is never laid out in this test, so it is
        // measured with UNSPECIFIED specs (0) and laid out by hand. This creates child 0, the
        // first folder row, for the click.
        folders.measure(0, 0);
        folders.layout(0, 0, 320, 480);
        click(folders.getChildAt(0));
        assertEquals(folder.uid, store.getDocument("a").parent);
        // Receipt now has Bills as its parent, so only the folder stays at the top level.
        assertEquals(Arrays.asList("Bills"), shown());
    }

    @Test
    public void shareSendsTheSelectedPageImages() throws Exception {
        store("a", "First", "", 2, false);
        store("b", "Second", "", 1, false);
        open();
        button(R.id.btn_multi);
        tap("First");
        tap("Second");
        button(R.id.btn_bar_share);
        // The started Intent is a wrapper that carries the real send Intent in EXTRA_INTENT. Its
        // URIs use the app's fileprovider authority, and the second one ends in b.jpg, the file
        // store() wrote for uid "b", following the order of selection.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals(app.getPackageName() + ".fileprovider", uris.get(0).getAuthority());
        assertTrue(uris.get(1).getPath().endsWith("b.jpg"));
    }

    @Test
    public void tapsTagAndMenuOpenTheirScreens() throws Exception {
        store("f", "Bills", "", 1, true);
        store("a", "Receipt", "", 2, false);
        open();
        tap("Bills");
        Intent folder = nextStarted();
        assertEquals(FolderActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals("f", folder.getStringExtra("folder_uid"));
        tap("Receipt");
        assertEquals(GridModeActivity.class.getName(), nextStarted().getComponent().getClassName());
        Document locked = store.getDocument("a");
        // Locks the fetched copy and saves it. pause().resume() then makes the list show the
        // locked state.
        locked.isLocked = true;
        store.saveDocument(locked);
        controller.pause().resume();
        tap("Receipt");
        // A locked document must start no screen and show only the locked-file toast.
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.alert_locked_file), ShadowToast.getTextOfLatestToast());
        locked.isLocked = false;
        store.saveDocument(locked);
        controller.pause().resume();
        button(R.id.btn_multi);
        tap("Receipt");
        button(R.id.btn_bar_tag);
        Intent tags = nextStarted();
        assertEquals(TagSetActivity.class.getName(), tags.getComponent().getClassName());
        assertEquals("a", tags.getStringExtra("doc_uid"));
        // Backup is an options-menu item on the activity, so it is clicked through the shadow
        // rather than button().
        shadowOf(controller.get()).clickMenuItem(R.id.action_backup);
        assertEquals(CloudSyncActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
