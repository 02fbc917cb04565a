/*
 * Exercises the folder screen's list: selection mode, opening documents and search. Before each
 * test a folder "Bills" is created with three child documents d0..d2 (the last one locked) saved
 * through the repository. The screen is then opened with the folder's uid. Rows are found by name
 * through activity.documents rather than by fixed index, and each tap builds a fresh row view from
 * the adapter, then idles so click handlers and list refreshes settle before assertions.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.find;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.documents.DocumentFactory;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    private FolderActivity activity;

    @Before
    public void openFolder() throws Exception {
        AppGraph.rebuild();
        // Frames come with the clock, so the empty-state fade loop does not keep idling busy.
        ShadowChoreographer.setPaused(true);
        // The folder's uid links the children through their parent field and is passed to the
        // screen as "folder_uid".
        Document folder = DocumentFactory.create("Bills", 1);
        String[] names = {"Invoice", "Receipt", "Locked"};
        for (int i = 0; i < names.length; i++) {
            Document document = new Document("d" + i);
            document.name = names[i];
            document.parent = folder.uid;
            document.imgPath = "/images/" + i + ".jpg";
            // Only the third document, "Locked", is locked.
            document.isLocked = i == 2;
            DocumentRepository.getInstance().saveDocument(document);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("folder_uid", folder.uid);
        activity = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        idle();
    }

    private int position(String name) {
        // Looks the name up in the screen's current list, so the tests do not depend on the sort
        // order; a missing name fails with that name as the message.
        for (int i = 0; i < activity.documents.size(); i++) {
            if (activity.documents.get(i).name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private View row(int position) {
        // A null convert view makes the adapter inflate a new row for the position.
        return activity.listView.getAdapter().getView(position, null, activity.listView);
    }

    private void tap(String name) {
        activity.listView.performItemClick(row(position(name)), position(name), 0);
        idle();
    }

    @Test
    public void longPressSelectsAndCountsUpToAll() {
        assertEquals(3, activity.documents.size());
        int first = position("Invoice");
        // Calls the long-click listener directly, which is the entry into selection mode.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, row(first), first, 0);
        idle();
        assertTrue(activity.selectionMode);
        // The counter reads "<count> " followed by the "selected" string, e.g. "1 selected" after
        // the first long press.
        assertEquals("1 " + activity.getString(R.string.str_selected), activity.selectedCountView.getText().toString());
        assertFalse(activity.allSelected);
        tap("Receipt");
        tap("Locked");
        assertEquals("3 " + activity.getString(R.string.str_selected), activity.selectedCountView.getText().toString());
        // allSelected becomes true only when all three rows are selected, and goes back to false
        // as soon as one is deselected.
        assertTrue(activity.allSelected);
        tap("Locked");
        assertFalse(activity.allSelected);
        // Taps in selection mode only toggle selection and open no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back leaves selection mode and clears the count to 0 rather than closing the screen.
        activity.onBackPressed();
        assertFalse(activity.selectionMode);
        assertEquals(0, activity.getSelectedCount());
    }

    @Test
    public void tapOpensUnlockedDocumentsAndSearchFilters() {
        tap("Locked");
        // Tapping a locked document only shows the locked-file toast and starts nothing.
        assertEquals(activity.getString(R.string.alert_locked_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap("Receipt");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GridModeActivity.class.getName(), open.getComponent().getClassName());
        // Tapping an unlocked row opens the grid screen for that document, and "Receipt" was saved
        // as d1.
        assertEquals("d1", open.getStringExtra("doc_uid"));

        activity.findViewById(R.id.btn_search).performClick();
        // "voi" matches only "Invoice", so the list shrinks to one entry as the text changes.
        find(activity.searchView, EditText.class).setText("voi");
        assertEquals(1, activity.documents.size());
        assertEquals("Invoice", activity.documents.get(0).name);
        // Back first closes the search and restores the full list of three.
        activity.onBackPressed();
        assertEquals(3, activity.documents.size());
        assertFalse(activity.searchView.isSearchOpen());
    }
}
