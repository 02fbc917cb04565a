/*
 * Turns a list of OCR languages into RecyclerView rows, each showing the language name on a
 * background that marks the selected language. Rows are inflated from item_ocr_language and filled
 * in by ButterKnife through the holder. onBindViewHolder reads the search text and the selected
 * language kept in the adapter, so callers set those before rows are bound. A tap on a row only
 * passes that language to the listener; the adapter does not change selectedLanguage itself.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.OcrLanguage;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

	private final OnLanguageSelectedListener listener;
	private List<OcrLanguage> languages;
	private String searchText;
	private OcrLanguage selectedLanguage;

	public LanguageAdapter(OnLanguageSelectedListener listener,
						   List<OcrLanguage> languages) {
		this.listener = listener;
		// The constructor copies the incoming list, while setLanguages keeps whatever list it is
		// given.
		this.languages = new ArrayList<>(languages);
	}

	@Override
	public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
		OcrLanguage ocrLanguage = languages.get(position);
		bindTitle(holder, ocrLanguage);
		// The check uses equals, so an equal but distinct OcrLanguage still shows as selected; a
		// null selection leaves every row unselected.
		holder.root.setBackground(ocrLanguage.equals(selectedLanguage) ? holder.selected : holder.unselected);
		holder.root.setOnClickListener(v -> listener.onLanguageSelected(ocrLanguage));
	}

	public List<OcrLanguage> getLanguages() {
		return languages;
	}

	@Override
	public int getItemCount() {
		return languages.size();
	}

	@Override
	public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocr_language, parent, false);
		return new LanguageViewHolder(view);
	}

	private void bindTitle(@NonNull LanguageViewHolder holder, OcrLanguage ocrLanguage) {
		if (TextUtils.isEmpty(searchText)) {
			holder.title.setText(ocrLanguage.name);
		} else {
			// Bold the leading part of the name that matches the search text
			SpannableStringBuilder builder = new SpannableStringBuilder(ocrLanguage.name);
			// The bold span always starts at index 0 and covers searchText.length() characters,
			// e.g. search "En" on "English" bolds the first two characters.
			builder.setSpan(new StyleSpan(Typeface.BOLD), 0, searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.title.setText(builder);
		}
	}

	public void setLanguages(List<OcrLanguage> languages) {
		this.languages = languages;
		notifyDataSetChanged();
	}

	/**
	 * No refresh is triggered here; the new text only shows in rows as they are next bound.
	 */
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public void setSelectedLanguage(OcrLanguage selectedLanguage) {
		this.selectedLanguage = selectedLanguage;
	}

	public OcrLanguage getSelectedLanguage() {
		return selectedLanguage;
	}

	static class LanguageViewHolder extends RecyclerView.ViewHolder {
		View root;
		TextView title;
		Drawable selected;
		Drawable unselected;

		public LanguageViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public interface OnLanguageSelectedListener {
		void onLanguageSelected(OcrLanguage ocrLanguage);
	}

}
