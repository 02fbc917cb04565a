/*
 * Finds the main fragment's views inside a given root, stores them in the fragment's fields, and
 * routes every button's clicks through a debouncing listener to the one MainFragment.onClick. The
 * constructor does all lookups at once and fails at once if any id is absent from the layout.
 * unbind reverses this: it nulls the fragment's view fields, detaches each click listener and
 * drops the views held here, and a second call throws.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;
    private View viewBarDelete;
    private View viewBarMove;
    private View viewBarShare;
    private View viewCamera;
    private View viewSort;
    private View viewTag;
    private View viewCreateFolder;
    private View viewSearch;
    private View viewMulti;
    private View viewGallery;
    private View viewBarTag;

    /**
     * Expects the inflated root of the fragment's layout; every id looked up below must exist
     * somewhere under it.
     */
    @UiThread
    public MainFragment_ViewBinding(final MainFragment mainfragment, View view) {
        target = mainfragment;
        // findRequiredView throws IllegalStateException quoting this description when the id is
        // missing, so a layout without btn_bar_delete fails here rather than with a null pointer
        // later in the fragment.
        View barDelete = Utils.findRequiredView(view, R.id.btn_bar_delete, "field 'btnBottomDelete' and method 'onClick'");
        mainfragment.btnBottomDelete = barDelete;
        viewBarDelete = barDelete;
        // Each clickable view is also kept in a private field so unbind can remove its listener;
        // the listener holds the fragment, so leaving it attached would keep the fragment
        // reachable from the view.
        barDelete.setOnClickListener(new BottomDeleteClickListener(this, mainfragment));
        View barMove = Utils.findRequiredView(view, R.id.btn_bar_move, "field 'btnBottomMove' and method 'onClick'");
        mainfragment.btnBottomMove = barMove;
        viewBarMove = barMove;
        barMove.setOnClickListener(new BottomMoveClickListener(this, mainfragment));
        View barShare = Utils.findRequiredView(view, R.id.btn_bar_share, "field 'btnBottomShare' and method 'onClick'");
        mainfragment.btnBottomShare = barShare;
        viewBarShare = barShare;
        barShare.setOnClickListener(new BottomShareClickListener(this, mainfragment));
        // findRequiredViewAsType also casts to the given class and throws if the view has another
        // type, so changing one of these widgets in the layout means changing the matching
        // fragment field type too.
        mainfragment.m_lvDocument = Utils.findRequiredViewAsType(view, R.id.document_list, "field 'm_lvDocument'", ListView.class);
        mainfragment.multiBottomBar = Utils.findRequiredViewAsType(view, R.id.multi_select_bottom_bar, "field 'multiBottomBar'", ViewGroup.class);
        mainfragment.toolbarSecond = Utils.findRequiredViewAsType(view, R.id.secondbar, "field 'toolbarSecond'", LinearLayout.class);
        mainfragment.m_ivEmptyBG = Utils.findRequiredViewAsType(view, R.id.ivEmptyBG, "field 'm_ivEmptyBG'", ImageView.class);
        mainfragment.m_tvStartScan = Utils.findRequiredViewAsType(view, R.id.tvStartScan, "field 'm_tvStartScan'", TextView.class);
        mainfragment.fabGroup = Utils.findRequiredViewAsType(view, R.id.rlBottom, "field 'fabGroup'", ConstraintLayout.class);
        View camera = Utils.findRequiredView(view, R.id.btn_camera, "field 'btnCamera' and method 'onClick'");
        mainfragment.btnCamera = camera;
        viewCamera = camera;
        camera.setOnClickListener(new CameraClickListener(this, mainfragment));
        // These six buttons get no fragment field; only the private fields here hold them. All
        // eleven buttons call the same onClick, which must tell them apart by the view it
        // receives.
        viewSort = Utils.findRequiredView(view, R.id.btn_sort, "method 'onClick'");
        viewSort.setOnClickListener(new SortClickListener(this, mainfragment));
        viewTag = Utils.findRequiredView(view, R.id.btn_tag, "method 'onClick'");
        viewTag.setOnClickListener(new TagClickListener(this, mainfragment));
        viewCreateFolder = Utils.findRequiredView(view, R.id.btn_create_folder, "method 'onClick'");
        viewCreateFolder.setOnClickListener(new CreateFolderClickListener(this, mainfragment));
        viewSearch = Utils.findRequiredView(view, R.id.btn_search, "method 'onClick'");
        viewSearch.setOnClickListener(new SearchClickListener(this, mainfragment));
        viewMulti = Utils.findRequiredView(view, R.id.btn_multi, "method 'onClick'");
        viewMulti.setOnClickListener(new MultiSelectClickListener(this, mainfragment));
        viewGallery = Utils.findRequiredView(view, R.id.btn_gallery, "method 'onClick'");
        viewGallery.setOnClickListener(new GalleryClickListener(this, mainfragment));
        viewBarTag = Utils.findRequiredView(view, R.id.btn_bar_tag, "method 'onClick'");
        viewBarTag.setOnClickListener(new BottomTagClickListener(this, mainfragment));
    }

    @CallSuper
    @Override
    public void unbind() {
        MainFragment mainfragment = target;
        if (mainfragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            mainfragment.btnBottomDelete = null;
            mainfragment.btnBottomMove = null;
            mainfragment.btnBottomShare = null;
            mainfragment.m_lvDocument = null;
            mainfragment.multiBottomBar = null;
            mainfragment.toolbarSecond = null;
            mainfragment.m_ivEmptyBG = null;
            mainfragment.m_tvStartScan = null;
            mainfragment.fabGroup = null;
            mainfragment.btnCamera = null;
            // Each listener is removed before its field is cleared, since afterwards nothing here
            // refers to that view any more.
            viewBarDelete.setOnClickListener(null);
            viewBarDelete = null;
            viewBarMove.setOnClickListener(null);
            viewBarMove = null;
            viewBarShare.setOnClickListener(null);
            viewBarShare = null;
            viewCamera.setOnClickListener(null);
            viewCamera = null;
            viewSort.setOnClickListener(null);
            viewSort = null;
            viewTag.setOnClickListener(null);
            viewTag = null;
            viewCreateFolder.setOnClickListener(null);
            viewCreateFolder = null;
            viewSearch.setOnClickListener(null);
            viewSearch = null;
            viewMulti.setOnClickListener(null);
            viewMulti = null;
            viewGallery.setOnClickListener(null);
            viewGallery = null;
            viewBarTag.setOnClickListener(null);
            viewBarTag = null;
            return;
        }
    }
}
