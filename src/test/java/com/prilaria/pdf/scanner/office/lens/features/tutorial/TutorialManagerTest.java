/*
 * Checks the first-run tutorial overlay on the main screen. openMain builds MainActivity and lets
 * about a second of frames pass, then looks up the fragment tagged "tutorial". Because the
 * choreographer is paused in setUp, frames only arrive as settle advances the clock, so the
 * overlay's wait-for-window and fade steps finish before anything is asserted. The tests cover
 * four things: the overlay only appears once the first-run flag is cleared, its ring centres on
 * the camera button, a tap or Back removes it, and it is not shown a second time.
 */
package com.prilaria.pdf.scanner.office.lens.features.tutorial;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class TutorialManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Fresh application graph per test, so preferences and singletons from an earlier test do
        // not leak in.
        AppGraph.rebuild();
        // With frames paused, the overlay's animations advance only when settle steps the clock,
        // which keeps the timing deterministic.
        ShadowChoreographer.setPaused(true);
    }

    /** About a second: the overlay waits for its window, then fades (each step of the clock brings a frame). */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

    /** Opens the main screen and returns its tutorial, or null. */
    private TutorialManager openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return (TutorialManager) main.getSupportFragmentManager().findFragmentByTag("tutorial");
    }

    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen centre of a view: a 100 x 40 view at (10, 200) gives (60, 220).
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    @Test
    public void showsOnceOnTheFirstMainScreenAfterTheFirstRunPointingAtCameraAndATapClosesIt() {
        // While the first-run flag is still set, the main screen adds no tutorial fragment.
        assertNull(openMain());
        AppPreferences.setFirstRun(app, false);

        TutorialManager tutorial = openMain();
        assertTrue(tutorial.getDialog().isShowing());
        View text = tutorial.root.findViewById(R.id.tutorial_text);
        assertEquals(1f, text.getAlpha(), 0f);
        int[] ring = center(tutorial.root.findViewById(R.id.tutorial_ring));
        int[] camera = center(tutorial.getActivity().findViewById(R.id.btn_camera));
        assertEquals(camera[0], ring[0], 1);
        assertEquals(camera[1], ring[1], 1);
        // The text's bottom edge must sit above the ring's centre, i.e. the caption is placed over
        // the highlighted button.
        assertTrue(text.getY() + text.getHeight() < ring[1]);

        click(tutorial.root);
        settle();
        assertFalse(tutorial.isAdded());
        // A second visit after dismissal finds no tutorial, so it shows once.
        assertNull(openMain());
    }

    @Test
    public void backClosesIt() {
        AppPreferences.setFirstRun(app, false);
        TutorialManager tutorial = openMain();
        // Back reaches the overlay through its dialog, the same path a hardware Back would take.
        tutorial.getDialog().onBackPressed();
        settle();
        assertFalse(tutorial.isAdded());
    }
}
