/*
 * Shows the top-level documents and folders from documentRepository, filtered by tag and search
 * text and sorted by the saved order; loadDocuments rebuilds the shared documents list on every
 * resume and after each change. Clicks go through onClick: selection mode marks rows and enables
 * the bottom bar's delete, move, share and tag, while the camera and gallery buttons check the
 * free limit and permissions first. Camera and crop results return in onActivityResult, gallery
 * picks arrive through importImages, and the sync status is observed between onStart and onStop.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.common.documents.DocumentFactory;
import com.prilaria.pdf.scanner.office.lens.common.picker.ActivityResultParser;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.PermissionHelper;
import com.prilaria.pdf.scanner.office.lens.common.views.DeleteDialogFragment;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.features.premium.PremiumDialogs;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncStatusSource;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.model.enums.CaptureMode;
import com.prilaria.pdf.scanner.office.lens.view.activity.CropActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.FolderActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.GridModeActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.tags.TagSetActivity;
import com.prilaria.pdf.scanner.office.lens.view.camera.CameraActivity;
import com.prilaria.pdf.scanner.office.lens.view.dialog.MoveToFragmentDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.ButterKnife;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/** The app's home: the top-level documents and folders, and what its buttons do with them. */
public class MainFragment extends Fragment implements OnBackPressedListener {

    /** While true, the empty-state hint keeps fading in and out. */
    static boolean loopAnimation;
    /**
     * Static and rebuilt in each onCreateView: fades m_tvStartScan from full to 0.3 alpha and back
     * over 1500 ms.
     */
    static Animator loopAnimator;

    /**
     * These views have no assignment here; onCreateView reads them right after ButterKnife.bind.
     */
    View btnBottomDelete;
    View btnBottomMove;
    View btnBottomShare;
    ListView m_lvDocument;
    ViewGroup multiBottomBar;
    LinearLayout toolbarSecond;
    ImageView m_ivEmptyBG;
    TextView m_tvStartScan;
    ConstraintLayout fabGroup;
    View btnCamera;
    /**
     * Never assigned in this class; onCreateView's AppComponent inject call comes before any use
     * of them.
     */
    SyncingDocumentRepository documentRepository;
    SyncStatusSource syncManager;

    MaterialSearchView searchView;
    TextView syncStateView;
    TextView selectedCountView;
    /**
     * The one list the adapter shows; loadDocuments clears and refills this same instance rather
     * than replacing it.
     */
    final List<Document> documents = new ArrayList<>();
    DocumentListAdapter adapter;
    /**
     * While true, a row tap toggles its mark instead of opening it.
     */
    boolean selectionMode;
    /**
     * Null means no tag filter; showTagDialog sets it.
     */
    private String tagFilter;
    /**
     * Null means no search; the search listeners set and clear it.
     */
    private String searchQuery;
    /**
     * Holds the sync status subscription; onStop clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        AppComponent.getInstance().inject(this);
        searchView = view.findViewById(R.id.search_view);
        syncStateView = view.findViewById(R.id.tv_sync_state);
        selectedCountView = view.findViewById(R.id.tv_selected_count);
        adapter = new DocumentListAdapter(documents);
        m_lvDocument.setAdapter(adapter);
        // The position indexes documents directly, which matches the adapter since both use the
        // same list.
        m_lvDocument.setOnItemClickListener((parent, item, position, id) -> onDocumentClicked(documents.get(position)));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnSearchViewListener(new SearchViewCloseListener(this));
        loopAnimator = ObjectAnimator.ofFloat(m_tvStartScan, "alpha", 1f, 0.3f, 1f).setDuration(1500);
        loopAnimator.addListener(new ViewFadeListener(m_tvStartScan));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart subscribes afresh and onStop clears it, so only one subscription is live;
        // updates move to the main thread because showSyncState sets a view.
        disposables.add(syncManager.observeSyncStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showSyncState));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up documents added or changed in other screens.
        loadDocuments();
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
        // Clears the flag that keeps the empty-state hint pulsing.
        loopAnimation = false;
    }

    /** Shows the top-level documents that pass the tag filter and the search, in the chosen order. */
    void loadDocuments() {
        documents.clear();
        // Both filters must pass: the tag must be among the document's tags, and the search is a
        // case-insensitive substring, so the query inv matches Invoice 3.
        for (Document document : documentRepository.getDocuments("")) {
            if ((tagFilter == null || document.tags.contains(tagFilter))
                    && (searchQuery == null || document.name.toLowerCase().contains(searchQuery.toLowerCase()))) {
                documents.add(document);
            }
        }
        // Sort order 1 sorts by name ignoring case; any other value sorts by date, newest first,
        // since b is compared before a.
        if (AppPreferences.getSortOrder(getContext()) == 1) {
            Collections.sort(documents, (a, b) -> a.name.compareToIgnoreCase(b.name));
        } else {
            Collections.sort(documents, (a, b) -> Long.compare(b.date, a.date));
        }
        adapter.notifyDataSetChanged();
        // An empty result shows the background and hint and starts the pulse unless it is already
        // running.
        boolean empty = documents.isEmpty();
        m_ivEmptyBG.setVisibility(empty ? View.VISIBLE : View.GONE);
        m_tvStartScan.setVisibility(empty ? View.VISIBLE : View.GONE);
        loopAnimation = empty;
        if (empty && !loopAnimator.isStarted()) {
            loopAnimator.start();
        }
    }

