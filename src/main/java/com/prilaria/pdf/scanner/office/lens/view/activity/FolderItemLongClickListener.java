/*
 * Handles a long press on a document row. If the folder is not yet in selection mode, it turns
 * selection mode on, toggles the pressed document, and refreshes the count text and select-all
 * state in the same way a tap does. A long press while selection mode is already on changes
 * nothing.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.model.Document;

class FolderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FolderActivity activity;

    FolderItemLongClickListener(FolderActivity folderActivity) {
        this.activity = folderActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Document document = this.activity.documents.get(position);
        if (!this.activity.selectionMode) {
            this.activity.setSelectionMode(true);
            document.m_bSelected = !document.m_bSelected;
            this.activity.adapter.notifyDataSetChanged();
            int selectedItemCount = this.activity.getSelectedCount();
            String countText = String.format("%d %s", selectedItemCount, this.activity.getString(R.string.str_selected));
            this.activity.selectedCountView.setText(countText);
            // With a single document in the folder, the first long press already selects all of
            // them.
            if (selectedItemCount == this.activity.documents.size()) {
                this.activity.selectAllIcon.setImageResource(R.drawable.icon_toolbar_check_on);
                this.activity.allSelected = true;
            } else {
                this.activity.selectAllIcon.setImageResource(R.drawable.icon_toolbar_check_off);
                this.activity.allSelected = false;
            }
        }
        // Returning true consumes the long press, so the list does not also deliver an ordinary
        // click for it.
        return true;
    }
}
