/*
 * Finds the result screen's views inside a source view and stores them in fields of an
 * OCRResultActivity. It attaches six debouncing click listeners that pass taps on the search,
 * copy, compare, share, retake and back buttons to the activity, and it reads one color and one
 * pixel size from resources. The constructor must run before the activity uses those fields.
 * unbind reverses the work once, clearing the fields and detaching the listeners so the views no
 * longer reach the activity; a second call throws.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;
import com.ortiz.touchview.TouchImageView;

public class OCRResultActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    private OCRResultActivity target;
    /**
     * Kept only so unbind can detach their listeners; apart from search, these buttons have no
     * field in the activity.
     */
    private View viewSearch;
    private View viewCopy;
    private View viewCompare;
    private View viewShare;
    private View viewRetake;
    private View viewBack;

    @UiThread
    public OCRResultActivity_ViewBinding(final OCRResultActivity target, View source) {
        this.target = target;
        // Each required lookup throws if the id is absent or the view is not of the given class,
        // and the quoted text names the field in that error message.
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", LinedTextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.pagesCounter = Utils.findRequiredViewAsType(source, R.id.pages_counter, "field 'pagesCounter'", TextView.class);
        target.appbar = Utils.findRequiredView(source, R.id.appbar, "field 'appbar'");
        target.footer = Utils.findRequiredView(source, R.id.footer, "field 'footer'");
        target.searchCount = Utils.findRequiredViewAsType(source, R.id.search_count, "field 'searchCount'", TextView.class);
        target.scrollRoot = Utils.findRequiredViewAsType(source, R.id.scroll_root, "field 'scrollRoot'", NestedScrollView.class);
        // The search button is both an activity field and a click target, so the same view is
        // stored in both places.
        View view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onSearchClicked'");
        target.btnSearch = view;
        this.viewSearch = view;
        view.setOnClickListener(new OcrResultSearchClickListener(this, target));
        target.searchView = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'searchView'", EditText.class);
        target.imagePreview = Utils.findRequiredViewAsType(source, R.id.recognized_image, "field 'imagePreview'", TouchImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onCopyClicked'");
        this.viewCopy = view;
        view.setOnClickListener(new OcrResultCopyClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_compare, "method 'onCompareClicked'");
        this.viewCompare = view;
        view.setOnClickListener(new OcrResultCompareClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClicked'");
        this.viewShare = view;
        view.setOnClickListener(new OcrResultShareClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_retake, "method 'onRetakeClicked'");
        this.viewRetake = view;
        view.setOnClickListener(new OcrResultRetakeClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
        this.viewBack = view;
        view.setOnClickListener(new OcrResultBackClickListener(this, target));
        // Resolved once, at bind time, from the source view's context; paddingSearch is a whole
        // number of pixels taken from the dimension resource.
        Context context = source.getContext();
        Resources resources = context.getResources();
        target.colorSearch = ContextCompat.getColor(context, R.color.colorPrimary);
        target.paddingSearch = resources.getDimensionPixelSize(R.dimen.padding_search_word);
    }

    @Override
    @CallSuper
    public void unbind() {
        OCRResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before anything else, so a repeated unbind always stops at the null
        // check above.
        this.target = null;
        target.textView = null;
        target.title = null;
        target.pagesCounter = null;
        target.appbar = null;
        target.footer = null;
        target.searchCount = null;
        target.scrollRoot = null;
        target.btnSearch = null;
        target.searchView = null;
        target.imagePreview = null;
        // Detaching each listener drops the view's hold on a listener that references the
        // activity.
        this.viewSearch.setOnClickListener(null);
        this.viewSearch = null;
        this.viewCopy.setOnClickListener(null);
        this.viewCopy = null;
        this.viewCompare.setOnClickListener(null);
        this.viewCompare = null;
        this.viewShare.setOnClickListener(null);
        this.viewShare = null;
        this.viewRetake.setOnClickListener(null);
        this.viewRetake = null;
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
    }
}
