/*
 * Contract through which the rate-us dialog reports a chosen star, a Play Store tap, sent feedback
 * and its own dismissal back to the host.
 */
package rate.us.lib.callback;

/** What the rate-us dialog tells its host. */
public interface RateUsListener {

    /** The user picked a star: 0 to 4, 4 being the best. */
    void onRated(int rating);

    /** The Google Play button was tapped; the dialog opens the store itself. */
    void onGooglePlayClicked();

    /** The feedback the user sent, trimmed (may be empty); the dialog has closed. */
    void onFeedbackSent(String feedback);

    void onDismissed();
}
