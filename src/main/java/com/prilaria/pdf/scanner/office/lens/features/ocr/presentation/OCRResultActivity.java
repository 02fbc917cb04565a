/*
 * Shows the recognized text of one page, which onCreate reads once from document.textPath and
 * keeps in the text field. Copy, share and search all work on that stored string, never on the
 * view's contents. Each search edit builds a new SpannableString and marks every non-overlapping
 * match with a SearchSpan, which draws its own highlight. Compare swaps the scrolling text for the
 * zoomable page image decoded from document.path. Retake hands the same Document back to
 * OCRActivity and closes this screen.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ortiz.touchview.TouchImageView;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.util.TextFileUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;

/**
 * The recognized text of a page (its textPath file): search with highlighted matches, compare
 * with the page image, copy, share, or recognize again.
 */
public class OCRResultActivity extends ProgressBaseActivity {

    LinedTextView textView;
    TextView title;
    TextView pagesCounter;
    View appbar;
    View footer;
    TextView searchCount;
    NestedScrollView scrollRoot;
    View btnSearch;
    EditText searchView;
    TouchImageView imagePreview;
    /**
     * Every SearchSpan gets these two values, so the binding must set them before the first
     * search.
     */
    int colorSearch;
    int paddingSearch;

    private Document document;
    /**
     * Plain text as read from the file; highlight always starts from it, so old spans never pile
     * up.
     */
    private String text;

    public static void start(Activity activity, Document document) {
        activity.startActivity(new Intent(activity, OCRResultActivity.class).putExtra("document", document));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_result);
        ButterKnife.bind(this);
        document = (Document) getIntent().getSerializableExtra("document");
        text = TextFileUtils.readFromFile(document.textPath);
        // A page row is unnamed: the title is its document's name.
        title.setText((document.sortID > 0 ? DocumentRepository.getInstance().getDocument(document.parent) : document).name);
        textView.setText(text);
        // The image is decoded up front while hidden, so onCompareClicked only has to switch
        // visibility.
        imagePreview.setImageBitmap(BitmapUtils.decodeFile(this, document.path));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                highlight(s.toString());
            }
        });
    }

    /** Marks every match of the query in the text, ignoring case, and shows their count. */
    private void highlight(String query) {
        // A fresh spannable over the plain text drops the matches of the previous query.
        SpannableString spannable = new SpannableString(text);
        int count = 0;
        // An empty query skips the loop, leaving count 0 and no spans, so clearing the search
        // removes all marks. The bound i + length <= text.length keeps regionMatches from reading
        // past the end.
        for (int i = 0; !query.isEmpty() && i + query.length() <= text.length(); i++) {
            // Case is ignored, so the query "scan" matches "Scan" and "SCAN".
            if (text.regionMatches(true, i, query, 0, query.length())) {
                spannable.setSpan(new SearchSpan(colorSearch, paddingSearch), i, i + query.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                count++;
                // Together with the loop's i++, this moves i just past the match, so matches never
                // overlap: in "aaaa", the query "aa" matches at 0 and 2, giving a count of 2, not
                // 3.
                i += query.length() - 1;
            }
        }
        textView.setText(spannable);
        searchCount.setText(getString(R.string.ocr_search_count, count));
    }

    void onSearchClicked() {
        // The field and its counter are always shown or hidden together.
        int visibility = searchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        searchView.setVisibility(visibility);
        searchCount.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            searchView.requestFocus();
        } else {
            // Clearing the text fires afterTextChanged, so highlight("") removes the marks and
            // resets the count when the search closes.
            searchView.setText("");
        }
    }

    void onCopyClicked() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The document name is the clip's label; the clip body is the whole stored text.
        clipboard.setPrimaryClip(ClipData.newPlainText(document.name, text));
        Toast.makeText(this, R.string.ocr_copied, Toast.LENGTH_SHORT).show();
    }

    /** Switches between the text and the page image. */
    void onCompareClicked() {
        // The text's scroll container and the image are always set opposite, so exactly one of
        // them is visible.
        boolean showImage = imagePreview.getVisibility() != View.VISIBLE;
        imagePreview.setVisibility(showImage ? View.VISIBLE : View.GONE);
        scrollRoot.setVisibility(showImage ? View.GONE : View.VISIBLE);
    }

    void onShareClicked() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, getString(R.string.str_share)));
    }

    void onRetakeClicked() {
        // The same Document goes back, and finish leaves only the new OCRActivity on the stack.
        OCRActivity.start(this, document);
        finish();
    }

    /** A search match: the word in white on the search colour, the colour reaching padding beyond it. */
    static class SearchSpan extends ReplacementSpan {
        final int color;
        final int padding;

        SearchSpan(int color, int padding) {
            this.color = color;
            this.padding = padding;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // When the layout asks for line metrics, they are filled from the paint, so a marked
            // line keeps the height of an unmarked one.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // The width excludes the padding, so highlighting never reflows the text; a match
            // measuring 42.6 px takes 43 px.
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // The Paint is shared with the rest of the line, so its colour is saved here and
            // restored at the end; otherwise the following text would be drawn white.
            int textColor = paint.getColor();
            paint.setColor(color);
            // The rectangle covers the full line height, top to bottom, and padding pixels on each
            // side of the measured text.
            canvas.drawRect(x - padding, top, x + paint.measureText(text, start, end) + padding, bottom, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(text, start, end, x, y, paint);
            paint.setColor(textColor);
        }
    }
}
