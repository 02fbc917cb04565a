/*
 * Shows a tag's text, blue with white text when selected, else grey with black; refresh redraws
 * it.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the tag-view library's chip: shows one tag, dark when selected, light when not. */
public class TagView extends TextView {

    /** Tag clicks: a click, a long click, a click on the tag's cross. */
    public interface OnTagClickListener {
        void onTagClick(int position, Tag tag);

        void onTagLongClick(int position, Tag tag);

        void onTagCrossClick(int position);
    }

    final Tag tag;

    TagView(Context context, Tag tag) {
        super(context);
        this.tag = tag;
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER);
        refresh();
    }

    void refresh() {
        setText(tag.text);
        setBackgroundColor(tag.selected ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0xE0, 0xE0, 0xE0));
        setTextColor(tag.selected ? Color.WHITE : Color.BLACK);
    }
}
