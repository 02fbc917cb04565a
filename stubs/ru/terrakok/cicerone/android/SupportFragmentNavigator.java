package ru.terrakok.cicerone.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;

/**
 * Stand-in for the Cicerone navigation library (not served): a navigator that shows the screen
 * of a forward command as a fragment in a container.
 */
public abstract class SupportFragmentNavigator implements Navigator {
    private final FragmentManager fragmentManager;
    private final int containerId;

    public SupportFragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void applyCommand(Command command) {
        // Only Forward is handled here and a null fragment is silently skipped; real Cicerone also
        // handles Back, BackTo, Replace and SystemMessage, and throws for an unknown screen.
        if (command instanceof Forward) {
            Fragment fragment = createFragment(((Forward) command).getScreenKey(), ((Forward) command).getTransitionData());
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
            }
        }
    }

    /** Shows a message to the user. */
    protected abstract void showSystemMessage(String message);

    /** The fragment of a screen key, or null. */
    protected abstract Fragment createFragment(String screenKey, Object data);
}
