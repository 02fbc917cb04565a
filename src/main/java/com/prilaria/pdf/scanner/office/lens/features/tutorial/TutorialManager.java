/*
 * showOnce decides whether the overlay appears and stores the shown flag before showing it. Once
 * the view is bound, the camera-ring positioning is posted through a
 * TutorialVisibilityRetryRunnable, with pointAtCamera as its action, instead of running inline.
 * Every fade goes through fade, which records its animator in animators so onDestroyView can
 * cancel any still running. onClick uses the closing flag so the exit fade starts once, and
 * dismissal happens when that fade ends.
 */
package com.prilaria.pdf.scanner.office.lens.features.tutorial;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's overlay the first time it opens after the first run: it dims the screen and
 * points at the camera button with a short text. A tap or Back closes it; a stored flag keeps it
 * from showing again.
 */
public class TutorialManager extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Passed with the fragment to AnimationEndListener when fade starts an animation; the close
     * path passes dismissAllowingStateLoss through it.
     */
    public interface AnimationFinishedCallback {
        void onAnimationFinished();
    }

    public interface DelayedAction {
        void run();
    }

    FrameLayout root;
    /**
     * Pixel margins that pointAtCamera keeps between the text and the root's sides and top, and
     * between the text and the ring.
     */
    int minSideTextMargin;
    int minTopTextMargin;
    int textsMargin;
    /**
     * Each animator fade has started, kept so onDestroyView can cancel those still running.
     */
    final List<Animator> animators = new ArrayList<>();

    /**
     * Carries the posted positioning work; onDestroyView empties its queue so nothing runs against
     * views that are gone.
     */
    private final Handler handler = new Handler();
    private Unbinder unbinder;
    /**
     * Set by the first close request, so a second tap or Back cannot start another exit fade.
     */
    private boolean closing;

    public static void showOnce(FragmentActivity activity) {
        // Nothing shows on the first run, or once the flag is set.
        if (AppPreferences.isFirstRun(activity) || AppPreferences.isTutorialShown(activity)) {
            return;
        }
        // The flag is written before the dialog is shown, so even an overlay closed at once counts
        // as shown.
        AppPreferences.setTutorialShown(activity, true);
        new TutorialManager().show(activity.getSupportFragmentManager(), "tutorial");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog reads getTheme.
        setStyle(STYLE_NO_FRAME, R.style.TutorialTheme);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built with this fragment, so Back reaches onClick with a null view, as the onClick
        // comment describes.
        return new TutorialBackKeyDialog(this, getContext(), getTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_tutorial, container, false);
        unbinder = ButterKnife.bind(this, view);
        root.setOnClickListener(this);
        // Posted rather than called now, because widths and screen positions read as zero until
        // the views are laid out.
        handler.post(new TutorialVisibilityRetryRunnable(this, handler, this::pointAtCamera));
        return view;
    }

    /** Rings the camera button, puts the text above it inside the margins, and fades both in. */
    private void pointAtCamera() {
        // The camera button belongs to the host activity's layout, not this dialog's.
        View camera = getActivity().findViewById(R.id.btn_camera);
        View ring = root.findViewById(R.id.tutorial_ring);
        View text = root.findViewById(R.id.tutorial_text);
        int[] at = new int[2];
        int[] origin = new int[2];
        camera.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        // The camera centre in the root's coordinates: camera at screen x 500 and width 100, root
        // at 0, gives centerX 550.
        float centerX = at[0] - origin[0] + camera.getWidth() / 2f;
        float centerY = at[1] - origin[1] + camera.getHeight() / 2f;
        ring.setX(centerX - ring.getWidth() / 2f);
        ring.setY(centerY - ring.getHeight() / 2f);
        float right = root.getWidth() - minSideTextMargin - text.getWidth();
        // The text is centred on the camera, then clamped: root width 1080, margin 32 and text
        // width 400 give right 648, so centerX 550 puts it at 350, while centerX 1000 would be
        // held at 648.
        text.setX(Math.max(minSideTextMargin, Math.min(centerX - text.getWidth() / 2f, right)));
        // The text sits textsMargin above the ring; near the top it is held at minTopTextMargin
        // and may then overlap the ring.
        text.setY(Math.max(minTopTextMargin, ring.getY() - textsMargin - text.getHeight()));
        fade(ring, 1f, null);
        fade(text, 1f, null);
    }

    private void fade(View view, float alpha, AnimationFinishedCallback callback) {
        // Animates from the view's current alpha to the target over 250 ms.
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha).setDuration(250);
        animator.addListener(new AnimationEndListener(this, callback));
        animators.add(animator);
        animator.start();
    }

    /** A tap, or Back (view null): the one step is done, so the overlay fades out and closes. */
    @Override
    public void onClick(View view) {
        if (closing) {
            return;
        }
        closing = true;
        // The whole overlay fades to transparent and is dismissed when that ends; the state-loss
        // variant still dismisses after the activity has saved its state.
        fade(root, 0f, this::dismissAllowingStateLoss);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, including the posted
        // positioning runnable.
        handler.removeCallbacksAndMessages(null);
        // The loop runs over a copy, so end callbacks fired by cancel cannot disturb it if they
        // change animators.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        super.onDestroyView();
        // The ButterKnife bindings are released last, after the animations that use the bound
        // views are stopped.
        unbinder.unbind();
    }
}
