package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the tag-view library's chip: shows one tag, dark when selected, light when not. */
public class TagView extends TextView {

    /** Tag clicks: b = click, a(int, tag) = long click, a(int) = click on the tag's cross. */
    public interface a_2 {
        void b(int position, d_2 tag);

        void a(int position, d_2 tag);

        void a(int position);
    }

    final d_2 tag;

    TagView(Context context, d_2 tag) {
        super(context);
        this.tag = tag;
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER);
        refresh();
    }

    void refresh() {
        setText(tag.b);
        setBackgroundColor(tag.c ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0xE0, 0xE0, 0xE0));
        setTextColor(tag.c ? Color.WHITE : Color.BLACK);
    }
}