    void searchDocuments(String query) {
        searchQuery = query;
        loadDocuments();
    }

    void clearSearch() {
        searchQuery = null;
        loadDocuments();
    }

    /** 0 idle, 1 running, 2 not synced, 3 synced. */
    void showSyncState(int state) {
        // The state indexes this array directly: 2, for example, shows sync_state_not_synced.
        int[] texts = {R.string.sync_state_idle, R.string.synchronization, R.string.sync_state_not_synced, R.string.sync_state_synced};
        syncStateView.setText(texts[state]);
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sort:
                showSortDialog();
                break;
            case R.id.btn_tag:
                showTagDialog();
                break;
            case R.id.btn_create_folder:
                showCreateFolderDialog();
                break;
            case R.id.btn_search:
                searchView.showSearch();
                break;
            case R.id.btn_multi:
                // Toggling either way clears every mark through setSelectionMode.
                setSelectionMode(!selectionMode);
                break;
            case R.id.btn_bar_delete:
                deleteSelected();
                break;
            case R.id.btn_bar_move:
                moveSelected();
                break;
            case R.id.btn_bar_share:
                shareSelected();
                break;
            case R.id.btn_bar_tag:
                tagSelected();
                break;
            case R.id.btn_camera:
            // Camera and gallery share the premium check, then split on the id.
            case R.id.btn_gallery:
                // The free limit: a new document asks first.
                if (!PremiumDialogs.isFeatureAvailable(getContext())) {
                    // The dialog receives this fragment's startActivityForResult as a method
                    // reference.
                    PremiumDialogs.showPremiumDialog(getContext(), R.string.premium_limit_title,
                            R.string.premium_limit_message, this::startActivityForResult);
                } else if (view.getId() == R.id.btn_camera) {
                    openCamera();
                } else {
                    openGallery();
                }
                break;
            default:
                break;
        }
    }

    /**
     * These codes tell camera and crop results apart in onActivityResult.
     */
    static final int REQUEST_CAMERA = 1002;
    static final int REQUEST_CROP = 1003;

    /** The camera screen; what it shot comes back to onActivityResult. */
    void openCamera() {
        // The camera intent is run through PermissionHelper with the CAMERA permission.
        PermissionHelper.runWithPermissions(getActivity(),
                () -> startActivityForResult(new Intent(getContext(), CameraActivity.class), REQUEST_CAMERA),
                new String[]{Manifest.permission.CAMERA});
    }

    /** The gallery's pick; MainActivity hands the images to importImages. */
    void openGallery() {
        PermissionHelper.runWithPermissions(getActivity(), () -> ActivityResultParser.pickImage(getActivity()),
                PermissionHelper.REQUIRED_PERMISSIONS);
    }

    /** One image goes to the crop screen; several become the pages of one new document. */
    public void importImages(List<String> paths) {
        // An empty list means nothing could be read, so a toast replaces any import.
        if (paths.isEmpty()) {
            Toast.makeText(getContext(), R.string.alert_fail_read_image, Toast.LENGTH_SHORT).show();
        } else if (paths.size() == 1) {
            // The decoded image and its path are stored in ScanApplication before CropActivity
            // starts; REQUEST_CROP brings the result back.
            ScanApplication.getInstance().setCapturedImage(BitmapUtils.decodeFile(getContext(), paths.get(0)), paths.get(0));
            startActivityForResult(new Intent(getContext(), CropActivity.class), REQUEST_CROP);
        } else {
            // Starts null; each savePage result is passed into the next call, so the paths become
            // pages 1 to n in order: three paths give pages 1, 2 and 3 of the same document.
            Document document = null;
            for (int i = 0; i < paths.size(); i++) {
                document = documentRepository.savePage(document, i + 1, paths.get(i), paths.get(i), "");
            }
            // The list is reloaded once, after every page is saved.
            loadDocuments();
            ((MainActivity) getActivity()).showRateUs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The intent's flags carry the capture mode's code; a match with BATCH selects the batch
        // branch, and any other camera result is treated as a single shot.
        if (requestCode == REQUEST_CAMERA && data.getFlags() == CaptureMode.BATCH.getCode()) {
            // A batch's pages arrive as documents; a single shot waits in ScanApplication for the crop screen.
            List<String> paths = new ArrayList<>();
            // The JSON under DocumentArray is read with MainDocumentListType's type; only each
            // page's path is kept, and importImages then sends one path to crop or makes one
            // document from several.
            List<Document> pages = new Gson().fromJson(data.getStringExtra("DocumentArray"), new MainDocumentListType(this).getType());
            for (Document page : pages) {
                paths.add(page.path);
            }
            importImages(paths);
        } else if (requestCode == REQUEST_CAMERA) {
            startActivityForResult(new Intent(getContext(), CropActivity.class), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            // A finished crop reloads the list before showing the rate prompt.
            loadDocuments();
            ((MainActivity) getActivity()).showRateUs();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search, then leaves selection mode, and only then finishes the
        // activity.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (selectionMode) {
            setSelectionMode(false);
        } else {
            getActivity().finish();
        }
    }

    private void onDocumentClicked(Document document) {
        if (selectionMode) {
            // Toggles in place and redraws; the count is refreshed from the marks.
            document.m_bSelected = !document.m_bSelected;
            adapter.notifyDataSetChanged();
            showSelectedCount();
        } else if (document.isLocked) {
            Toast.makeText(getContext(), R.string.alert_locked_file, Toast.LENGTH_SHORT).show();
        } else if (document.isFolder()) {
            // Folders open FolderActivity with folder_uid, documents open GridModeActivity with
            // doc_uid.
            startActivity(new Intent(getContext(), FolderActivity.class).putExtra("folder_uid", document.uid));
        } else {
            startActivity(new Intent(getContext(), GridModeActivity.class).putExtra("doc_uid", document.uid));
        }
    }

    /**
     * Clears every mark whether entering or leaving, so a new selection always starts empty, then
     * swaps the bottom bar and the floating buttons.
     */
    void setSelectionMode(boolean on) {
        selectionMode = on;
        for (Document document : documents) {
            document.m_bSelected = false;
        }
        adapter.notifyDataSetChanged();
        multiBottomBar.setVisibility(on ? View.VISIBLE : View.GONE);
        fabGroup.setVisibility(on ? View.GONE : View.VISIBLE);
        showSelectedCount();
    }

    private void showSelectedCount() {
        // The count includes folders, since it reads getSelected.
        selectedCountView.setText(String.format("%d %s", getSelected().size(), getString(R.string.str_selected)));
    }

    private List<Document> getSelected() {
        List<Document> selected = new ArrayList<>();
        for (Document document : documents) {
            if (document.m_bSelected) {
                selected.add(document);
            }
        }
        return selected;
    }

    /** The selected documents, folders left out. */
    private List<Document> getSelectedDocuments() {
        List<Document> selected = new ArrayList<>();
        for (Document document : getSelected()) {
            if (!document.isFolder()) {
                selected.add(document);
            }
        }
        return selected;
    }

    private void showSortDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.str_sort)
                .setSingleChoiceItems(R.array.sort_orders, AppPreferences.getSortOrder(getContext()), (dialog, which) -> {
                    AppPreferences.setSortOrder(getContext(), which);
                    dialog.dismiss();
                    loadDocuments();
                })
                .show();
    }

    private void showTagDialog() {
        // Entry 0 is the all-tags item, so the tags sit one place later in choices.
        List<String> choices = new ArrayList<>();
        choices.add(getString(R.string.str_all_tags));
        choices.addAll(DocumentRepository.getInstance().getTags());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.str_tags)
                .setItems(choices.toArray(new String[0]), (dialog, which) -> {
                    // Index 0 clears the filter; any other index picks that tag, so which 2 gives
                    // the second tag from getTags.
                    tagFilter = which == 0 ? null : choices.get(which);
                    loadDocuments();
                })
                .show();
    }

    private void showCreateFolderDialog() {
        Context context = getContext();
        EditText nameField = new EditText(context);
        nameField.setHint(R.string.str_folder_name);
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_new_folder)
                .setView(nameField)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    // The name is trimmed, so a blank name is refused with a toast and no folder
                    // is made.
                    String name = nameField.getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(context, R.string.alert_folder_name_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        // The folder is made with the current time; its return value isn't used
                        // here.
                        DocumentFactory.create(name, System.currentTimeMillis());
                        loadDocuments();
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    private void deleteSelected() {
        List<Document> selected = getSelected();
        if (selected.isEmpty()) {
            return;
        }
        // True if any selected item has a cloud copy, which the delete dialog receives.
        boolean cloudCopy = false;
        for (Document document : selected) {
            cloudCopy |= document.hasCloudCopy();
        }
        DeleteDialogFragment.newInstance(cloudCopy)
                .setDeleteListener(deleteCloud -> {
                    for (Document document : selected) {
                        documentRepository.deleteDocument(getContext(), document, deleteCloud);
                    }
                    setSelectionMode(false);
                    loadDocuments();
                })
                .show(getFragmentManager());
    }

    private void moveSelected() {
        // Folders are left out, so moving does nothing if only folders are marked.
        List<Document> selected = getSelectedDocuments();
        if (selected.isEmpty()) {
            return;
        }
        MoveToFragmentDialog.newInstance(documentRepository.getFolders())
                .setFolderListener(folder -> {
                    // After the move, selection ends and the list reloads.
                    documentRepository.moveDocuments(selected, folder);
                    setSelectionMode(false);
                    loadDocuments();
                })
                .show(getFragmentManager(), "move_to");
    }

    private void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        // Every page image of every selected document becomes one content URI.
        for (Document document : getSelectedDocuments()) {
            for (String image : documentRepository.getPageImages(document)) {
                // The authority is the package name plus .fileprovider, which must match the
                // FileProvider declared for the app.
                uris.add(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(image)));
            }
        }
        // With nothing to share, no chooser opens.
        if (uris.isEmpty()) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.str_share)));
    }

    private void tagSelected() {
        List<Document> selected = getSelectedDocuments();
        if (!selected.isEmpty()) {
            // Only the first selected document goes to TagSetActivity; selection mode ends right
            // after.
            startActivity(new Intent(getContext(), TagSetActivity.class).putExtra("doc_uid", selected.get(0).uid));
            setSelectionMode(false);
        }
    }
}
