package h.a.a;

import framework.core.base.BaseService;

/** Stand-in for the Cicerone navigation library (not served): holds a router and its navigator holder. */
public class b_2<T extends BaseService> {
    private final T router;

    private b_2(T router) {
        this.router = router;
    }

    public static <T extends BaseService> b_2<T> a(T router) {
        return new b_2<>(router);
    }

    /** The router's navigator holder. */
    public e_2 a() {
        return router.getNavigatorHolder();
    }
}
