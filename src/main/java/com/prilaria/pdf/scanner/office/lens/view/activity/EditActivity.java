package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.ortiz.touchview.TouchImageView;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.views.DeleteDialogFragment;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository2;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.ocrengine.OcrManager;
import com.prilaria.pdf.scanner.office.lens.view.activity.signature.SignEditActivity;

import java.util.List;

import butterknife.ButterKnife;

/**
 * The page screen: one page of a document (the extras "documents", the pages as a JSON list, and
 * "position"). It answers RESULT_OK once it has changed the store.
 */
public class EditActivity extends ProgressBaseActivity {

    static final int REQUEST_SIGN = 1014;

    TouchImageView pictureImageView;
    View btnSign;
    View btnCrop;
    DocumentRepository2 editDependency;

    Document page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        List<Document> pages = new Gson().fromJson(getIntent().getStringExtra("documents"),
                new EditDocumentsCallback(this).getType());
        page = pages.get(getIntent().getIntExtra("position", 0));
        pictureImageView.setImageBitmap(BitmapUtils.decodeFile(this, GridModeActivity.imageOf(page)));
    }

    void onFooterClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                DeleteDialogFragment.newInstance(page.hasCloudCopy())
                        .setDeleteListener(deleteCloud -> {
                            editDependency.deleteDocument(this, page, deleteCloud);
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.btn_ocr:
                OcrManager.openOcr(this, page);
                break;
            case R.id.btn_sign:
                startActivityForResult(new Intent(this, SignEditActivity.class).putExtra("document", page), REQUEST_SIGN);
                break;
            case R.id.btn_crop:
            case R.id.btn_retake:
                // Crop and retake come with the capture screens.
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN && resultCode == RESULT_OK) {
            // The signing screen saved the signed page over its image.
            page = (Document) data.getSerializableExtra("document");
            pictureImageView.setImageBitmap(BitmapUtils.decodeFile(this, GridModeActivity.imageOf(page)));
            setResult(RESULT_OK);
        }
    }

    void onFabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit:
            case R.id.btn_share:
                // The filter editor and export come with their own screens.
                break;
        }
    }
}
