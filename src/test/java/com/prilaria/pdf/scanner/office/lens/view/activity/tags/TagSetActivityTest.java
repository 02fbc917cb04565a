/*
 * Checks the tag editor for one stored document: openEditor stores tags work and home plus
 * document doc-1 tagged work, and opens TagSetActivity with that uid. Names typed into tagInput
 * are committed by Enter or a trailing comma, and chips in the available and selected containers
 * are toggled through click(). Done writes the document's tags and any new names to the
 * repository; back with changes asks first, back without changes just finishes.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.Tag;

@RunWith(RobolectricTestRunner.class)
public class TagSetActivityTest {

    private DocumentRepository store;
    private TagSetActivity activity;

    @Before
    public void openEditor() {
        store = DocumentRepository.getInstance();
        store.addTag(new Tag("work", true));
        store.addTag(new Tag("home", true));
        Document document = new Document("doc-1");
        document.name = "Scan";
        document.imgPath = "/images/1.jpg";
        document.tags.add("work");
        store.saveDocument(document);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagSetActivity.class).putExtra("doc_uid", "doc-1");
        activity = Robolectric.buildActivity(TagSetActivity.class, intent).setup().get();
    }

    private void enter(String text) {
        activity.tagInput.setText(text);
        // Only the Enter key-down is sent; it commits the typed text as a tag.
        activity.tagInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private void click(TagContainerLayout container, String tagName) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View chip = container.getChildAt(i);
            // The input field sits among the chips and is skipped; every other child is read as a
            // TextView by its text.
            if (chip != activity.tagInput && tagName.equals(((TextView) chip).getText().toString())) {
                chip.performClick();
                return;
            }
        }
        // A name with no chip fails the test at once instead of clicking nothing.
        throw new AssertionError("no chip " + tagName);
    }

    @Test
    public void editedTagsAreStoredOnDone() {
        assertEquals(2, activity.m_tclAvailable.getChildCount());
        // Work shows selected in the available list because the document has it; home does not.
        assertTrue(activity.m_tclAvailable.getTagAt(0).selected);
        assertFalse(activity.m_tclAvailable.getTagAt(1).selected);
        assertEquals("work", activity.m_tclSelected.getTagAt(0).text);

        enter("travel");
        // A trailing comma commits urgent without Enter and empties the field.
        activity.tagInput.setText("urgent,");
        click(activity.m_tclAvailable, "home");
        // Clicking a selected chip removes that tag from the document.
        click(activity.m_tclSelected, "work");
        assertEquals("", activity.tagInput.getText().toString());

        activity.onBackPressed();
        // Back with unsaved changes shows a confirm dialog and keeps the screen open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(activity).clickMenuItem(R.id.action_tag_set_done);
        assertTrue(activity.isFinishing());
        // The document's tags keep the order they were added; the global list appends new names
        // after the old ones.
        assertEquals(Arrays.asList("home", "travel", "urgent"), store.getDocument("doc-1").tags);
        assertEquals(Arrays.asList("work", "home", "travel", "urgent"), store.getTags());
    }

    @Test
    public void emptyAndDuplicateNamesAreRefused() {
        // Input of only spaces counts as empty.
        enter("   ");
        assertEquals(activity.getString(R.string.alert_tag_text_empty), ShadowToast.getTextOfLatestToast());
        enter("home");
        assertEquals(activity.getString(R.string.alert_tag_name_dupliacted), ShadowToast.getTextOfLatestToast());
        // Neither refused name added a chip or a stored tag.
        assertEquals(2, activity.m_tclAvailable.getChildCount());
        assertEquals(Arrays.asList("work", "home"), store.getTags());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Dialog none = ShadowDialog.getLatestDialog();
        // With nothing changed back finishes at once; no dialog, or none still showing.
        assertTrue(none == null || !none.isShowing());
        assertEquals(Arrays.asList("work"), store.getDocument("doc-1").tags);
    }
}
