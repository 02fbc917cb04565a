/*
 * The same full-screen transparent dialog as the failure prompt: the layout is bound in
 * onCreateView and released in onDestroyView, and the card fades in through a Handler-posted
 * runnable after onResume. It has a single action and no listener. onClick dismisses the fragment
 * and calls the hosting OCRActivity directly with true, which opens the language list there.
 * Because of that cast, the fragment only works while its activity is an OCRActivity. show adds it
 * by tag and allows state loss, so it can appear even after the host has saved its state.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilaria.pdf.scanner.office.lens.R;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;

/** The prompt to choose a language before recognizing; OK opens OCRActivity's language list. */
public class OcrSelectLanguageDialogFragment extends AppCompatDialogFragment {

    /**
     * showDialogRoot reads a null root as the view being gone, and then skips the fade.
     */
    ConstraintLayout root;

    CardView dialogRoot;

    private Unbinder unbinder;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new OcrSelectLanguageDialog(this, getContext(), getTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dlg_ocr_select_language, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must stay paired with the bind in onCreateView.
        unbinder.unbind();
    }

    /** A full-screen transparent window; the card fades in once the fragment is visible. */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Dims what lies behind the window to 70 percent darkness; the transparent background
            // leaves only the card drawn.
            params.dimAmount = 0.7f;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Handler handler = new Handler();
        // The delay is 16 ms, about one frame at 60 frames per second, before showDialogRoot is
        // called through the runnable.
        handler.postDelayed(new OcrSelectLanguageVisibilityRunnable(this, handler, this::showDialogRoot), 16L);
    }

    private void showDialogRoot() {
        if (root == null) {
            // dismissed before it showed
            return;
        }
        // The fade must be armed before the visibility change, or the card appears at once.
        TransitionManager.beginDelayedTransition(root, new Fade(Fade.IN));
        dialogRoot.setVisibility(View.VISIBLE);
    }

    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction()
                .add(this, "ocr_select_language_dialog")
                .commitAllowingStateLoss();
    }

    void onClick() {
        // The dialog is dismissed first; then true asks OCRActivity to open its language list
        // rather than close it.
        dismissAllowingStateLoss();
        ((OCRActivity) getActivity()).onLanguageDialogClosed(true);
    }

    interface SelectVisibleCallback {
        void onVisible();
    }
}
