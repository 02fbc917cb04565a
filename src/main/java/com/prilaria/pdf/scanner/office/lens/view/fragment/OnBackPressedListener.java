package com.prilaria.pdf.scanner.office.lens.view.fragment;

/**
 * <p>
 * A callback to be invoked when the back button is pressed.
 * </p>
 */
public interface OnBackPressedListener {
    /**
     * Called when the back button is pressed.
     */
    void onBackPressed();
}
