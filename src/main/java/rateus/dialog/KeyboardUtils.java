/*
 * Hides the soft keyboard for an edit text only when the input method service exists, is serving
 * that view and the view holds focus; focus is then cleared.
 */
package rateus.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardUtils {

    public static void hideKeyboard(EditText view) {
        //Hide keyboard
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(view) && view.isFocused()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }
}
