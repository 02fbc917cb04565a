/*
 * Lets the user pick a recognition language and a one- or many-column mode for one Document, then
 * hands the document, the column flag and a new OcrProgressCallback to OcrManager.runOcr. The
 * language list is a RecyclerView fed by LanguageAdapter, and every edit of searchLanguage
 * rebuilds the adapter's contents. The adapter holds the chosen language and reports a row choice
 * back through onLanguageSelected. The prompt dialogs and the progress callback call back into
 * this activity: onLanguageDialogClosed reopens or closes the list, showOcrFailedDialog offers a
 * retry, and showOcrResult moves on to OCRResultActivity.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.OcrLanguage;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.OcrResult;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.ocrengine.OcrManager;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text recognition of one page: the user picks the page's language (the list filters by the
 * names that start with what is typed) and the column mode, and Process sends the page to the
 * OCR server.
 */
public class OCRActivity extends ProgressBaseActivity implements LanguageAdapter.OnLanguageSelectedListener {

    /**
     * None of these views or drawables is assigned in this class, and onCreate uses list and
     * searchLanguage right after ButterKnife.bind, so the binding must have set them by then.
     */
    EditText searchLanguage;
    RecyclerView list;
    ImageView btnOne;
    ImageView btnMany;
    TextView btnProcess;
    ConstraintLayout root;
    Drawable backgroundListClosed;
    Drawable backgroundListOpened;
    Drawable icOne;
    Drawable icOneSelected;
    Drawable icMany;
    Drawable icManySelected;

    private Document document;
    private LanguageAdapter adapter;
    /**
     * Only setManyColumns writes this flag, and onProcessClicked reads it; onCreate starts it at
     * false.
     */
    private boolean manyColumns;

    public static void start(Activity activity, Document document) {
        // The key "document" must match the one onCreate reads back with getSerializableExtra.
        activity.startActivity(new Intent(activity, OCRActivity.class).putExtra("document", document));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        ButterKnife.bind(this);
        document = (Document) getIntent().getSerializableExtra("document");
        // The adapter starts with the full supported list; filterLanguages later swaps in subsets
        // of it.
        adapter = new LanguageAdapter(this, OcrManager.getSupportedLanguages());
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        searchLanguage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for the setText in onLanguageSelected, which narrows the list to
                // names that start with the chosen name.
                filterLanguages(s.toString());
            }
        });
        // Sets the start state and paints the matching icons and background: one column selected,
        // list hidden.
        setManyColumns(false);
        setListOpened(false);
    }

    private void filterLanguages(String text) {
        // Both sides are lower-cased with Locale.ROOT, so matching does not depend on the device
        // locale. For example, "EN" matches "English", because "english".startsWith("en") is true,
        // and empty text matches every language.
        String prefix = text.toLowerCase(Locale.ROOT);
        List<OcrLanguage> found = new ArrayList<>();
        // Each pass filters the full supported list, not the previous result, so deleting
        // characters widens the list again.
        for (OcrLanguage language : OcrManager.getSupportedLanguages()) {
            if (language.name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                found.add(language);
            }
        }
        // The adapter gets the text as typed, not the lower-cased prefix.
        adapter.setSearchText(text);
        adapter.setLanguages(found);
        // The list opens only while the field has focus, so text set while it is unfocused
        // refilters without showing the list.
        if (searchLanguage.hasFocus()) {
            setListOpened(true);
        }
    }

    private void setListOpened(boolean opened) {
        list.setVisibility(opened ? View.VISIBLE : View.GONE);
        searchLanguage.setBackground(opened ? backgroundListOpened : backgroundListClosed);
    }

    private void setManyColumns(boolean many) {
        manyColumns = many;
        // Exactly one button shows its selected icon: with many true, btnMany is selected and
        // btnOne is plain, and the reverse with false.
        btnOne.setImageDrawable(many ? icOne : icOneSelected);
        btnMany.setImageDrawable(many ? icManySelected : icMany);
    }

    @Override
    public void onLanguageSelected(OcrLanguage ocrLanguage) {
        // The adapter keeps the selection and onProcessClicked reads it from there; the activity
        // holds no copy.
        adapter.setSelectedLanguage(ocrLanguage);
        searchLanguage.setText(ocrLanguage.name);
        // This must follow setText, because the text watcher's filterLanguages may just have
        // opened the list if the field has focus.
        setListOpened(false);
    }

    void onOpenClicked() {
        // Any state other than VISIBLE opens the list, and VISIBLE closes it.
        setListOpened(list.getVisibility() != View.VISIBLE);
    }

    void onOneColumnClicked() {
        setManyColumns(false);
    }

    void onManyColumnsClicked() {
        setManyColumns(true);
    }

    void onProcessClicked() {
        OcrLanguage language = adapter.getSelectedLanguage();
        // With no selection, recognition does not start. The prompt's OK calls
        // onLanguageDialogClosed(true), which opens the list.
        if (language == null) {
            showSelectLanguageDialog();
            return;
        }
        // The language code is saved before recognition starts, so it is kept even if recognition
        // then fails.
        AppPreferences.setOcrLanguage(this, language.code);
        OcrManager.runOcr(this, document, manyColumns, new OcrProgressCallback(this));
    }

    void showSelectLanguageDialog() {
        new OcrSelectLanguageDialogFragment().show(getSupportFragmentManager());
    }

    void showOcrFailedDialog() {
        // The retry and cancel actions are decided by OcrFailedLanguageDialogListener, which wraps
        // this activity.
        new OcrFailedLanguageDialogFragment()
                .setListener(new OcrFailedLanguageDialogListener(this))
                .show(getSupportFragmentManager());
    }

    /** After a language prompt: with true the language list opens for a choice, with false it closes. */
    void onLanguageDialogClosed(boolean chooseLanguage) {
        setListOpened(chooseLanguage);
    }

    /** The text is stored on the document (textPath): the result screen shows it. */
    void showOcrResult(OcrResult result) {
        OCRResultActivity.start(this, document);
        // finish removes this screen, so Back from the result does not return here; Retake there
        // starts a new OCRActivity instead.
        finish();
    }
}
