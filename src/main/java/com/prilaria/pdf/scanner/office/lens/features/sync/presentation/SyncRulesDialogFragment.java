/*
 * Full-screen dialog fragment that shows a sync rules card and records that the user accepted it.
 * OK and the back key both end in onClick, which stores the flag, dismisses and then notifies the
 * optional listener. Each resume stretches and dims the window, then a retry runnable waits until
 * the fragment is visible before animateIn moves the card to the top. The root and card fields are
 * filled by the view binding during onCreateView and must exist before animateIn runs.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.presentation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;

public class SyncRulesDialogFragment extends AppCompatDialogFragment {
    private Context context;
    /**
     * Cleared by the first animateIn, so a later resume snaps the card into place without
     * replaying the transition.
     */
    private boolean shouldAnimate = true;

    /**
     * Set by the view binding in onCreateView and nulled by its unbind; package-private so the
     * binding can write them.
     */
    ConstraintLayout root;
    CardView dialogRoot;
    private DismissListener listener;

    public static SyncRulesDialogFragment newInstance() {
        return new SyncRulesDialogFragment();
    }

    private void configureWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Both sizes fill the screen so the root layout can place the card itself, and 0.7
            // dims the activity behind.
            attributes.dimAmount = 0.7f;
            window.setAttributes(attributes);
            // Transparent so only the card draws, not the dialog's own background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    // Pins the card to the top of the root; only the first call animates it in.
    private void animateIn() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        constraintSet.clear(R.id.dialog_root, ConstraintSet.TOP);
        constraintSet.connect(R.id.dialog_root, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        if (shouldAnimate) {
            TransitionSet transition = new TransitionSet();
            ChangeBounds changeBounds = new ChangeBounds();
            Fade fade = new Fade(Fade.IN);
            transition.setInterpolator(new FastOutSlowInInterpolator());
            transition.addTarget(dialogRoot);
            transition.setDuration(250L);
            transition.addTransition(changeBounds);
            transition.addTransition(fade);
            // Must come before applyTo so the constraint and visibility changes are captured and
            // animated over 250 ms.
            TransitionManager.beginDelayedTransition(root, transition);
        }
        constraintSet.applyTo(root);
        dialogRoot.setVisibility(View.VISIBLE);
        shouldAnimate = false;
    }

    public void show(FragmentActivity activity) {
        // Allowing state loss keeps show from throwing after the activity has saved its state, at
        // the cost that the add may be lost.
        activity.getSupportFragmentManager().beginTransaction().add(this, "sync_rules").commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onClick() {
        // Stored before dismissing, so the flag is set whether OK or back triggered it.
        AppPreferences.setSyncRulesAccepted(context, true);
        dismissAllowingStateLoss();
        DismissListener listener = this.listener;
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BackKeyDialog(this, getContext(), getTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_sync_rules, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        configureWindow();
        // Deferred because the fragment is not yet reported visible during onResume; the card
        // stays at its inflated position until then.
        postWhenVisible(this::animateIn);
    }

    // Runs the action once the fragment has become visible.
    private void postWhenVisible(VisibleAction action) {
        Handler handler = new Handler();
        handler.postDelayed(new VisibilityRetryRunnable(this, handler, action), 16L);
    }

    /**
     * Returns this for chaining, as in newInstance().setDismissListener(l).show(activity).
     */
    public SyncRulesDialogFragment setDismissListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    public interface DismissListener {
        void onDismissed();
    }

    interface VisibleAction {
        void runVisible();
    }
}
