package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.os.Bundle;
import android.view.View;

import com.ortiz.touchview.TouchImageView;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository2;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;

import butterknife.ButterKnife;

/** The page editor; its jobs come with the edit issue. */
public class EditActivity extends ProgressBaseActivity {

    TouchImageView pictureImageView;
    View btnSign;
    View btnCrop;
    DocumentRepository2 editDependency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
    }

    void onFooterClicked(View view) {
    }

    void onFabClicked(View view) {
    }
}
