/*
 * Shows saved QR scan results in a RecyclerView, one row per result with its name and formatted
 * date. The adapter keeps its own copy of the list, replaced wholesale by setResults, and reports
 * row taps through OnQrResultClickListener with the tapped QrResult.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.features.barcode.model.DateFormatter;
import com.prilaria.pdf.scanner.office.lens.features.barcode.model.QrResult;

import java.util.ArrayList;
import java.util.List;

public class QrHistoryAdapter extends RecyclerView.Adapter<QrHistoryAdapter.QrViewHolder> {

    private List<QrResult> results;
    private OnQrResultClickListener listener;

    public QrHistoryAdapter(List<QrResult> results, OnQrResultClickListener listener) {
        // Copies the list so later changes to the caller's list do not alter what is shown; a null
        // list throws here.
        this.results = new ArrayList<>(results);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull QrViewHolder holder, int position) {
        final QrResult result = results.get(position);
        holder.name.setText(result.getName());
        holder.date.setText(DateFormatter.format(result.getDate()));

        // Set on each bind, capturing this position's result, so a recycled row reports the item
        // it now shows; with no listener, taps do nothing.
        holder.root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onQrResultClicked(result);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @NonNull
    @Override
    public QrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View view = layoutInflater.inflate(R.layout.item_qr_history, parent, false);
        return new QrViewHolder(view);
    }

    public void setResults(List<QrResult> results) {
        this.results = new ArrayList<>(results);
        // Refreshes every row, since no per-item change is computed.
        notifyDataSetChanged();
    }

    static class QrViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView date;
        View root;

        public QrViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnQrResultClickListener {
        void onQrResultClicked(QrResult result);
    }
}
