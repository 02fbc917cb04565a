/*
 * Fills the four view fields of TagSetActivity from its layout and clears them again on unbind;
 * the tag input field is created in code and is not touched here.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.tags;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.lujun.androidtagview.TagContainerLayout;

import com.prilaria.pdf.scanner.office.lens.R;

public class TagSetActivity_ViewBinding implements Unbinder {
    private TagSetActivity target;

    @UiThread
    public TagSetActivity_ViewBinding(TagSetActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type makes ButterKnife throw,
        // and the quoted field name goes into that message.
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.m_tclSelected = Utils.findRequiredViewAsType(source, R.id.tcl_selected, "field 'm_tclSelected'", TagContainerLayout.class);
        target.m_tclAvailable = Utils.findRequiredViewAsType(source, R.id.tcl_available, "field 'm_tclAvailable'", TagContainerLayout.class);
        target.m_llAllTags = Utils.findRequiredViewAsType(source, R.id.ll_all_tag, "field 'm_llAllTags'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TagSetActivity target = this.target;
        // target is nulled right after the check, so a second unbind throws instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.m_tclSelected = null;
        target.m_tclAvailable = null;
        target.m_llAllTags = null;
    }
}
