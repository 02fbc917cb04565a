/*
 * Shows a five-level rating prompt as a full-screen, transparent, dimmed dialog, and animates each
 * scene change with transitions-everywhere TransitionSets. showDialog checks a dismissed flag and
 * adds the fragment; onCreateView inflates and binds the views; onResume then queues the entry
 * scene through runWhenVisible. A click on a passive button goes through onRatingClicked to
 * showRating. showRating builds one set, starts it with beginDelayedTransition, and only then
 * calls applyRatingLayout, so those view changes are the ones animated. Rating 4 turns on a Play
 * Store button; lower ratings show a feedback field whose text submitFeedback stores before
 * switching to the thanks scene. currentRating, ratingInProgress, dismissPending, animator and
 * handler are shared by all these steps.
 */
package rateus.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

import util.log.Logger;
import rate.us.lib.R;
import rate.us.lib.callback.RateUsListener;

import java.util.ArrayList;
import java.util.List;

public final class RateUsDialog extends AppCompatDialogFragment {
    /**
     * Milliseconds. hideRatingViews uses it as the card shrink duration, and addBoundsChangeEnd
     * uses it as a start delay, so the icon hider starts growing only when the card has finished
     * shrinking.
     */
    private static final int HEIGHT_DECREASE_DURATION = 320;

    /**
     * Stays empty until showDialog sets it. openPlayStore appends it to both the market and the
     * web URL.
     */
    private String packageId = "";
    private TextView btnSendFeedback;
    private DrawableTextView btnRateGooglePlay;
    private View btnClose;
    private ImageView btnRate0Passive;
    private ImageView btnRate1Passive;
    private ImageView btnRate2Passive;
    private ImageView btnRate3Passive;
    private ImageView btnRate4Passive;
    private ImageView btnRate0Active;
    private ImageView btnRate1Active;
    private ImageView btnRate2Active;
    private ImageView btnRate3Active;
    private ImageView btnRate4Active;
    /**
     * Filled by bindViews in rating order, so index equals rating 0 to 4 in both lists. Many
     * methods index these lists by rating and depend on that order. Only the passive buttons get
     * click listeners and tags; the active ones are only shown, hidden, faded or scaled.
     */
    private List<View> passiveButtons = new ArrayList<>();
    private List<View> activeButtons = new ArrayList<>();
    private CardView cardDialog;
    private TextView textQuestion;
    private TextView thanksText;
    private Resources resources;
    private ConstraintLayout parentAll;
    private TextView rateUsMessage;
    private TextView textRate;
    private Circle circleFirst;
    private Circle circleSecond;
    private ImageView iconCircle;
    private View iconHider;
    private ImageView imageRate;
    private ViewGroup starsContainer;
    private View dividerHorizontal;
    private View feedbackFrame;
    AppCompatEditText feedbackField;
    View feedbackCursor;
    private String feedbackText;

    private RateUsListener listener;
    private boolean sceneShown = false;
    private boolean ratedFromDialog = false;
    /**
     * -1 means no rating chosen yet, otherwise 0 to 4. Only the last step of applyRatingLayout
     * writes it. While showRating runs it still holds the previous rating, which addButtonScale,
     * addPreviousButtonFades, adjustTopMargin and hideViewsForRating compare against.
     */
    int currentRating = -1;

    /**
     * Each of these custom texts falls back to a string resource while it is null; applyTexts and
     * getRatingText make that choice.
     */
    private String googlePlayText = null;
    private String feedbackButtonText = null;
    private String feedbackHint = null;
    private String ratingQuestionText = null;
    private String rating4Text = null;
    private String thanksLabel = null;

    /**
     * When false, hideRatingScene fades the close button in, and onTransitionEnd marks the dialog
     * as pending dismissal.
     */
    private boolean showRateButton = true;
    /**
     * Set when inflating the main layout runs out of memory. In that case no view fields are
     * bound, and onResume dismisses before any of them is used.
     */
    private boolean creationFailed = false;

    /**
     * The same instance is posted and removed, so removeCallbacks in cancelCursorBlink can
     * find it.
     */
    private Runnable showRunnable = new BlinkRunnable(this);

    /**
     * Held as fields so the very same instance can be detached from currentSet in onTransitionEnd.
     */
    private Transition.TransitionListener resetListener = new ResetTransitionListener(this);
    private Transition.TransitionListener releaseListener = new ReleaseTransitionListener(this);
    private Transition.TransitionListener refreshListener = new RefreshTransitionListener(this);
    private Transition.TransitionListener layoutListener = new LayoutTransitionListener(this);

    /**
     * Holds the one running pulse. startPulseAnimation cancels any earlier pulse before assigning
     * a new one.
     */
    private ValueAnimator animator;
    boolean animationStopped;
    /**
     * Assigned only in hideRatingScene; onTransitionEnd removes a listener from it when it is
     * non-null.
     */
    private TransitionSet currentSet;
    /**
     * Created lazily by scheduleCursorBlink on the thread that first calls it.
     */
    Handler handler;
    /**
     * Set by enableRating, and by onTransitionEnd when the rate button is off. dismissIfPending
     * and isDismissPending read it.
     */
    private boolean dismissPending;
    /**
     * True from a rating click until enableRating or onTransitionEnd clears it. While it is true,
     * canShowFeedback returns false.
     */
    private boolean ratingInProgress;

    /**
     * Must run after bindViews, because it writes into the bound views. The locals shadow the
     * fields, so a null field takes its resource default here but stays null. rating4Text is not
     * read here; getRatingText uses it.
     */
    private void applyTexts() {
        // Apply text
        String googlePlayText = this.googlePlayText;
        if (googlePlayText == null) {
            googlePlayText = getString(R.string.rateuslib_rate_us_googleplay);
        }
        btnRateGooglePlay.setText(googlePlayText);

        String feedbackButtonText = this.feedbackButtonText;
        if (feedbackButtonText == null) {
            feedbackButtonText = getString(R.string.rateuslib_send_feedback);
        }
        btnSendFeedback.setText(feedbackButtonText);

        String feedbackHint = this.feedbackHint;
        if (feedbackHint == null) {
            feedbackHint = getString(R.string.rateuslib_describe_why);
        }
        feedbackField.setHint(feedbackHint);

        String ratingQuestionText = this.ratingQuestionText;
        if (ratingQuestionText == null) {
            ratingQuestionText = getString(R.string.rateuslib_rate_question);
        }
        textQuestion.setText(ratingQuestionText);

        String thanksLabel = this.thanksLabel;
        if (thanksLabel == null) {
            thanksLabel = getString(R.string.rateuslib_thanks);
        }
        thanksText.setText(thanksLabel);
    }

