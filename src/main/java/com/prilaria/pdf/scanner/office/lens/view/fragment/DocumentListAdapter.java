/*
 * Binds a list of Document to rows of item_document: name, localized date, an image and a
 * selection tint. The list is held by reference, so its owner changes it and calls
 * notifyDataSetChanged to refresh the rows.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.List;

/** Rows of documents and folders: thumbnail, name and date; selected rows are tinted. */
public class DocumentListAdapter extends BaseAdapter {

    private final List<Document> documents;

    public DocumentListAdapter(List<Document> documents) {
        this.documents = documents;
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Document getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Recycled rows are reused, and every field is set again below.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        }
        Document document = documents.get(position);
        ((TextView) row.findViewById(R.id.tv_name)).setText(document.name);
        ((TextView) row.findViewById(R.id.tv_date)).setText(DateFormat.getDateFormat(parent.getContext()).format(document.date));
        ImageView thumb = row.findViewById(R.id.iv_thumb);
        if (document.isFolder()) {
            thumb.setImageResource(R.drawable.ic_folder);
        } else {
            // A non-empty thumb path is decoded directly; otherwise a thumbnail is made from the
            // full page image, decoded again on every bind.
            Bitmap image = !TextUtils.isEmpty(document.thumb) ? BitmapFactory.decodeFile(document.thumb)
                    : BitmapUtils.createThumbnail(BitmapUtils.decodeFile(parent.getContext(), document.path));
            // If decoding gives null, the page icon is shown instead.
            if (image != null) {
                thumb.setImageBitmap(image);
            } else {
                thumb.setImageResource(R.drawable.ic_page);
            }
        }
        // Set on every bind so a reused row doesn't keep another document's tint.
        row.setBackgroundResource(document.m_bSelected ? R.color.colorSelected : android.R.color.transparent);
        return row;
    }
}
