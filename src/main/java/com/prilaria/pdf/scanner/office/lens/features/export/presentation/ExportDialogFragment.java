package com.prilaria.pdf.scanner.office.lens.features.export.presentation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.views.stepslider.StepSlider;
import com.prilaria.pdf.scanner.office.lens.feature.export.options.OutputFormat;
import com.prilaria.pdf.scanner.office.lens.feature.export.options.SaveAction;
import com.prilaria.pdf.scanner.office.lens.features.export.DocumentExporter;
import com.prilaria.pdf.scanner.office.lens.model.enums.ExportQuality;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Saves or shares a document's pages as a PDF or as images: the tabs choose the format, the slider
 * the quality, and the export button, titled by the SaveAction it was opened with, runs it. The
 * card slides in from the bottom and out again when it closes.
 */
public class ExportDialogFragment extends AppCompatDialogFragment {

    /** The slider's steps, lowest quality first; it starts on the user's default. */
    private static final ExportQuality[] QUALITIES =
            {ExportQuality.PDF, ExportQuality.DEFAULT_FOR_USER, ExportQuality.FULL};

    ConstraintLayout constraintLayout;
    FrameLayout dialogRoot;
    View bottomAfter;
    View bottomBefore;
    TextView btnExport;
    TabLayout tabs;
    StepSlider slider;
    ImageView btnClose;
    int colorUnselected;
    int colorSelected;
    String saveTitle;
    String shareTitle;

    private Unbinder unbinder;
    private boolean closing;
    private Disposable export;

    /** The dialog for a document's page images (in page order), saved or shared under its name. */
    public static ExportDialogFragment newInstance(String name, List<String> pageImages, SaveAction action) {
        ExportDialogFragment fragment = new ExportDialogFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putStringArrayList("pages", new ArrayList<>(pageImages));
        args.putInt("action", action.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction()
                .add(this, "export_dialog")
                .commitAllowingStateLoss();
    }

    private SaveAction getAction() {
        return SaveAction.fromValue(getArguments().getInt("action"));
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                ExportDialogFragment.this.onBackPressed();
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dlg_export, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        btnExport.setText(getAction() == SaveAction.SAVE ? saveTitle : shareTitle);
        tabs.setTabTextColors(colorUnselected, colorSelected);
        tabs.setSelectedTabIndicatorColor(colorSelected);
        slider.setMax(QUALITIES.length - 1);
        slider.setProgress(Arrays.asList(QUALITIES).indexOf(ExportQuality.DEFAULT_FOR_USER));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (export != null) {
            export.dispose();
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.7f;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        postWhenVisible(() -> moveCard(true));
    }

    /** Writes the files; then SAVE says where they are and SHARE hands them on, and the dialog closes. */
    void onExportClicked() {
        Context context = getActivity();
        Bundle args = getArguments();
        SaveAction action = getAction();
        OutputFormat format = OutputFormat.values()[tabs.getSelectedTabPosition()];
        int quality = QUALITIES[slider.getProgress()].getQuality();
        export = Single.fromCallable(() -> DocumentExporter.export(context, args.getString("name"),
                        args.getStringArrayList("pages"), format, quality))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    if (action == SaveAction.SAVE) {
                        Toast.makeText(context, context.getString(R.string.export_saved,
                                DocumentExporter.getExportDir(context)), Toast.LENGTH_LONG).show();
                    } else {
                        context.startActivity(Intent.createChooser(DocumentExporter.shareIntent(context, files),
                                context.getString(R.string.str_share)));
                    }
                    onBackPressed();
                }, error -> {
                    Timber.e(error);
                    Toast.makeText(context, R.string.export_failed, Toast.LENGTH_LONG).show();
                });
    }

    /** The close button and Back: the card slides out, and the dialog goes once it has. */
    void onBackPressed() {
        closing = true;
        moveCard(false);
    }

    void onTransitionUpdate() {
        if (closing) {
            dismissAllowingStateLoss();
        }
    }

    /** Shown, the card sits on bottom_after; hidden, it hangs below bottom_before, off the screen. */
    private void moveCard(boolean shown) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.clear(R.id.dialog_root, ConstraintSet.TOP);
        constraintSet.clear(R.id.dialog_root, ConstraintSet.BOTTOM);
        if (shown) {
            constraintSet.connect(R.id.dialog_root, ConstraintSet.BOTTOM, R.id.bottom_after, ConstraintSet.TOP, 0);
        } else {
            constraintSet.connect(R.id.dialog_root, ConstraintSet.TOP, R.id.bottom_before, ConstraintSet.BOTTOM, 0);
        }

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setInterpolator(new FastOutSlowInInterpolator());
        transitionSet.addTarget(dialogRoot);
        transitionSet.setDuration(250L);
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new Fade(shown ? Fade.IN : Fade.OUT));
        transitionSet.addListener(new TransitionUpdateListener(this));
        TransitionManager.beginDelayedTransition(constraintLayout, transitionSet);

        constraintSet.applyTo(constraintLayout);
        dialogRoot.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    // Waits until the fragment is visible before running the action (onResume runs on the main thread).
    private void postWhenVisible(DeferredAction action) {
        Handler handler = new Handler();
        handler.postDelayed(new VisibilityPoller(this, handler, action), 16L);
    }

    interface DeferredAction {
        void run();
    }
}
