/*
 * Shows a copy of the folder list in a RecyclerView; tapping a row passes that folder to the
 * FolderListener and then dismisses, while onClick dismisses without a choice. The listener is
 * called directly on a tap, so setFolderListener must run before the dialog is shown; the dialog
 * itself comes from MoveToFragmentBackDialog, given this fragment.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/** Lists the folders; a tap hands the chosen folder to the listener, Cancel and Back close it. */
public class MoveToFragmentDialog extends AppCompatDialogFragment {

    /**
     * Never assigned in this class; onCreateView uses it right after ButterKnife.bind.
     */
    RecyclerView foldersList;
    private final List<Document> folders = new ArrayList<>();
    private FolderListener listener;

    public static MoveToFragmentDialog newInstance(List<Document> folders) {
        MoveToFragmentDialog dialog = new MoveToFragmentDialog();
        // The folders are copied, so later changes to the caller's list don't reach the dialog.
        dialog.folders.addAll(folders);
        return dialog;
    }

    public MoveToFragmentDialog setFolderListener(FolderListener listener) {
        this.listener = listener;
        // Returns this so the call chains into show.
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MoveToFragmentBackDialog(this, getContext(), getTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_move_to, container, false);
        ButterKnife.bind(this, view);
        foldersList.setLayoutManager(new LinearLayoutManager(getContext()));
        foldersList.setAdapter(new FolderAdapter());
        return view;
    }

    void onClick() {
        dismiss();
    }

    public interface FolderListener {
        void onFolderSelected(Document folder);
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
            // item_folder root is used as a TextView when binding.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Document folder = folders.get(position);
            ((TextView) holder.itemView).setText(folder.name);
            holder.itemView.setOnClickListener(v -> {
                // The listener runs before dismiss, with the folder captured at bind time.
                listener.onFolderSelected(folder);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
