/*
 * Handles a tap on a row of the folder's document list, using the document at that position in the
 * activity's documents list. In selection mode it toggles that document's selected flag, refreshes
 * the adapter, and updates the selected-count text and the select-all icon and flag. Outside
 * selection mode it shows a short notice for a locked document, or else animates the row and opens
 * the document.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.model.Document;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final FolderActivity activity;

    FolderItemClickListener(FolderActivity folderActivity) {
        this.activity = folderActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Document document = this.activity.documents.get(position);
        int selectedItemCount;
        String countText;
        if (this.activity.selectionMode) {
            document.m_bSelected = !document.m_bSelected;
            this.activity.adapter.notifyDataSetChanged();
            selectedItemCount = this.activity.getSelectedCount();
            countText = String.format("%d %s", selectedItemCount, this.activity.getString(R.string.str_selected));
            this.activity.selectedCountView.setText(countText);
            // Example: with 5 documents and 4 selected, tapping the last unselected one makes the
            // count 5, which equals the list size, so the icon turns on and allSelected becomes
            // true.
            if (selectedItemCount == this.activity.documents.size()) {
                this.activity.selectAllIcon.setImageResource(R.drawable.icon_toolbar_check_on);
                this.activity.allSelected = true;
                return;
            }
            this.activity.selectAllIcon.setImageResource(R.drawable.icon_toolbar_check_off);
            this.activity.allSelected = false;
            return;
        }
        this.activity.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (document.isLocked) {
            Toast.makeText(this.activity, R.string.alert_locked_file, Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.selectionAnimator.animateSelection(view);
        this.activity.openDocument(document);
    }
}
