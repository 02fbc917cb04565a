package com.prilaria.pdf.scanner.office.lens.feature.filter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.feature.filter.model.FilteredBitmap;
import com.prilaria.pdf.scanner.office.lens.model.enums.FilterType;

import java.util.List;

/** The filter strip: each filter as a labelled thumbnail of the page, the chosen one marked. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    public interface FilterListener {
        void onFilterChosen(FilterType filter);
    }

    private final List<FilteredBitmap> items;
    private final String[] labels;
    private final FilterListener listener;
    private FilterType chosen;
    private RecyclerView recyclerView;

    public FilterAdapter(List<FilteredBitmap> items, String[] labels, FilterType chosen, FilterListener listener) {
        this.items = items;
        this.labels = labels;
        this.chosen = chosen;
        this.listener = listener;
    }

    /** One filter's width in pixels. */
    public int getItemWidth() {
        return recyclerView.getResources().getDimensionPixelSize(R.dimen.filter_item_width);
    }

    /** The strip's visible width in pixels. */
    public int getTotalWidth() {
        return recyclerView.getWidth();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FilteredBitmap item = items.get(position);
        holder.image.setImageBitmap(item.bitmap);
        holder.label.setText(labels[item.filter.getCode()]);
        holder.itemView.setSelected(item.filter == chosen);
        holder.itemView.setOnClickListener(v -> {
            chosen = item.filter;
            notifyDataSetChanged();
            listener.onFilterChosen(item.filter);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_filter);
            label = view.findViewById(R.id.tv_filter);
        }
    }
}
