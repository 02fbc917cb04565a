/*
 * Lays children out in rows inside its padding, wrapping a child that would pass the inner width,
 * with a 4 dp gap after each child and below each row. Tags are listed apart from other children,
 * so click positions, getTagAt, updateTag and removeTag count only tags. updateTag ignores its tag
 * argument and redraws the stored one.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tag-view library's container: lays its children out in wrapped rows inside its
 * padding. Tags
 * are counted apart from other children (such as an input field), so a tag's position is its
 * index among the tags.
 */
public class TagContainerLayout extends ViewGroup {

    private final List<TagView> tagViews = new ArrayList<>();
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    /** Adds a tag at the end. */
    public void addTag(Tag tag) {
        TagView view = new TagView(getContext(), tag);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onTagClick(tagViews.indexOf(view), view.tag);
        });
        view.setOnLongClickListener(v -> {
            if (listener != null) listener.onTagLongClick(tagViews.indexOf(view), view.tag);
            return true;
        });
        tagViews.add(view);
        addView(view);
    }

    /** The tag at a position. */
    public Tag getTagAt(int position) {
        return tagViews.get(position).tag;
    }

    /** Shows the tag's current state at a position. */
    public void updateTag(Tag tag, int position) {
        tagViews.get(position).refresh();
    }

    /** Removes the tag at a position. */
    public void removeTag(int position) {
        removeView(tagViews.remove(position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + gap());
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > r - l - getPaddingLeft() - getPaddingRight()) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + gap());
        }
    }

    private int gap() {
        return (int) (4 * getResources().getDisplayMetrics().density);
    }
}
