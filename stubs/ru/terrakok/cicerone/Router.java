package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Forward;

/** Stand-in for the Cicerone navigation library's router (not served). */
public class Router {
    private final NavigatorHolder navigatorHolder = new NavigatorHolder();

    /**
     * Real Cicerone exposes the navigator holder from Cicerone, not Router.
     */
    public NavigatorHolder getNavigatorHolder() {
        return navigatorHolder;
    }

    /** Navigates forward to the screen of the key, handing it the data. */
    public void navigateTo(String screenKey, Object data) {
        navigatorHolder.execute(new Forward(screenKey, data));
    }
}
