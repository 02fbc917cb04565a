/*
 * Saves two scan results with different times straight into the store and opens the history
 * screen. It checks that the later result is listed first, with its name and formatted date.
 * Tapping the second row starts the result screen, which is built from the captured Intent and
 * must show the older text. The back button then finishes the history screen.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.features.barcode.model.DateFormatter;
import com.prilaria.pdf.scanner.office.lens.features.barcode.model.QrResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the screens below are built on a rebuilt AppGraph.
        AppGraph.rebuild();
    }

    @Test
    public void listsNewestFirstAndATapOpensThatResult() {
        // Saved older first, so "newer" on top means the list reverses insertion order, matching
        // newest-first by time.
        DocumentRepository.getInstance().saveQrResult(new QrResult("older", 1_000_000L));
        DocumentRepository.getInstance().saveQrResult(new QrResult("newer", 2_000_000L));
        BarcodeHistoryActivity history = Robolectric.buildActivity(BarcodeHistoryActivity.class).setup().get();
        // Lets queued work run so the rows are bound before they are counted.
        AppGraph.idle();

        assertEquals(2, history.historyList.getChildCount());
        assertEquals("newer", ((TextView) history.historyList.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The date row must equal DateFormatter's text for the same time, 2,000,000.
        assertEquals(DateFormatter.format(2_000_000L),
                ((TextView) history.historyList.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("older", ((TextView) history.historyList.getChildAt(1).findViewById(R.id.name)).getText().toString());

        AppGraph.click(history.historyList.getChildAt(1));
        // The tap only records the started Intent; building BarcodeResultActivity from it checks
        // that the extras carry the older result.
        Intent next = shadowOf(history).getNextStartedActivity();
        BarcodeResultActivity result = Robolectric.buildActivity(BarcodeResultActivity.class, next).setup().get();
        assertEquals("older", result.textView.getText().toString());

        AppGraph.click(history.findViewById(R.id.btn_back));
        assertTrue(history.isFinishing());
    }
}
