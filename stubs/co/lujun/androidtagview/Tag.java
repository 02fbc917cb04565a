/*
 * Holds a tag's text, flag and selected state.
 */
package co.lujun.androidtagview;

/** Stand-in for the tag-view library's tag (a fork that is not served): its text and whether it is selected. */
public class Tag {
    /** The flag the tag is made with. */
    public boolean flag;
    /** The tag's text. */
    public String text;
    /** Whether the tag is selected. */
    public boolean selected;

    public Tag(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
