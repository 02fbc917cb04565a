package h.a.a.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import h.a.a.b.b_2;
import h.a.a.b.c_2;
import h.a.a.d_2;

/**
 * Stand-in for the Cicerone navigation library (not served): a navigator that shows the screen
 * of a forward command as a fragment in a container.
 */
public abstract class a_2 implements d_2 {
    private final FragmentManager fragmentManager;
    private final int containerId;

    public a_2(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void a(b_2 command) {
        if (command instanceof c_2) {
            Fragment fragment = a(((c_2) command).a(), ((c_2) command).b());
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
            }
        }
    }

    /** Shows a message to the user. */
    protected abstract void b(String message);

    /** The fragment of a screen key, or null. */
    protected abstract Fragment a(String screenKey, Object data);
}
