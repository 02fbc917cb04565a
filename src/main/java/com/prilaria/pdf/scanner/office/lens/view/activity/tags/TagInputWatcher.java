/*
 * Watches the tag input field, showing its hint only while the field is empty and committing the
 * text as a new tag when it ends in a comma.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.tags;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prilaria.pdf.scanner.office.lens.R;

class TagInputWatcher implements TextWatcher {
    final TagSetActivity activity;

    TagInputWatcher(TagSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        String tagName = activity.tagInput.getText().toString();
        if (!TextUtils.isEmpty(tagName)) {
            activity.tagInput.setHint("");
        } else {
            activity.tagInput.setHint(R.string.tag_input_hint);
        }
        // A trailing comma commits the typed tag
        if (tagName.endsWith(",")) {
            // Drops the comma and surrounding spaces, so "work ," becomes "work", while a lone ","
            // gives "" and addTag shows the empty-name toast; when addTag succeeds it clears the
            // field, which calls this method again with empty text and restores the hint.
            tagName = tagName.substring(0, tagName.length() - 1).trim();
            activity.addTag(tagName);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
