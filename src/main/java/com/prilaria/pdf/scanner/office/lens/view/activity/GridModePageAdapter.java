package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.model.Document;

/** The grid's tiles: each page's thumbnail, number and drag handle; the placeholder last is empty. */
class GridModePageAdapter extends RecyclerView.Adapter<GridModePageAdapter.PageHolder> {

    private final GridModeActivity activity;

    GridModePageAdapter(GridModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_page, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        boolean placeholder = position == getItemCount() - 1;
        Document page = activity.documents.get(position);
        Bitmap image = null;
        if (!placeholder) {
            image = !TextUtils.isEmpty(page.thumb) ? BitmapFactory.decodeFile(page.thumb)
                    : BitmapUtils.createThumbnail(BitmapUtils.decodeFile(activity, GridModeActivity.imageOf(page)));
        }
        holder.image.setImageBitmap(image);
        holder.number.setText(placeholder ? "" : String.valueOf(position + 1));
        holder.handle.setVisibility(placeholder ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setOnClickListener(placeholder ? null : view -> activity.openPage(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return activity.documents.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;
        final View handle;

        PageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_page);
            number = view.findViewById(R.id.tv_page_number);
            handle = view.findViewById(R.id.drag_handle);
        }
    }
}
