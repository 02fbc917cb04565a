/*
 * Shows a full-screen delete confirmation with an optional cloud-delete checkbox and reports the
 * choice through two optional listeners. A caller builds it with newInstance, chains the listener
 * setters, then calls show. onCreateView binds the views and sets the checkbox's visibility from
 * the arguments. onResume sizes the window and polls until the fragment is visible, then moves the
 * card into place. Cancel, a root tap and the back key all end in onCancelClick, and the OK button
 * ends in onDeleteClick.
 */
package com.prilaria.pdf.scanner.office.lens.common.views;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilaria.pdf.scanner.office.lens.R;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;

public class DeleteDialogFragment extends AppCompatDialogFragment {

    AppCompatCheckBox deleteCloud;

    CardView dialogRoot;

    ConstraintLayout root;

    private Unbinder unbinder;

    /**
     * True until the first showDialogRoot run, so later resumes move the card without a
     * transition.
     */
    private boolean shouldAnimate = true;

    /**
     * Replaced in readArguments, which falls back to false when no arguments were set.
     */
    private boolean cloudDeleteRequested = true;

    private DeleteListener deleteListener;

    private CancelListener cancelListener;

    public static DeleteDialogFragment newInstance(boolean deleteCloud) {
        DeleteDialogFragment fragment = new DeleteDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("delete_cloud", deleteCloud);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        cloudDeleteRequested = arguments != null && arguments.getBoolean("delete_cloud", false);
    }

    private void updateCloudVisibility() {
        deleteCloud.setVisibility(cloudDeleteRequested ? View.VISIBLE : View.GONE);
    }

    private void setupWindow() {
        Dialog dlg = getDialog();
        Window window = dlg.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Fills the screen, dims what lies behind at 70 percent and clears the window
            // background so the layout itself supplies everything drawn.
            params.dimAmount = 0.7f;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void showDialogRoot() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        // Re-anchors the card's top edge to the parent's top; the change is built on a copy of the
        // current constraints and only takes effect at applyTo below.
        constraintSet.clear(R.id.dialog_root, ConstraintSet.TOP);
        constraintSet.connect(R.id.dialog_root, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);

        if (shouldAnimate) {
            TransitionSet transitionSet = new TransitionSet();
            ChangeBounds changeBounds = new ChangeBounds();
            Fade fade = new Fade(Fade.IN);
            transitionSet.setInterpolator(new FastOutSlowInInterpolator());
            transitionSet.addTarget(dialogRoot);
            transitionSet.setDuration(250L);
            transitionSet.addTransition(changeBounds);
            transitionSet.addTransition(fade);

            // Must start before applyTo so the transition records the old bounds; it then fades
            // the card in and moves it over 250 ms.
            TransitionManager.beginDelayedTransition(root, transitionSet);
        }

        constraintSet.applyTo(root);

        dialogRoot.setVisibility(View.VISIBLE);
        shouldAnimate = false;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Supplies DeleteDialog so the back key is routed to onCancelClick.
        return new DeleteDialog(this, getContext(), getTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dlg_delete, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Arguments are read after binding because updateCloudVisibility needs the bound checkbox.
        readArguments();
        updateCloudVisibility();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind would throw, so each call here must follow exactly one onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupWindow();
        // Defers the slide-in until isVisible is true; polling stops if the fragment is no longer
        // added.
        postWhenVisible(this::showDialogRoot);
    }

    public void show(FragmentManager fragmentManager) {
        // Committing with state loss allowed means showing after the host saved its state does not
        // throw.
        fragmentManager.beginTransaction()
                .add(this, "delete_dialog")
                .commitAllowingStateLoss();
    }

    /**
     * Reached from the Cancel button, a root tap and the back key; with no cancel listener set, it
     * only dismisses.
     */
    public void onCancelClick() {
        dismissAllowingStateLoss();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public void onDeleteClick() {
        dismissAllowingStateLoss();
        if (deleteListener != null) {
            // Passes the checkbox's checked state as read at this moment, whether or not the
            // checkbox is shown.
            deleteListener.onConfirm(deleteCloud.isChecked());
        }
    }

    // Waits until the fragment is visible before running the callback.
    private void postWhenVisible(VisibleCallback callback) {
        Handler handler = new Handler();
        // The runnable checks every 16 ms and runs the callback 16 ms after the first visible
        // check, so about 32 ms at the earliest.
        handler.postDelayed(new ShowWhenVisibleRunnable(this, handler, callback), 16);
    }

    /**
     * Both setters return this so they can be chained between newInstance and show.
     */
    public DeleteDialogFragment setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
        return this;
    }

    public DeleteDialogFragment setCancelListener(CancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public interface DeleteListener {
        void onConfirm(boolean deleteCloud);
    }

    public interface CancelListener {
        void onCancel();
    }

    interface VisibleCallback {
        void onReady();
    }

}
