/*
 * Brings up the soft keyboard for a text field.
 */
package com.prilaria.pdf.scanner.office.lens.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /** Focuses the field and shows the soft keyboard for it. */
    public static void showKeyboard(Activity activity, EditText editText) {
        // Focus comes first because the input method shows for the focused view. SHOW_IMPLICIT
        // marks the request as not explicitly asked for by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