    /**
     * True only when no rating animation is running, the field is not focused, the rating is below
     * 4 (this includes -1), and the field is visible. For example, after rating 2 with the field
     * unfocused this is true; after rating 4 it is false.
     */
    boolean canShowFeedback() {
        return !ratingInProgress && !feedbackField.isFocused() && currentRating < 4 && feedbackField.getVisibility() == View.VISIBLE;
    }

    /**
     * Passes true, so the listener also receives onDismissed.
     */
    void dismissIfPending() {
        if (dismissPending) {
            dismissDialog(true);
        }
    }

    /**
     * The listener hears about the click before any intent starts. The market: URI is tried first;
     * if no activity can handle it, the same packageId is opened as an https details page.
     */
    void openPlayStore() {
        // Notify the listener and open the app market if available
        if (listener != null) {
            listener.onGooglePlayClicked();
        }

        // Create intent
        Uri uri = Uri.parse("market://details?id=" + packageId);
        // ACTION_VIEW on the market URI; startActivity throws ActivityNotFoundException when
        // nothing on the device resolves it.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app was found, go to the default browser.
            Intent goToWeb = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)
            );
            startActivity(goToWeb);
        }
    }

    private void notifyDismissed() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Sends the trimmed text stored by submitFeedback. It is null if submitFeedback has not run.
     */
    void notifyFeedbackSent() {
        if (listener != null) {
            listener.onFeedbackSent(feedbackText);
        }
    }

    /**
     * Switches to the thanks scene. The views set INVISIBLE before beginDelayedTransition are
     * already hidden when the set captures its start state, so they vanish without animating. The
     * card height, the hider width and the circle visibility change after the call, so those
     * changes are animated.
     */
    private void hideRatingViews() {
        textRate.setVisibility(View.INVISIBLE);
        rateUsMessage.setVisibility(View.INVISIBLE);
        imageRate.setVisibility(View.INVISIBLE);
        starsContainer.setVisibility(View.INVISIBLE);
        btnRateGooglePlay.setVisibility(View.INVISIBLE);

        btnSendFeedback.setVisibility(View.INVISIBLE);
        feedbackField.setVisibility(View.INVISIBLE);
        feedbackFrame.setVisibility(View.INVISIBLE);
        dividerHorizontal.setVisibility(View.INVISIBLE);

        btnClose.setVisibility(View.INVISIBLE);

        setVisibilityFrom(activeButtons, View.INVISIBLE);
        setVisibilityFrom(passiveButtons, View.INVISIBLE);

        thanksText.setVisibility(View.VISIBLE);

        // Three timed parts: the card and close bounds change from 0 to 320 ms, the circle
        // rotation and fade from 0 to 480 ms, and the hider bounds change from 320 to 760 ms.
        TransitionSet set = new TransitionSet();
        addBoundsChange(set, 0, HEIGHT_DECREASE_DURATION);
        addCircleTransitions(set);
        addBoundsChangeEnd(set);

        ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams)
                cardDialog.getLayoutParams();
        cardParams.height = (int)
                resources.getDimension(R.dimen.rateuslib_scene_normal_size);
        // Half of the difference dimension; for example, a 40 px difference gives a 20 px top
        // margin.
        cardParams.topMargin = (int) (
                resources.getDimension(R.dimen.rateuslib_difference_between_screens) / 2);

        ConstraintLayout.LayoutParams hiderParams = (ConstraintLayout.LayoutParams)
                this.iconHider.getLayoutParams();
        // This width takes effect only at the later setLayoutParams call, after the transition has
        // begun, so boundsChangeEnd animates it.
        hiderParams.width = 1;

        set.addListener(layoutListener);
        TransitionManager.beginDelayedTransition(parentAll, set);
        cardDialog.setLayoutParams(cardParams);

        // Initial values.
        this.circleFirst.setRotation(350);
        this.circleFirst.setVisibility(View.VISIBLE);
        this.circleSecond.setVisibility(View.VISIBLE);
        this.iconCircle.setVisibility(View.VISIBLE);
        this.iconHider.setVisibility(View.VISIBLE);
        this.iconHider.setLayoutParams(hiderParams);
    }

    /**
     * Removing the pending callback before posting keeps at most one showRunnable queued; this
     * works because the same instance is reused. The first call only creates the handler, because
     * nothing can be queued yet.
     */
    private void scheduleCursorBlink() {
        if (this.handler == null) {
            this.handler = new Handler();
        } else {
            cancelCursorBlink();
        }
        this.handler.postDelayed(showRunnable, 500);
    }

    /**
     * Waits 1500 ms before the exit animation, leaving the thanks scene on screen for that long.
     */
    void closeAfterThanks() {
        runExitTransition(new HideTransitionListener(this), 1500);
    }

    /**
     * Entry scene. The card scales with overshoot and fades over 400 ms. The question and the
     * passive buttons fade in from 120 ms to 400 ms. Active buttons 0 to 3 fade in at 560, 800,
     * 1040 and 1280 ms, and active button 4 scales in at 1520 ms. sceneShown stops onResume from
     * playing this scene again.
     */
    void showRatingScene() {
        TransitionSet set = new TransitionSet();
        addScaleIn(set);
        addCardFade(set);
        addTextFade(set);
        addButtonScaleDelayed(set, 400);
        addActiveButtonFades(set, true, 400);
        set.addListener(resetListener);

        TransitionManager.beginDelayedTransition(parentAll, set);

        cardDialog.setVisibility(View.VISIBLE);
        textQuestion.setVisibility(View.VISIBLE);

        setVisibilityFrom(passiveButtons, View.VISIBLE);
        setVisibilityFrom(activeButtons, View.VISIBLE);
        sceneShown = true;
    }

    /**
     * Uses a shorter 750 ms delay than the thanks path before the exit animation.
     */
    void closeAfterRating() {
        runExitTransition(new DismissTransitionListener(this), 750);
    }

    /**
     * Fades active buttons 4 down to 0 out at 160, 400, 640, 880 and 1120 ms. Storing the set in
     * currentSet lets onTransitionEnd detach releaseListener from it.
     */
    void hideRatingScene() {
        TransitionSet set = new TransitionSet();
        addActiveButtonFades(set, false, 300);

        // Without a rate button, the close button fades in from 1260 ms to 1560 ms instead.
        if (!showRateButton) {
            addCloseFade(set);
        }

        set.addListener(releaseListener);
        currentSet = set;
        TransitionManager.beginDelayedTransition(parentAll, set);

        setVisibilityFrom(activeButtons, View.INVISIBLE);
        if (!showRateButton) btnClose.setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built with this fragment and its theme.
        return new BackPressDialog(this, getContext(), getTheme());
    }

    /**
     * Returns a blank layout on OutOfMemoryError instead of the rating layout. In that case
     * bindViews and applyTexts are skipped, and onResume dismisses the dialog.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Remove title
        if (getDialog().getWindow() != null) {
            // requestFeature must be called before the window content is set, which is why this
            // runs before the layout is inflated and returned.
            getDialog()
                    .getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Inflate content
        final View view;
        try {
            view = inflater.inflate(
                    R.layout.dialog_rate_us,
                    container,
                    false
            );
        } catch (OutOfMemoryError e) {
            Logger.logError(e);
            creationFailed = true;
            return inflater.inflate(
                    R.layout.empty,
                    container,
                    false
            );
        }

        // Forced left-to-right so that the left margins and paddings set in applyRatingLayout, and
        // the left-to-right order of buttons 0 to 4, stay the same in right-to-left locales.
        ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_LTR);

        bindViews(view);
        applyTexts();
        return view;
    }

    /**
     * Reached from the listener classes through the static bridge below. It clears
     * ratingInProgress and, when there is no rate button, sets dismissPending. If the pulse has
     * not been stopped and the user has not rated yet, it starts a pulse on passive button 4 with
     * scale 0.1, hideToShow true and active button 4 as the next view.
     */
    private void onTransitionEnd(Transition.TransitionListener listener) {
        if (currentSet != null) {
            currentSet.removeListener(listener);
        }

        ratingInProgress = false;
        if (!this.showRateButton) {
            dismissPending = true;
        }

        if (!animationStopped && !ratedFromDialog) {
            startPulseAnimation(btnRate4Passive, 0.1f, true, btnRate4Active);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dismisses with state loss, because onResume can run after the state has been saved.
        // Returning early keeps the unbound view fields from being touched.
        if (creationFailed) {
            // Dismiss dialog if not view created
            dismissAllowingStateLoss();
            return;
        }

        // Applied on every resume, so the full-screen transparent window is set up again whenever
        // the fragment comes back.
        setupWindow();

        // First resume: queue the entry scene. A later resume after a rating: queue the hide step.
        // A later resume without a rating does nothing more.
        if (!sceneShown) {
            runWhenVisible(new ShowStepCallback(this));
        } else if (ratedFromDialog) {
            runWhenVisible(new HideStepCallback(this));
        }
    }

    private void addCardFade(TransitionSet set) {
        Transition cardFade = new Fade(Fade.IN);
        cardFade.setDuration(400);
        cardFade.addTarget(cardDialog);
        cardFade.setInterpolator(new FastOutSlowInInterpolator());
        set.addTransition(cardFade);
    }

    private void addTextFade(TransitionSet set) {
        Transition textChange = new Fade(Fade.IN);
        textChange.addTarget(textQuestion);
        addTargets(passiveButtons, textChange);
        // Starts at 120 ms and lasts 280 ms, so it ends at 400 ms, together with the card fade and
        // scale.
        textChange.setStartDelay(40 * 3);
        textChange.setDuration(40 * 7);
        textChange.setInterpolator(new LinearInterpolator());
        set.addTransition(textChange);
    }

    private void addStarsFade(TransitionSet set, int delay) {
        // Fade with no mode argument, so it animates textRate and rateUsMessage whether they
        // appear or disappear.
        Transition stars = new Fade();
        stars.addTarget(textRate);
        stars.addTarget(rateUsMessage);
        stars.setDuration(200);
        stars.setStartDelay(delay);
        stars.setInterpolator(new LinearInterpolator());
        set.addTransition(stars);
    }

    // Scale for the whole card.
    @NonNull
    private void addScaleIn(TransitionSet set) {
        // An overshoot tension of 2.3 makes the card grow past full size before settling, over the
        // same 400 ms as the card fade.
        Transition scaleIn = new Scale();
        scaleIn.setInterpolator(new OvershootInterpolator(2.3f));
        scaleIn.addTarget(cardDialog);
        scaleIn.setDuration(400);
        set.addTransition(scaleIn);
    }

    /**
     * Does nothing until scheduleCursorBlink has created the handler. Only showRunnable is
     * removed.
     */
    private void cancelCursorBlink() {
        if (this.handler != null) {
            this.handler.removeCallbacks(showRunnable);
        }
    }

    private void cancelAnimator() {
        // ValueAnimator.end() runs the end listeners synchronously, and this flag is already set
        // when they run. Calling cancel() after end() leaves the animator stopped.
        this.animationStopped = true;

        if (this.animator != null) {
            this.animator.end();
            this.animator.cancel();
        }
    }

    /**
     * Runs at the end of showRating, after applyRatingLayout has already stored the new rating.
     * That is why the check below tests the rating just chosen. The cursor blink starts 500 ms
     * later.
     */
    void enableRating() {
        ratingInProgress = false;
        dismissPending = true;
        scheduleCursorBlink();

        // Pulse the Google Play button for the top rating
        if (currentRating == 4) {
            // No next view and hideToShow false: the pulse uses only the Play Store button itself.
            startPulseAnimation(btnRateGooglePlay, 0.1f, false, null);
        }
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background leaves only the card drawn over a 0.7 dim. The dim
            // value is written into the attributes, and matchWindowSize then applies them with
            // setAttributes.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().dimAmount = 0.7f;

            matchWindowSize(window);
        }
    }

    public boolean isDismissPending() {
        return this.dismissPending;
    }

    /**
     * The stored text is trimmed, so input made only of spaces becomes an empty string.
     * notifyFeedbackSent later reports this stored text.
     */
    public void submitFeedback() {
        // Add user feedback message
        this.feedbackText = feedbackField.getText().toString().trim();

        hideRatingViews();
    }

    private void addButtonScaleDelayed(TransitionSet set, int delay) {
        // Rate 4 button should be scaled.
        View toScale = activeButtons.get(4);
        Transition buttonScale4 = new Scale();
        buttonScale4.addTarget(toScale);
        buttonScale4.setDuration(60 * 8);
        buttonScale4.setStartDelay(delay + (40 * 8 * 3) + 160);
        buttonScale4.setInterpolator(new OvershootInterpolator(2.5f));
        set.addTransition(buttonScale4);
    }

    /**
     * Requires getContext() to be non-null, because resources are cached from it. Tags 0 to 4 are
     * what onRatingClicked reads as the rating, and list order must match them. All five passive
     * buttons share one RatingClickListener.
     */
    private void bindViews(View view) {
        resources = getContext().getResources();
        this.parentAll = view.findViewById(R.id.parent_all);
        this.cardDialog = view.findViewById(R.id.card_dialog);

        this.btnClose = view.findViewById(R.id.btn_close);

        this.btnRate0Passive = view.findViewById(R.id.btn_rate0_passive);
        this.btnRate1Passive = view.findViewById(R.id.btn_rate1_passive);
        this.btnRate2Passive = view.findViewById(R.id.btn_rate2_passive);
        this.btnRate3Passive = view.findViewById(R.id.btn_rate3_passive);
        this.btnRate4Passive = view.findViewById(R.id.btn_rate4_passive);

        this.btnRate0Active = view.findViewById(R.id.btn_rate0_active);
        this.btnRate1Active = view.findViewById(R.id.btn_rate1_active);
        this.btnRate2Active = view.findViewById(R.id.btn_rate2_active);
        this.btnRate3Active = view.findViewById(R.id.btn_rate3_active);
        this.btnRate4Active = view.findViewById(R.id.btn_rate4_active);

        btnRate0Passive.setTag(0);
        btnRate1Passive.setTag(1);
        btnRate2Passive.setTag(2);
        btnRate3Passive.setTag(3);
        btnRate4Passive.setTag(4);

        this.passiveButtons.add(btnRate0Passive);
        this.passiveButtons.add(btnRate1Passive);
        this.passiveButtons.add(btnRate2Passive);
        this.passiveButtons.add(btnRate3Passive);
        this.passiveButtons.add(btnRate4Passive);

        this.activeButtons.add(btnRate0Active);
        this.activeButtons.add(btnRate1Active);
        this.activeButtons.add(btnRate2Active);
        this.activeButtons.add(btnRate3Active);
        this.activeButtons.add(btnRate4Active);

        this.imageRate = view.findViewById(R.id.image_rate);
        this.starsContainer = view.findViewById(R.id.stars);

        this.textQuestion = view.findViewById(R.id.text_question);
        this.thanksText = view.findViewById(R.id.text_thanks);
        this.textRate = view.findViewById(R.id.text_rate);
        this.rateUsMessage = view.findViewById(R.id.rate_us_message);

        this.dividerHorizontal = view.findViewById(R.id.divider_horizontal);

        this.feedbackField = view.findViewById(R.id.field_feedback);
        this.feedbackFrame = view.findViewById(R.id.frame_feedback);
        this.feedbackCursor = view.findViewById(R.id.field_feedback_cursor);
        this.btnSendFeedback = view.findViewById(R.id.btn_send_feedback);

        this.btnRateGooglePlay = view.findViewById(R.id.btn_rate_google_play);
        this.circleFirst = view.findViewById(R.id.circle_first);
        this.circleSecond = view.findViewById(R.id.circle_second);
        this.iconCircle = view.findViewById(R.id.icon_circle);
        this.iconHider = view.findViewById(R.id.icon_hider);

        // A click listener on the root captures clicks outside the card.
        parentAll.setOnClickListener(new BackgroundClickListener(this));
        btnClose.setOnClickListener(new CloseClickListener(this));

        setClickListeners(passiveButtons, new RatingClickListener(this));

        btnRateGooglePlay.setOnClickListener(new GooglePlayClickListener(this));
        btnSendFeedback.setOnClickListener(new SendFeedbackClickListener(this));
    }

    /**
     * baseDelay = 100 + 150 × rating + 360 − 180. For rating 2 that is 580: the card resizes from
     * 580 to 940 ms, while the question and rating texts fade starting at 580. The feedback
     * controls and stars then start at 940. Rating 0 gives 280; rating 4 gives 880.
     */
    private void showRating(int rating) {
        int changeDuration = 360;
        int animationGap = 150;
        int activeButtonDelay = 100;
        int fadeOutDuration = 180;

        int baseDelay =
                activeButtonDelay + animationGap * rating + changeDuration - fadeOutDuration;

        boolean isExcellentRating = rating == 4;

        // Hide before animation
        TransitionManager.endTransitions(parentAll);
        // These views are hidden immediately, without animation, so they can animate back in when
        // applyRatingLayout shows them.
        hideViewsForRating(isExcellentRating);

        // Transition
        TransitionSet set = new TransitionSet();
        set.addListener(refreshListener);
        addPreviousButtonFades(rating, set);
        addCloseFade(set);
        addButtonScale(rating, set);
        addBoundsChange(set, baseDelay, changeDuration);

        addQuestionFadeOut(set, baseDelay);
        addStarsFade(set, baseDelay);

        baseDelay += changeDuration;

        addFeedbackFade(set, baseDelay);
        addStarsFadeScale(set, baseDelay);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                cardDialog.getLayoutParams();
        // Rating 4 uses the excellent size; every other rating uses the good size.
        layoutParams.height = (int) (isExcellentRating
                ? resources.getDimension(R.dimen.rateuslib_scene_big_size_excellent)
                : resources.getDimension(R.dimen.rateuslib_scene_big_size_good)
        );

        adjustTopMargin(layoutParams, isExcellentRating);
        textRate.setText(getRatingText(rating));

        // Must come before applyRatingLayout; the layout and visibility changes made after this
        // call are what the set animates.
        TransitionManager.beginDelayedTransition(parentAll, set);

        applyRatingLayout(rating, isExcellentRating, layoutParams);
        enableRating();
    }

    private void addQuestionFadeOut(TransitionSet set, int baseDelay) {
        Transition fadeOut = new Fade(Fade.OUT);
        fadeOut.addTarget(textQuestion);
        // Fades the question out over 200 ms, starting at baseDelay, while the card begins to
        // resize.
        fadeOut.setDuration(200);
        fadeOut.setStartDelay(baseDelay);
        fadeOut.setInterpolator(new LinearInterpolator());
        set.addTransition(fadeOut);
    }

    /**
     * Both views get a 440 ms overshoot scale and a 200 ms fade, starting together at baseDelay.
     * applyRatingLayout shows these views only for rating 4.
     */
    private void addStarsFadeScale(TransitionSet set, int baseDelay) {
        Transition starsScale = new Scale();
        starsScale.addTarget(imageRate);
        starsScale.addTarget(starsContainer);
        int duration = 40 * 11;
        starsScale.setDuration(duration);
        starsScale.setStartDelay(baseDelay);
        starsScale.setInterpolator(new OvershootInterpolator(2.5f));
        Transition starsFade = new Fade(Fade.IN);
        starsFade.addTarget(imageRate);
        starsFade.addTarget(starsContainer);
        starsFade.setDuration(200);
        starsFade.setStartDelay(baseDelay);
        starsFade.setInterpolator(new FastOutSlowInInterpolator());
        set.addTransition(starsScale);
        set.addTransition(starsFade);
    }

    private void addBoundsChangeEnd(TransitionSet set) {
        Transition boundsChangeEnd = new ChangeBounds();
        boundsChangeEnd.addTarget(iconHider);
        // Runs for 440 ms after the 320 ms card shrink.
        boundsChangeEnd.setDuration(40 * 11);
        boundsChangeEnd.setStartDelay(HEIGHT_DECREASE_DURATION);
        boundsChangeEnd.setInterpolator(new LinearInterpolator());
        set.addTransition(boundsChangeEnd);
    }

    private void addCloseFade(TransitionSet set) {
        Transition close = new Fade(Fade.IN);
        close.addTarget(btnClose);
        // Fades in from 1260 ms to 1560 ms, so the close button appears after the resize.
        close.setStartDelay(1260);
        close.setDuration(300);
        close.setInterpolator(new LinearInterpolator());
        set.addTransition(close);
    }

    /**
     * rating4Text overrides only rating 4. Rating 3 and any other value use answer3;
     * onRatingClicked has already rejected values outside 0 to 4.
     */
    private String getRatingText(int rating) {
        String text;
        switch (rating) {
            case 4:
                if (rating4Text != null) {
                    text = rating4Text;
                } else {
                    text = getString(R.string.rateuslib_rating_answer4);
                }
                break;
            case 2:
                text = getString(R.string.rateuslib_rating_answer2);
                break;
            case 1:
                text = getString(R.string.rateuslib_rating_answer1);
                break;
            case 0:
                text = getString(R.string.rateuslib_rating_answer0);
                break;
            default:
                text = getString(R.string.rateuslib_rating_answer3);
                break;
        }
        return text;
    }

    private void addButtonScale(int rating, TransitionSet set) {
        View buttonToScale = activeButtons.get(rating);
        Transition buttonScale = new Scale();
        buttonScale.addTarget(buttonToScale);
        buttonScale.setDuration(60 * 5);
        // Delay grows with the distance from the previous rating.
        int changeDelay;
        if (currentRating == -1) {
            changeDelay = rating;
        } else {
            changeDelay = Math.abs(currentRating - rating);
        }

        final int activeButtonDelay = 100;
        final int animationGap = 150;
        buttonScale.setStartDelay(activeButtonDelay + animationGap * changeDelay);
        buttonScale.setInterpolator(new OvershootInterpolator(2.5f));
        set.addTransition(buttonScale);
    }

    /**
     * Stops the pulse and hides the cursor. For rating 4, the feedback controls and the Play Store
     * button are hidden so they can fade back in. For other ratings, the star views and texts are
     * hidden. The Play Store button is also hidden when the previous rating was 4, so it fades
     * back in with its plain style.
     */
    private void hideViewsForRating(boolean isExcellentRating) {
        cancelAnimator();
        animationStopped = true;

        this.feedbackCursor.setVisibility(View.INVISIBLE);

        if (isExcellentRating) {
            feedbackField.setVisibility(View.INVISIBLE);
            feedbackFrame.setVisibility(View.INVISIBLE);
            this.btnRateGooglePlay.setVisibility(View.INVISIBLE);
        } else {
            imageRate.setVisibility(View.INVISIBLE);
            starsContainer.setVisibility(View.INVISIBLE);

            textRate.setVisibility(View.INVISIBLE);
            rateUsMessage.setVisibility(View.INVISIBLE);

            if (currentRating == 4) {
                this.btnRateGooglePlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The keyboard is hidden before the rating is read. Re-clicking the current rating returns
     * before the listener or the animation runs.
     */
    private void onRatingClicked(View view) {
        ratingInProgress = true;
        ratedFromDialog = true;

        // Hide keyboard
        KeyboardUtils.hideKeyboard(feedbackField);

        // Option clicked
        int rating = (Integer) view.getTag();

        // If user already rated same
        if (rating == currentRating) {
            return;
        }

        // Avoid bugs
        if (rating < 0 || rating > 4) {
            // bindViews only assigns tags 0 to 4, so any other value stops here, with the clicked
            // view in the message.
            throw new RuntimeException("Incorrect rating value: " +
                    rating + " click on " + view);
        }

        // Call callback
        if (this.listener != null) {
            // The listener hears the rating before the animation begins.
            this.listener.onRated(rating);
        }

        showRating(rating);
    }

    /**
     * Returns this, so calls can be chained. Set it before showing, because hideRatingScene and
     * onTransitionEnd read it.
     */
    public RateUsDialog setShowRateButton(boolean showRateButton) {
        this.showRateButton = showRateButton;
        return this;
    }

    /**
     * Covers the controls of both branches of applyRatingLayout; Fade only animates views whose
     * visibility actually changes.
     */
    private void addFeedbackFade(TransitionSet set, int baseDelay) {
        Transition feedbackFade = new Fade(Fade.IN);
        feedbackFade.addTarget(this.dividerHorizontal);
        feedbackFade.addTarget(this.btnSendFeedback);
        feedbackFade.addTarget(this.btnRateGooglePlay);
        feedbackFade.addTarget(feedbackField);
        feedbackFade.addTarget(feedbackFrame);
        feedbackFade.addTarget(feedbackCursor);

        int feedbackDuration = 150;
        feedbackFade.setDuration(feedbackDuration);
        feedbackFade.setStartDelay(baseDelay);
        feedbackFade.setInterpolator(new LinearInterpolator());
        set.addTransition(feedbackFade);
    }

    /**
     * Restores the scale on both axes to 1; the helper classes reach it through the static bridge.
     */
    private void resetScale(View view) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    private void matchWindowSize(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Creates a new Handler on the calling thread and gives it, with the action, to a PollRunnable
     * posted after 30 ms.
     */
    private void runWhenVisible(DelayedAction run) {
        Handler handler = new Handler();
        handler.postDelayed(new PollRunnable(this, handler, run), 30);
    }

    /**
     * Appearing covers indexes 0 to 3, because itemCount is 4; button 4 is scaled separately in
     * showRatingScene. Hiding covers indexes 4 down to 0, all five, at 160 + 240 × step ms.
     * Example: button 4 at 160 ms, button 0 at 1120 ms.
     */
    private void addActiveButtonFades(TransitionSet set, boolean show, int startDelay) {
        final int itemCount = 4;
        int angleDelay = 160;
        int fadeDuration = 240;

        if (show) {
            // Appear
            int index = 0; // Loop by children.
            while (index < itemCount) {
                Transition fadeAnimation = new Fade(Fade.IN);
                fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeAnimation.setStartDelay(startDelay + angleDelay + (fadeDuration * index));
                fadeAnimation.setDuration(fadeDuration);
                fadeAnimation.addTarget(activeButtons.get(index));
                set.addTransition(fadeAnimation);
                index += 1;
            }
        } else {
            // Hide
            int index = itemCount; // Loop by children.
            int calculateDelay = 0;
            while (index > -1) {
                Transition fadeAnimation = new Fade(Fade.OUT);
                fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeAnimation.setStartDelay(angleDelay + (fadeDuration * calculateDelay));
                fadeAnimation.setDuration(fadeDuration);
                fadeAnimation.addTarget(activeButtons.get(index));
                set.addTransition(fadeAnimation);
                index -= 1;
                calculateDelay += 1;
            }
        }
    }

    /**
     * Rising from a lower or no rating shows active buttons 0 through rating; for example, from -1
     * to 2 it shows 0, 1 and 2. Falling hides rating + 1 through currentRating; for example, from
     * 3 to 1 it hides 2 and 3. currentRating is written last, so every earlier comparison uses the
     * previous rating.
     */
    private void applyRatingLayout(int rating, boolean isExcellentRating,
                                   ConstraintLayout.LayoutParams layoutParams) {
        if (currentRating < rating) {
            this.setVisibilityRange(activeButtons, rating + 1, View.VISIBLE);
        } else {
            this.setVisibilityBetween(activeButtons, rating + 1, currentRating + 1, View.INVISIBLE);
        }

        this.textQuestion.setVisibility(View.INVISIBLE);
        this.btnClose.setVisibility(View.VISIBLE);

        this.cardDialog.setLayoutParams(layoutParams);
        this.btnRateGooglePlay.setVisibility(View.VISIBLE);

        if (isExcellentRating) {
            this.dividerHorizontal.setVisibility(View.INVISIBLE);

            ConstraintLayout.LayoutParams googleParams = (ConstraintLayout.LayoutParams)
                    this.btnRateGooglePlay.getLayoutParams();

            int sideDifference = (int) resources.getDimension(R.dimen.rateuslib_google_side);
            int paddingLeft = (int) resources.getDimension(R.dimen.rateuslib_padding_text);

            // These margins are added to the current values, whereas the other branch assigns
            // absolute values and so restores the plain layout.
            googleParams.leftMargin += sideDifference;
            googleParams.goneRightMargin += sideDifference;
            googleParams.bottomMargin += (int)
                    resources.getDimension(R.dimen.rateuslib_google_bottom);

            VectorDrawableCompat gplayIcon = VectorDrawableCompat.create(getResources(),
                    R.drawable.ic_play_store_icon, null);

            this.btnRateGooglePlay.setCompoundDrawablesWithIntrinsicBounds(gplayIcon, null,
                    null, null);

            // The left padding is doubled to make room for the Play Store icon.
            this.btnRateGooglePlay.setPadding(paddingLeft * 2, 0, paddingLeft, 0);
            this.btnRateGooglePlay.setLayoutParams(googleParams);

            this.btnRateGooglePlay.setBackground(resources.getDrawable(
                    R.drawable.rate_btn_background));

            this.btnRateGooglePlay.setTextColor(resources.getColor(R.color.rateuslib_white));

            imageRate.setVisibility(View.VISIBLE);
            starsContainer.setVisibility(View.VISIBLE);

            textRate.setVisibility(View.VISIBLE);
            rateUsMessage.setVisibility(View.VISIBLE);

            // GONE rather than INVISIBLE, so the send button takes no space in the excellent
            // layout.
            btnSendFeedback.setVisibility(View.GONE);
        } else {
            this.dividerHorizontal.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams googleParams = (ConstraintLayout.LayoutParams)
                    this.btnRateGooglePlay.getLayoutParams();

            int dialogMargin = (int) resources.getDimension(R.dimen.rateuslib_dialog_margin_side);
            int paddingLeft = (int) resources.getDimension(R.dimen.rateuslib_padding_text);
            googleParams.leftMargin = dialogMargin;
            googleParams.goneRightMargin = dialogMargin;
            googleParams.bottomMargin = 0;

            this.btnRateGooglePlay.setCompoundDrawables(null, null, null, null);
            this.btnRateGooglePlay.setPadding(paddingLeft, 0, paddingLeft, 0);
            this.btnRateGooglePlay.setLayoutParams(googleParams);

            this.btnRateGooglePlay.setBackground(null);
            this.btnRateGooglePlay.setTextColor(resources.getColor(R.color.rateuslib_text_color));

            feedbackField.setVisibility(View.VISIBLE);
            feedbackFrame.setVisibility(View.VISIBLE);
            this.btnSendFeedback.setVisibility(View.VISIBLE);
        }
        currentRating = rating;
    }

    /**
     * Moving to 4 from a lower rating zeroes the top margin; a first rating of 4 leaves it
     * unchanged. Moving to a lower rating from no rating or from 4 sets it to the full difference;
     * moving between lower ratings leaves it as it is.
     */
    private void adjustTopMargin(ConstraintLayout.LayoutParams cardParams,
                                 boolean isExcellentRating) {
        if (isExcellentRating) {
            if (currentRating != -1 && currentRating != 4) {
                cardParams.topMargin = 0;
            }
        } else if (currentRating == -1 || currentRating == 4) {
            cardParams.topMargin = (int)
                    resources.getDimension(R.dimen.rateuslib_difference_between_screens);
        }
    }

    // Executed when direct click on passive (show) buttons.
    private void addPreviousButtonFades(int rating, TransitionSet set) {
        // On a first or rising rating, buttons from the previous rating (or from 0) up to rating −
        // 1 fade in, each for 150 ms, at 100, 250, 400 ms and so on. For example, going from 1 to
        // 4 targets 1, 2 and 3.
        if (currentRating == -1 || currentRating < rating) {
            int toHide = currentRating == -1 ? 0 : currentRating;
            int calculateDelay = 0;
            while (toHide < rating) {
                Transition activeButtonDisappear = new Fade(Fade.IN);
                activeButtonDisappear.setInterpolator(new AccelerateDecelerateInterpolator());

                activeButtonDisappear.setStartDelay(100 + (150 * calculateDelay));
                activeButtonDisappear.setDuration(150);

                activeButtonDisappear.addTarget(activeButtons.get(toHide));
                set.addTransition(activeButtonDisappear);

                toHide += 1;
                calculateDelay += 1;
            }
        } else {
            // On a falling rating, buttons from currentRating down to 0 fade out at 100, 250, 400,
            // 550 ms and so on.
            int toShow = currentRating;
            int calculateDelay = 0;
            while (toShow > -1) {
                Transition activeButtonDisappear = new Fade(Fade.OUT);
                activeButtonDisappear.setInterpolator(new AccelerateDecelerateInterpolator());

                activeButtonDisappear.setStartDelay(100 + (150 * calculateDelay));
                activeButtonDisappear.setDuration(150);

                activeButtonDisappear.addTarget(activeButtons.get(toShow));
                set.addTransition(activeButtonDisappear);

                toShow -= 1;
                calculateDelay += 1;
            }
        }
    }

    /**
     * Both the card and the close button move or resize linearly with the same delay and duration.
     */
    private void addBoundsChange(TransitionSet set, int delay, int duration) {
        Transition boundsChange = new ChangeBounds();
        boundsChange.addTarget(cardDialog);
        boundsChange.addTarget(btnClose);
        boundsChange.setInterpolator(new LinearInterpolator());
        boundsChange.setDuration(duration);
        boundsChange.setStartDelay(delay);
        set.addTransition(boundsChange);
    }

    private void addCircleTransitions(TransitionSet set) {
        this.circleSecond.setAngle(360);

        // 480 ms. The second circle fades in during the last third, from 320 ms to 480 ms, while
        // both circles rotate linearly over the full duration.
        final int duration = 60 * 8;

        Transition angleChange = new com.transitionseverywhere.Rotate();
        angleChange.setDuration(duration);
        angleChange.addTarget(this.circleFirst);
        angleChange.addTarget(this.circleSecond);
        angleChange.setStartDelay(0);
        angleChange.setInterpolator(new LinearInterpolator());

        Transition circleHide = new Fade(Fade.IN);
        circleHide.addTarget(this.circleSecond);
        circleHide.setDuration(duration / 3);
        circleHide.setStartDelay(duration / 3 * 2);
        circleHide.setInterpolator(new LinearInterpolator());
        set.addTransition(circleHide);
        set.addTransition(angleChange);
    }

    /**
     * Callers pass 1500 from closeAfterThanks and 750 from closeAfterRating. Every view in the
     * card is hidden after beginDelayedTransition, so nothing from the previous scene stays visible.
     */
    private void runExitTransition(Transition.TransitionListener onEnd, int delay) {
        Transition fadeCard = new Fade(Fade.OUT);
        // Excluding the card's children keeps this 100 ms fade from acting on each child view one
        // by one.
        fadeCard.excludeChildren(cardDialog, true);
        fadeCard.setDuration(100);
        fadeCard.setInterpolator(new FastOutLinearInInterpolator());

        // Scales the card down toward 0.2 over 400 ms.
        Transition scaleCard = new Scale(0.2f);
        scaleCard.addTarget(cardDialog);
        scaleCard.setDuration(400);
        scaleCard.setInterpolator(new AnticipateInterpolator());

        // It has no targets, so it applies to every view under parentAll whose visibility changes.
        Transition fadeBackground = new Fade(Fade.OUT);
        fadeBackground.setDuration(400);

        scaleCard.setInterpolator(new AccelerateInterpolator());

        TransitionSet backgroundSet = new TransitionSet();
        // All three start together after the delay chosen by the caller.
        backgroundSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        backgroundSet.setStartDelay(delay);
        backgroundSet.addTransition(scaleCard);
        backgroundSet.addTransition(fadeCard);
        backgroundSet.addTransition(fadeBackground);
        // The caller's listener runs once this set ends.
        backgroundSet.addListener(onEnd);

        TransitionManager.beginDelayedTransition(parentAll, backgroundSet);
        cardDialog.setVisibility(View.INVISIBLE);

        thanksText.setVisibility(View.INVISIBLE);
        iconCircle.setVisibility(View.INVISIBLE);
        iconHider.setVisibility(View.INVISIBLE);
        circleFirst.setVisibility(View.INVISIBLE);
        circleSecond.setVisibility(View.INVISIBLE);

        textRate.setVisibility(View.INVISIBLE);
        rateUsMessage.setVisibility(View.INVISIBLE);
        imageRate.setVisibility(View.INVISIBLE);
        starsContainer.setVisibility(View.INVISIBLE);

        // A send button that is already GONE stays GONE, so it still takes no space.
        btnSendFeedback.setVisibility(btnSendFeedback.getVisibility() == View.GONE
                ? View.GONE : View.INVISIBLE);
        feedbackField.setVisibility(View.INVISIBLE);
        feedbackFrame.setVisibility(View.INVISIBLE);
        this.btnRateGooglePlay.setVisibility(View.INVISIBLE);
        this.dividerHorizontal.setVisibility(View.INVISIBLE);
        this.btnClose.setVisibility(View.INVISIBLE);

        setVisibilityFrom(this.activeButtons, View.INVISIBLE);
        setVisibilityFrom(this.passiveButtons, View.INVISIBLE);
    }

    /**
     * Applies the visibility to the whole list, from index 0 to size − 1.
     */
    private void setVisibilityFrom(List<View> views, int visibility) {
        setVisibilityRange(views, views.size(), visibility);
    }

    /**
     * Half-open range from to to − 1; nothing happens when from is at least to.
     */
    private void setVisibilityBetween(List<View> views, int from, int to, int visibility) {
        int i = from;
        while (i < to) {
            View currentButton = views.get(i);
            currentButton.setVisibility(visibility);
            i += 1;
        }
    }

    /**
     * Indexes 0 to to − 1; for example, to = rating + 1 covers buttons 0 through rating.
     */
    private void setVisibilityRange(List<View> views, int to, int visibility) {
        int i = 0;
        while (i < to) {
            View currentButton = views.get(i);
            currentButton.setVisibility(visibility);
            i += 1;
        }
    }

    private void setClickListeners(List<View> views, View.OnClickListener onClickListener) {
        for (View currentButton : views) {
            currentButton.setOnClickListener(onClickListener);
        }
    }

    private void addTargets(List<View> views, Transition transition) {
        for (View currentButton : views) {
            transition.addTarget(currentButton);
        }
    }

    /**
     * Cancels any earlier pulse first, so only one animator runs at a time, then clears the
     * stopped flag. Start and end values are both 1, so the animated value comes entirely from the
     * PulseEvaluator built with scale. It repeats every 2000 ms until cancelAnimator runs.
     */
    private void startPulseAnimation(final View targetView, float scale,
                                     final boolean hideToShow, final View next) {
        cancelAnimator();
        animationStopped = false;

        animator = ValueAnimator.ofFloat(1f, 1f);
        animator.setDuration(2000);
        animator.setEvaluator(new PulseEvaluator(this, scale));

        animator.addListener(new VisibilityAnimatorListener(this, hideToShow, next, targetView));
        animator.addUpdateListener(
                new ScaleAnimatorUpdateListener(this, targetView, hideToShow, next, scale));

        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * The pulse and the cursor blink are stopped before dismissing, so no queued work acts on the
     * dismissed views. dismissAllowingStateLoss also works after the state has been saved. The
     * callbacks flag decides whether the listener gets onDismissed.
     */
    public void dismissDialog(boolean callbacks) {
        // Dispose visual effects
        cancelAnimator();
        cancelCursorBlink();

        super.dismissAllowingStateLoss();

        if (callbacks) {
            notifyDismissed();
        }
    }

    public RateUsDialog setListener(RateUsListener callbacks) {
        this.listener = callbacks;
        return this;
    }

    /**
     * Reads the flag from the DismissStore obtained for the given context.
     */
    public static boolean wasDismissed(Context context) {
        DismissStore store = DismissStore.of(context);
        return store.wasDismissed();
    }

    public static void setDismissed(Context context, boolean dismissed) {
        DismissStore store = DismissStore.of(context);
        store.setDismissed(dismissed);
    }

    /**
     * Returns without showing when the dismissed flag is set. packageId is stored before the
     * fragment is added. The transaction commits with state loss allowed and the tag
     * "rate_us_dialog".
     */
    public void showDialog(Context context, FragmentManager fragmentManager, String packageId) {
        if (wasDismissed(context)) return;
        this.packageId = packageId;
        fragmentManager.beginTransaction().add(this, "rate_us_dialog").commitAllowingStateLoss();
    }

    // The helper classes reach these three private steps through the class.
    static void onTransitionEnd(RateUsDialog owner, Transition.TransitionListener listener) {
        owner.onTransitionEnd(listener);
    }

    static void onRatingClicked(RateUsDialog owner, View view) {
        owner.onRatingClicked(view);
    }

    static void resetScale(RateUsDialog owner, View view) {
        owner.resetScale(view);
    }

    /**
     * The step type passed to runWhenVisible; this class passes ShowStepCallback and
     * HideStepCallback.
     */
    interface DelayedAction {
        void run();
    }
}
