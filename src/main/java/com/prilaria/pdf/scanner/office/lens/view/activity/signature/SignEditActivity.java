package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;

import butterknife.ButterKnife;

/** Signing a page; its jobs come with the signature issue. */
public class SignEditActivity extends ProgressBaseActivity {

    ConstraintLayout imageContainer;
    ImageView image;
    ConstraintLayout bottomBar;
    LinearLayout optionBar;
    int initSizeSign;
    int initMaxMark;
    int RESIZE_INTERVAL;
    float INIT_TEXT_SIZE;
    int MIN_DIFF_CENTERS;
    int SHIFT_CENTER;
    SyncRequester cloudStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_edit);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
    }

    boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    void onClick(View view) {
    }
}
