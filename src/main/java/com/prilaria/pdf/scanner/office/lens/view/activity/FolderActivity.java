/*
 * Lists the documents stored under one folder, narrowed by an optional case-insensitive name
 * query, with search, multi-select and a fading hint when nothing is shown. onCreate wires the
 * views and hands the activity to its list, search and animator listener classes; onResume
 * rebuilds the list from documentRepository every time the screen comes back. Selection lives in
 * each shown Document's m_bSelected flag, which selectAll writes and getSelectedCount reads.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncStatusSource;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.fragment.DocumentListAdapter;

import java.util.ArrayList;
import java.util.List;

/** A folder's documents, started with the extra folder_uid. A long press starts selecting. */
public class FolderActivity extends ProgressBaseActivity {

    /** While true, the empty-folder hint keeps fading in and out. */
    static boolean animateEnabled;
    /**
     * Static like animateEnabled, so each onCreate replaces it with an animator on that instance's
     * emptyView.
     */
    static Animator fadeAnimator;

    SyncingDocumentRepository documentRepository;
    SyncStatusSource cloudManager;
    /**
     * Final and refilled in place by loadDocuments; the adapter is notified after every change to
     * it.
     */
    final List<Document> documents = new ArrayList<>();
    DocumentListAdapter adapter;
    ListView listView;
    boolean selectionMode;
    /**
     * The last value passed to selectAll, not recomputed from the rows; the select-all icon
     * toggles on it.
     */
    boolean allSelected;
    TextView selectedCountView;
    ImageView selectAllIcon;
    final SelectionAnimator selectionAnimator = new SelectionAnimator();
    MaterialSearchView searchView;
    private TextView titleView;
    private TextView emptyView;
    private String folderUid;
    /**
     * A null value means no filter; filterDocuments sets it and clearSearch resets it.
     */
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        // Injection runs here, before onResume first calls loadDocuments on documentRepository.
        AppComponent.getInstance().inject(this);
        folderUid = getIntent().getStringExtra("folder_uid");
        titleView = findViewById(R.id.tv_title);
        // The folder is itself a Document, looked up by folderUid, and its name becomes the title.
        titleView.setText(DocumentRepository.getInstance().getDocument(folderUid).name);
        selectedCountView = findViewById(R.id.tv_selected_count);
        selectAllIcon = findViewById(R.id.iv_select_all);
        emptyView = findViewById(R.id.tv_empty);
        searchView = findViewById(R.id.search_view);
        listView = findViewById(R.id.lv_documents);
        adapter = new DocumentListAdapter(documents);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FolderItemClickListener(this));
        listView.setOnItemLongClickListener(new FolderItemLongClickListener(this));
        searchView.setOnQueryTextListener(new FolderSearchQueryListener(this));
        searchView.setOnSearchViewListener(new FolderSearchCloseListener(this));
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_search).setOnClickListener(v -> searchView.showSearch());
        // With allSelected false a tap selects every shown row; with it true the same tap clears
        // them all.
        selectAllIcon.setOnClickListener(v -> selectAll(!allSelected));
        // Values 1, 0.3, 1 dim the hint to 30% opacity and back within one 1500 ms run.
        fadeAnimator = ObjectAnimator.ofFloat(emptyView, "alpha", 1f, 0.3f, 1f).setDuration(1500);
        fadeAnimator.addListener(new FolderFadeAnimatorListener(emptyView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up repository changes made while another screen was in
        // front.
        loadDocuments();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the hint's repeated fading while hidden; the next loadDocuments sets the flag
        // again if the list is still empty.
        animateEnabled = false;
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer per press: an open search closes first, then selection mode ends,
        // and only then does the screen finish.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (selectionMode) {
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void loadDocuments() {
        documents.clear();
        for (Document document : documentRepository.getDocuments(folderUid)) {
            // Case-insensitive substring test: query "Rec" keeps both "Receipt 2" and "old
            // receipt"; an empty query keeps every document.
            if (query == null || document.name.toLowerCase().contains(query.toLowerCase())) {
                documents.add(document);
            }
        }
        adapter.notifyDataSetChanged();
        boolean empty = documents.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The isStarted check avoids restarting a run already in progress, for example when a new
        // query still leaves the list empty.
        animateEnabled = empty;
        if (empty && !fadeAnimator.isStarted()) {
            fadeAnimator.start();
        }
    }

    /**
     * Each query refilters from the repository rather than the current list, so widening a query
     * brings hidden rows back.
     */
    void filterDocuments(String text) {
        query = text;
        loadDocuments();
    }

    void clearSearch() {
        query = null;
        loadDocuments();
    }

    /**
     * Counts the shown, filtered list only, so rows hidden by the query never count as selected.
     */
    int getSelectedCount() {
        int count = 0;
        for (Document document : documents) {
            if (document.m_bSelected) {
                count++;
            }
        }
        return count;
    }

    void setSelectionMode(boolean on) {
        selectionMode = on;
        // Leaving selection mode clears every flag first, so no selection survives into normal
        // mode; entering changes visibility only.
        if (!on) {
            selectAll(false);
        }
        // The title and the selection header (count plus select-all icon) are never visible
        // together.
        titleView.setVisibility(on ? View.GONE : View.VISIBLE);
        selectedCountView.setVisibility(on ? View.VISIBLE : View.GONE);
        selectAllIcon.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private void selectAll(boolean selected) {
        // All rows end in one state, so the count shown below is either 0 or documents.size();
        // with 4 rows, selectAll(true) shows "4 " followed by str_selected.
        for (Document document : documents) {
            document.m_bSelected = selected;
        }
        allSelected = selected;
        adapter.notifyDataSetChanged();
        selectedCountView.setText(String.format("%d %s", getSelectedCount(), getString(R.string.str_selected)));
        selectAllIcon.setImageResource(selected ? R.drawable.icon_toolbar_check_on : R.drawable.icon_toolbar_check_off);
    }

    void openDocument(Document document) {
        // GridModeActivity reads the uid under "doc_uid" and finishes at once if no document
        // matches it.
        startActivity(new Intent(this, GridModeActivity.class).putExtra("doc_uid", document.uid));
    }

    /** Briefly dims the tapped row. */
    static class SelectionAnimator {
        void animateSelection(View view) {
            // Dims to half opacity over 100 ms, then the end action snaps it straight back to full
            // opacity rather than animating.
            view.animate().alpha(0.5f).setDuration(100).withEndAction(() -> view.setAlpha(1f));
        }
    }
}
