/*
 * Binds TutorialManager to its inflated view: the FrameLayout root goes into its root field, and
 * three tutorial margins are read once from dimension resources as pixels. unbind clears only
 * root; the margins keep their values.
 */
package com.prilaria.pdf.scanner.office.lens.features.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class TutorialManager_ViewBinding implements Unbinder {
    private TutorialManager target;

    @UiThread
    public TutorialManager_ViewBinding(TutorialManager target, View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.tutorials_root,
                "field 'root'", FrameLayout.class);
        Context context = source.getContext();
        Resources resources = context.getResources();
        // getDimensionPixelSize rounds to whole pixels, so a 16dp value on a density 2.0 screen
        // becomes 32.
        target.minSideTextMargin = resources.getDimensionPixelSize(R.dimen.min_side_tutorial_margin);
        target.minTopTextMargin = resources.getDimensionPixelSize(R.dimen.min_top_tutorial_margin);
        target.textsMargin = resources.getDimensionPixelSize(R.dimen.texts_tutorial_margin);
    }

    @Override
    @CallSuper
    public void unbind() {
        TutorialManager target = this.target;
        // target is cleared below, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
    }
}
