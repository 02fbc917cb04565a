package co.lujun.androidtagview;

/** Stand-in for the tag-view library's tag (a fork that is not served): its text and whether it is selected. */
public class d_2 {
    /** The flag the tag is made with. */
    public boolean a;
    /** The tag's text. */
    public String b;
    /** Whether the tag is selected. */
    public boolean c;

    public d_2(String text, boolean flag) {
        this.b = text;
        this.a = flag;
    }
}
