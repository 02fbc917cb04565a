package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ortiz.touchview.TouchImageView;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.views.verticalseekbar.VerticalSeekBar;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;

import butterknife.ButterKnife;

/** The filter editor; its jobs come with the filter issue. */
public class EditFiltersActivity extends ProgressBaseActivity {

    ViewGroup filtersView;
    TouchImageView imagePreview;
    RecyclerView rcFilters;
    VerticalSeekBar sbContrast;
    VerticalSeekBar sbBrightness;
    ImageView m_ivMenuLeft;
    ImageView m_ivMenuRight;
    ViewGroup tuneAlert;
    TextView tuneValue;
    TextView tuneType;
    int marginFilters;
    String contrastInfo;
    String brightnessInfo;
    String loading;
    SyncRequester syncRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_filters);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
    }

    void onClick(View view) {
    }
}
