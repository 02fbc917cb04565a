package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.os.Bundle;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository2;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.CountSource;

/** A folder's documents; its jobs come with the main-screen issue. */
public class FolderActivity extends ProgressBaseActivity {

    DocumentRepository2 documentRepository;
    CountSource cloudManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        AppComponent.getInstance().inject(this);
    }
}
