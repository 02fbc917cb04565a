/*
 * Forwards clicks on btn_tag, registered by MainFragment_ViewBinding, to MainFragment.onClick. The
 * debouncing base class calls doClick only while its shared enabled flag is set, so quick repeated
 * taps are dropped.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TagClickListener extends DebouncingOnClickListener {
    final MainFragment_ViewBinding binding;
    final MainFragment fragment;

    TagClickListener(MainFragment_ViewBinding viewbinding, MainFragment mainfragment) {
        binding = viewbinding;
        fragment = mainfragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClick(view);
    }
}
