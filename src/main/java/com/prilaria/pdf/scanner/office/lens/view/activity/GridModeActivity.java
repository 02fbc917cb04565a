package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.views.draglistview.DragListView;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository2;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;

import butterknife.ButterKnife;

/** A document's pages; its jobs come with the page-grid issue. */
public class GridModeActivity extends ProgressBaseActivity {

    View gridRoot;
    DragListView m_dragView;
    ImageView btnSave;
    AppBarLayout appbar;
    ImageView btnCamera;
    ImageView btnGallery;
    ImageView btnShare;
    TextView docName;
    DocumentRepository2 documentRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_mode);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
    }

    void onClick(View view) {
    }
}
