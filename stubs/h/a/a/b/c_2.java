package h.a.a.b;

/** Stand-in for the Cicerone navigation library (not served): "go forward to a screen". */
public class c_2 implements b_2 {
    private final String screenKey;
    private final Object data;

    public c_2(String screenKey, Object data) {
        this.screenKey = screenKey;
        this.data = data;
    }

    /** The screen's key. */
    public String a() {
        return screenKey;
    }

    /** The data handed to the screen. */
    public Object b() {
        return data;
    }
}
