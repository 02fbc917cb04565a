package ru.terrakok.cicerone;

/** Stand-in for the Cicerone navigation library (not served): holds a router and its navigator holder. */
public class Cicerone<T extends Router> {
    private final T router;

    private Cicerone(T router) {
        this.router = router;
    }

    public static <T extends Router> Cicerone<T> create(T router) {
        return new Cicerone<>(router);
    }

    /** The router's navigator holder. */
    public NavigatorHolder getNavigatorHolder() {
        return router.getNavigatorHolder();
    }
}
