package com.prilaria.pdf.scanner.office.lens.view.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository2;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.CountSource;

import butterknife.ButterKnife;

/** The app's home: the document list; its jobs come with the main-screen issue. */
public class MainFragment extends Fragment {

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
    DocumentRepository2 presenter;
    CountSource syncManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        AppComponent.getInstance().inject(this);
        return view;
    }

    void onClick(View view) {
    }
}
