/*
 * Shows a document's pages in a three-column drag grid and edits them: reordering, adding pages
 * from camera or gallery, renaming, exporting and opening the page editor. loadPages rebuilds the
 * list from the repository and always appends a placeholder Document(""), so every loop, subList
 * and index here stops before the last element. Camera, gallery, crop and editor results return
 * through onActivityResult, which either adds pages or reloads. persistChanges writes the grid
 * order back as sortIDs, updateHeader keeps the document row's cover in step, and a document left
 * without pages is deleted.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.common.picker.ActivityResultParser;
import com.prilaria.pdf.scanner.office.lens.common.picker.ImageResult;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.PermissionHelper;
import com.prilaria.pdf.scanner.office.lens.common.views.draglistview.DragListView;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.feature.export.options.SaveAction;
import com.prilaria.pdf.scanner.office.lens.features.export.presentation.ExportDialogFragment;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.model.enums.CaptureMode;
import com.prilaria.pdf.scanner.office.lens.view.camera.CameraActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.ButterKnife;

/**
 * A document's pages (its rows with parent = the document's uid, in sortID order; a document
 * without such rows is its own one page) in a drag grid whose last item is a fixed placeholder.
 * The document row keeps its first page's image as its cover.
 */
public class GridModeActivity extends ProgressBaseActivity {

    /**
     * Request codes for startActivityForResult; openCamera always uses REQUEST_CAMERA, while
     * openCrop takes its code from the caller.
     */
    static final int REQUEST_EDIT = 1031;
    static final int REQUEST_CAMERA = 1002;
    static final int REQUEST_CROP = 1003;

    View gridRoot;
    DragListView m_dragView;
    ImageView btnSave;
    AppBarLayout appbar;
    ImageView btnCamera;
    ImageView btnGallery;
    ImageView btnShare;
    TextView docName;
    SyncingDocumentRepository documentRepository;

