package framework.core.base;

import h.a.a.b.c_2;
import h.a.a.e_2;

/** Stand-in for the Cicerone navigation library's router (not served). */
public class BaseService {
    private final e_2 navigatorHolder = new e_2();

    public e_2 getNavigatorHolder() {
        return navigatorHolder;
    }

    /** Navigates forward to the screen of the key, handing it the value. */
    public void putBoolean(String screenKey, boolean value) {
        navigatorHolder.execute(new c_2(screenKey, value));
    }
}
