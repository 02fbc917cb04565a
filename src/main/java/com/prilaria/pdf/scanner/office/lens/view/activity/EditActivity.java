/*
 * onCreate decodes the page list from the "documents" JSON and keeps the item at "position" in
 * page. The footer and FAB handlers act on that page, with owner and sortId mapping a document
 * that has no page rows onto its page 1. Crop, retake and the filter editor all report back under
 * REQUEST_PAGE, and Sign under REQUEST_SIGN. Any successful result reloads the page from
 * DocumentRepository by uid, redraws it and sets RESULT_OK, while the screen stays open.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.ortiz.touchview.TouchImageView;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.views.DeleteDialogFragment;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.feature.export.options.SaveAction;
import com.prilaria.pdf.scanner.office.lens.features.export.presentation.ExportDialogFragment;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.ocrengine.OcrManager;
import com.prilaria.pdf.scanner.office.lens.view.activity.signature.SignEditActivity;

import java.util.Collections;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The page screen: one page of a document (the extras "documents", the pages as a JSON list, and
 * "position"). It answers RESULT_OK once it has changed the store. Crop, Retake and Edit replace
 * the page's image through the crop screen and the filter editor.
 */
public class EditActivity extends ProgressBaseActivity {

    /**
     * Shared by crop, retake and filter editing, since each ends by replacing the page's image.
     */
    static final int REQUEST_PAGE = 1032;
    static final int REQUEST_SIGN = 1014;

    TouchImageView pictureImageView;
    View btnSign;
    View btnCrop;
    /**
     * Set by EditActivity_MembersInjector; used here only for deletion.
     */
    SyncingDocumentRepository documentRepository;

    /**
     * Replaced by a fresh copy from the repository after each successful result.
     */
    Document page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        // The TypeToken subclass carries the List<Document> type that Gson needs to decode the
        // elements as Document.
        List<Document> pages = new Gson().fromJson(getIntent().getStringExtra("documents"),
                new EditDocumentListType(this).getType());
        // A missing position means the first page; a position outside the list throws.
        page = pages.get(getIntent().getIntExtra("position", 0));
        showPage();
    }

    private void showPage() {
        // The image is decoded again on every call, so a replaced file shows after a reload.
        pictureImageView.setImageBitmap(BitmapUtils.decodeFile(this, GridModeActivity.imageOf(page)));
    }

    void onFooterClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // The dialog offers cloud deletion only when the page has a cloud copy; after
                // deleting, the screen answers RESULT_OK and closes.
                DeleteDialogFragment.newInstance(page.hasCloudCopy())
                        .setDeleteListener(deleteCloud -> {
                            documentRepository.deleteDocument(this, page, deleteCloud);
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.btn_ocr:
                // The page as stored now (OCR and Sign): a text recognized since this screen opened
                // shows at once, and the signed page keeps it.
                OcrManager.openOcr(this, DocumentRepository.getInstance().getDocument(page.uid));
                break;
            case R.id.btn_sign:
                startActivityForResult(new Intent(this, SignEditActivity.class)
                        .putExtra("document", DocumentRepository.getInstance().getDocument(page.uid)), REQUEST_SIGN);
                break;
            case R.id.btn_crop:
                // The crop starts from the stored original image and its stored corners, so
                // earlier corners are adjusted instead of detected again.
                GridModeActivity.openCrop(this, page.imgPath, owner(), sortId(), page.cropPoints, REQUEST_PAGE);
                break;
            case R.id.btn_retake:
                // The shots come back in onActivityResult under GridModeActivity.REQUEST_CAMERA.
                GridModeActivity.openCamera(this);
                break;
        }
    }

    void onFabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit:
                ScanApplication app = ScanApplication.getInstance();
                // The filter editor reads the original path and corners from the application
                // object when it stores the page, so the edited page keeps both.
                app.capturedPath = page.imgPath;
                app.cropPoints = page.cropPoints;
                // The filter editor opens whatever bitmap is in the image storage, here the page's
                // current image.
                ScanApplication.getImageStorage().putBitmap(BitmapUtils.decodeFile(this, GridModeActivity.imageOf(page)), true, false);
                // Passing owner and sortId makes the editor store over this page instead of
                // creating a new document.
                startActivityForResult(new Intent(this, EditFiltersActivity.class)
                        .putExtra("document", owner()).putExtra("sortid", sortId()), REQUEST_PAGE);
                break;
            case R.id.btn_share:
                // Under the document's name and the page's number, apart from the document's own export.
                ExportDialogFragment.newInstance(owner().name + " " + sortId(), Collections.singletonList(GridModeActivity.imageOf(page)),
                        SaveAction.SHARE).show(getSupportFragmentManager());
                break;
        }
    }

    /** The document the page belongs to; a document without page rows is its own page 1. */
    private Document owner() {
        // A page with sortID 3 is looked up by its parent uid; a row with sortID 0 is itself the
        // document.
        return page.sortID > 0 ? DocumentRepository.getInstance().getDocument(page.parent) : page;
    }

    private int sortId() {
        // sortID 0, a document without page rows, maps to page 1.
        return Math.max(page.sortID, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel leaves both the page and this screen's result unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == GridModeActivity.REQUEST_CAMERA) {
            // Only the first shot is used; the empty corner string makes the crop screen run its
            // detector.
            List<String> shots = GridModeActivity.shots(data);
            if (!shots.isEmpty()) {
                GridModeActivity.openCrop(this, shots.get(0), owner(), sortId(), "", REQUEST_PAGE);
            }
        } else if (requestCode == REQUEST_PAGE || requestCode == REQUEST_SIGN) {
            // The page's image was replaced (crop, retake, filter editor) or signed over.
            page = DocumentRepository.getInstance().getDocument(page.uid);
            showPage();
            // The result is set without finishing, so the caller learns of the change when this
            // screen is left.
            setResult(RESULT_OK);
        }
    }
}