    /**
     * The document row itself; when it has no page rows it also stands in the list as its only
     * page.
     */
    Document document;
    /**
     * Pages in grid order plus the trailing placeholder, so size() == 1 means there are no real
     * pages.
     */
    final List<Document> documents = new ArrayList<>();
    GridModePageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_mode);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        document = DocumentRepository.getInstance().getDocument(getIntent().getStringExtra("doc_uid"));
        // A missing or unknown doc_uid ends the screen before any view reads document.
        if (document == null) {
            finish();
            return;
        }
        docName.setText(document.name);
        loadPages();
        adapter = new GridModePageAdapter(this);
        // Three columns: five pages plus the placeholder fill exactly two rows.
        m_dragView.setLayoutManager(new GridLayoutManager(this, 3));
        m_dragView.setAdapter(adapter);
        m_dragView.setDragListCallback(new GridModeDragCheckListener(this));
        m_dragView.setDragListListener(new GridModeDragListener(this));
    }

    private void loadPages() {
        documents.clear();
        documents.addAll(documentRepository.getDocuments(document.uid));
        // The document stands in as its own page only while it still exists in the repository;
        // once deleted, only the placeholder remains.
        if (documents.isEmpty() && DocumentRepository.getInstance().getDocument(document.uid) != null) {
            documents.add(document);
        }
        // The placeholder is always last, which is why callers use size() - 1 and subList(0,
        // size() - 1).
        documents.add(new Document(""));
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                persistChanges();
                break;
            case R.id.btn_edit:
                // The editor always opens at the first page.
                openPage(0);
                break;
            case R.id.btn_settings:
                showRenameDialog();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_camera:
                openCamera(this);
                break;
            case R.id.btn_gallery:
                // The image picker starts only once the required permissions are granted.
                PermissionHelper.runWithPermissions(this, () -> ActivityResultParser.pickImage(this),
                        PermissionHelper.REQUIRED_PERMISSIONS);
                break;
            case R.id.btn_export:
                List<String> images = new ArrayList<>();
                // Export skips the placeholder and takes each page's processed image when it has
                // one.
                for (Document page : documents.subList(0, documents.size() - 1)) {
                    images.add(imageOf(page));
                }
                ExportDialogFragment.newInstance(document.name, images, SaveAction.SAVE).show(getSupportFragmentManager());
                break;
        }
    }

    void openPage(int position) {
        // The pages in the grid's order, each as stored now (a recognized text, for one).
        List<Document> stored = new ArrayList<>();
        for (Document page : documents.subList(0, documents.size() - 1)) {
            // Reading each page back from the repository sends its stored state rather than the
            // copy held in the grid.
            stored.add(DocumentRepository.getInstance().getDocument(page.uid));
        }
        // The Type from GridModeDocumentListType tells Gson how to serialize the list;
        // EditActivity receives it as JSON under "documents", with the start index under
        // "position".
        String pages = new Gson().toJson(stored, new GridModeDocumentListType(this).getType());
        startActivityForResult(new Intent(this, EditActivity.class)
                .putExtra("documents", pages).putExtra("position", position), REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is parsed before the result-code check; a non-null pick then takes priority
        // over the request code.
        ImageResult picked = ActivityResultParser.parseResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Camera results without a parsed pick are read through shots(data).
        if (picked != null || requestCode == REQUEST_CAMERA) {
            addPages(picked != null ? picked.getPaths() : shots(data));
        } else if (requestCode == REQUEST_EDIT || requestCode == REQUEST_CROP) {
            reload();
        }
    }

    /** The pages as stored now (the page screen or a new page changed them). */
    private void reload() {
        loadPages();
        // Only the placeholder left means every page was removed; persistChanges then deletes the
        // document and the screen closes.
        if (documents.size() == 1) {
            persistChanges();
            finish();
        } else {
            updateHeader();
            adapter.notifyDataSetChanged();
        }
    }

    /** New pages join the document after its last: one image through the crop screen, several as they are. */
    private void addPages(List<String> paths) {
        if (paths.isEmpty()) {
            Toast.makeText(this, R.string.alert_fail_read_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // next becomes one past the largest sortID in the list and is at least 1: pages numbered
        // 1, 2 and 4 give next = 5.
        int next = 1;
        for (Document page : documents) {
            next = Math.max(next, page.sortID + 1);
        }
        // Identity holds only when loadPages fell back to the document row; the row's image is
        // then saved as a real page and new pages start at 2.
        if (documents.get(0) == document) {
            // A document that is its own one page keeps that page as page 1.
            documentRepository.savePage(document, 1, imageOf(document), document.imgPath, document.cropPoints);
            next = 2;
        }
        if (paths.size() == 1) {
            // A single image goes through the crop screen as page next, with "" for detected
            // corners; its result returns under REQUEST_CROP and reloads.
            openCrop(this, paths.get(0), document, next, "", REQUEST_CROP);
        } else {
            // Several images are stored uncropped, numbered consecutively: next = 3 with two paths
            // gives pages 3 and 4.
            for (int i = 0; i < paths.size(); i++) {
                documentRepository.savePage(document, next + i, paths.get(i), paths.get(i), "");
            }
            reload();
        }
    }

    /** The camera screen, for a result under REQUEST_CAMERA. */
    static void openCamera(ProgressBaseActivity activity) {
        // The camera starts only after the CAMERA permission is granted, and the calling activity
        // receives its result.
        PermissionHelper.runWithPermissions(activity,
                () -> activity.startActivityForResult(new Intent(activity, CameraActivity.class), REQUEST_CAMERA),
                new String[]{Manifest.permission.CAMERA});
    }

    /** The camera screen's images: a batch's pages, or the single shot. */
    static List<String> shots(Intent data) {
        List<String> paths = new ArrayList<>();
        // Any flags other than the batch code mean a single shot, whose path the application
        // object holds in capturedPath.
        if (data.getFlags() != CaptureMode.BATCH.getCode()) {
            paths.add(ScanApplication.getInstance().capturedPath);
            return paths;
        }
        // A batch arrives as JSON under "DocumentArray"; only each element's path is used.
        List<Document> pages = new Gson().fromJson(data.getStringExtra("DocumentArray"), new GridModeDocumentListType(null).getType());
        for (Document page : pages) {
            paths.add(page.path);
        }
        return paths;
    }

    /**
     * The crop screen on an image, whose result (through the crop effect and the filter editor) is
     * stored as page sortId of the document; cropPoints as stored, or "" for the detected corners.
     */
    static void openCrop(Activity activity, String image, Document document, int sortId, String cropPoints, int requestCode) {
        // The decoded bitmap and its path are set on the application object before CropActivity
        // starts.
        ScanApplication.getInstance().setCapturedImage(BitmapUtils.decodeFile(activity, image), image);
        activity.startActivityForResult(new Intent(activity, CropActivity.class).putExtra("document", document)
                .putExtra("sortid", sortId).putExtra("cropPoints", cropPoints), requestCode);
    }

    private void showRenameDialog() {
        EditText nameField = new EditText(this);
        nameField.setHint(R.string.str_document_name);
        nameField.setText(document.name);
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_rename)
                .setView(nameField)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    // Surrounding whitespace is trimmed; a name that ends up empty keeps the old
                    // name and only shows a toast.
                    String name = nameField.getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(this, R.string.alert_document_name_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        document.name = name;
                        // Only the document row is written; page rows are untouched.
                        documentRepository.updateDocuments(Collections.singletonList(document));
                        docName.setText(name);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    void setDragEnabled(boolean enabled) {
        m_dragView.setDragEnabled(enabled);
    }

    /** A drop (or a cancelled delete) ends here: the page takes the dropped-on page's place. */
    void moveItem(int from, int to) {
        // Removes, then inserts at the target index: moving 0 to 2 in [A, B, C, D] gives [B, C, A,
        // D]. The new order is stored only when persistChanges runs.
        documents.add(to, documents.remove(from));
        adapter.notifyDataSetChanged();
        // Dragging is switched back on after every move.
        setDragEnabled(true);
    }

    /** Stores the pages' order as sortIDs 1.. and the cover; a document left without pages is deleted. */
    void persistChanges() {
        // Only the placeholder is left, so the whole document is deleted and no sortIDs are
        // written.
        if (documents.size() == 1) {
            documentRepository.deleteDocument(this, document, false);
            return;
        }
        List<Document> pages = new ArrayList<>();
        // Numbering follows grid position, index 0 becoming sortID 1; the document row is skipped,
        // and the loop bound excludes the placeholder.
        for (int i = 0; i < documents.size() - 1; i++) {
            if (documents.get(i) != document) {
                documents.get(i).sortID = i + 1;
                pages.add(documents.get(i));
            }
        }
        documentRepository.updateDocuments(pages);
        updateHeader();
    }

    /** The document row takes the first page's image as its cover. */
    void updateHeader() {
        Document first = documents.get(0);
        // When the document is its own only page, it already holds its image and nothing is
        // written.
        if (first != document) {
            // The cover takes all four image fields from the first page, so path, imgPath, thumb
            // and cropPoints stay consistent.
            document.path = first.path;
            document.imgPath = first.imgPath;
            document.thumb = first.thumb;
            document.cropPoints = first.cropPoints;
            documentRepository.updateDocuments(Collections.singletonList(document));
        }
    }

    /** The image a page shows: the processed one, else the original. */
    static String imageOf(Document page) {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to imgPath.
        return TextUtils.isEmpty(page.path) ? page.imgPath : page.path;
    }
}
