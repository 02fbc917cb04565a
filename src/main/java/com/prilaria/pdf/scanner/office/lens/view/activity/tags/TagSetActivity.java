/*
 * Lets the user choose which tags a document carries: every stored tag appears in the available
 * container, the document's own tags also appear in the selected container, and a text field
 * placed inside the selected container creates new tags. Clicks reach selectTag and unselectTag
 * through the two listener classes, and these keep each available entry's selected flag in step
 * with the selected container. saveTags writes the flagged available entries back to the document,
 * while pressing back or up after any change asks for confirmation first.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.tags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.Tag;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.core.utils.TagUtils;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;

public class TagSetActivity extends ProgressBaseActivity {

    /**
     * The four view fields are filled by ButterKnife.bind in onCreate; tagInput is created by
     * addInputField instead.
     */
    Toolbar mToolBar;
    TagContainerLayout m_tclSelected;
    TagContainerLayout m_tclAvailable;
    LinearLayout m_llAllTags;
    EditText tagInput;
    private Document document;
    /**
     * Set by addTag, selectTag and unselectTag; onBackPressed reads it to decide whether to ask
     * before leaving.
     */
    private boolean hasChangedTags = false;

    void onDocumentReady() {
        // Every stored tag is available; the document's own tags are also shown as selected.
        for (String tagName : DocumentRepository.getInstance().getTags()) {
            Tag tag = new Tag(tagName, true);
            tag.selected = document.tags.contains(tagName);
            m_tclAvailable.addTag(tag);
            if (tag.selected) {
                m_tclSelected.addTag(tag);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (hasChangedTags) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bind must run before setupViews, which uses the bound toolbar and containers, and
        // setupViews before loadDocument, which fills those containers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_set);
        ButterKnife.bind(this);

        setupViews();
        loadDocument();
    }

    void showExitDialog() {
        // Yes closes the screen without saving, since only the done action writes tags;
        // setCancelable(false) leaves the two buttons as the only way to close the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_tag_exit)
                .setMessage(R.string.message_tag_exit)
                .setPositiveButton(R.string.str_yes, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                })
                .setNegativeButton(R.string.str_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }


    /** Override methods below this line */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_set_tag, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation goes through onBackPressed, so unsaved changes bring up the exit
            // dialog here too.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_tag_set_done:
                saveTags();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view consumed commits any text still in the field, trimmed,
        // through the same checks as Enter.
        if (!tagInput.getText().toString().isEmpty()) {
            addTag(tagInput.getText().toString().trim());
        }
        return super.onTouchEvent(event);
    }

    /** Override methods end */

    /** Actions */

    void addTag(String tagName) {
        // Empty names and names that TagUtils already knows are rejected with a toast,
        // and nothing is stored.
        if (tagName.isEmpty()) {
            Toast.makeText(this, R.string.alert_tag_text_empty, Toast.LENGTH_SHORT).show();
        } else if (TagUtils.tagExists(tagName)) {
            Toast.makeText(this, R.string.alert_tag_name_dupliacted, Toast.LENGTH_SHORT).show();
        } else {
            // The new tag starts selected, so it goes into both containers and saveTags keeps it;
            // it is stored in the repository at once, apart from saveTags.
            Tag tag = new Tag(tagName, true);
            tag.selected = true;
            hasChangedTags = true;
            DocumentRepository.getInstance().addTag(tag);
            runOnUiThread(() -> {
                m_tclAvailable.addTag(tag);
                m_tclSelected.addTag(tag);
                tagInput.setText("");
            });
        }

    }

    void selectTag(Tag tag, int position) {
        // Does nothing when the tag is already selected, so clicking it a second time does not add
        // a duplicate to the selected container.
        if (tag.selected) return;
        hasChangedTags = true;
        // The flag is set on the entry read back from the available container at the clicked
        // position, and updateTag redraws it there, so saveTags later sees it as selected.
        Tag tagView = m_tclAvailable.getTagAt(position);
        tagView.selected = true;
        m_tclAvailable.updateTag(tagView, position);
        m_tclSelected.addTag(tag);
    }

    void unselectTag(Tag tag, int position) {
        Tag tagView = tag;
        // tagView starts as the removed tag and pos as 0, and both are used as they are when no
        // available entry has the same text.
        int pos = 0;
        hasChangedTags = true;
        // Finds the available entry whose text equals the removed tag's text and unselects it. If
        // several match, the last one wins.
        for (int i = 0; i < m_tclAvailable.getChildCount(); i++) {
            if (m_tclAvailable.getTagAt(i).text.equals(tag.text)) {
                tagView = m_tclAvailable.getTagAt(i);
                tagView.selected = false;
                pos = i;
            }
        }
        m_tclAvailable.updateTag(tagView, pos);
        // position is the index in the selected container reported by SelectedTagListener; the
        // available entry stays, only unflagged.
        m_tclSelected.removeTag(position);
    }

    /** Initializations */

    void loadDocument() {
        Intent intent = getIntent();
        // onDocumentReady reads document.tags, so the repository must return a document for this
        // "doc_uid" extra.
        String docUid = intent.getStringExtra("doc_uid");
        document = DocumentRepository.getInstance().getDocument(docUid);
        onDocumentReady();
    }

    void setupViews() {

        addInputField();

        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.str_set_tag);
        }

        m_tclSelected.setOnTagClickListener(new SelectedTagListener(this));

        m_tclAvailable.setOnTagClickListener(new AvailableTagListener(this));

    }

    void saveTags() {
        // The available container holds every tag; the selected ones are marked selected.
        document.tags.clear();
        for (int i = 0; i < m_tclAvailable.getChildCount(); i++) {
            if (m_tclAvailable.getTagAt(i).selected) {
                document.tags.add(m_tclAvailable.getTagAt(i).text);
            }
        }
        DocumentRepository.getInstance().update(document);
        finish();
    }

    void addInputField() {
        // Inflated with no parent, then added by hand to the selected container.
        tagInput = (EditText) LayoutInflater.from(this).inflate(R.layout.item_input_tag, null, false);
        m_tclSelected.addView(tagInput);
        tagInput.addTextChangedListener(new TagInputWatcher(this));
        tagInput.setOnKeyListener((view, i, keyEvent) -> {
            // Only the key-down of Enter commits, so one press adds one tag; returning true
            // consumes it so no newline reaches the field, and every other key returns false and
            // is handled normally.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                addTag(tagInput.getText().toString().trim());
                return true;
            }
            return false;
        });
    }
}
