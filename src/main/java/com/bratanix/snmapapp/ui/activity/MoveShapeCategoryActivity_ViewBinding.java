/*
 * Connects MoveShapeCategoryActivity to its layout. The constructor looks up each view by id and
 * assigns it to the matching field, then attaches a debouncing click listener that calls onClick
 * for the move-to-top layout. unbind reverses this by clearing the fields and the listener, and it
 * can run only once.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class MoveShapeCategoryActivity_ViewBinding implements Unbinder {
    private MoveShapeCategoryActivity target;

    private View llClickToMoveToMaxParentLayoutView;

    public MoveShapeCategoryActivity_ViewBinding(MoveShapeCategoryActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MoveShapeCategoryActivity_ViewBinding(final MoveShapeCategoryActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if an id is missing or has another view type, and the message
        // names the field.
        target.mRvShowTreeCategoryListView = Utils.findRequiredViewAsType(source, R.id.rv_show_tree_category_list_view, "field 'mRvShowTreeCategoryListView'", RecyclerView.class);
        target.mTvDefaultNoListTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_list_tag, "field 'mTvDefaultNoListTag'", TextView.class);
        target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
        target.mLlMoveToMaxParentLevelParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_move_to_max_parent_level_parent_layout, "field 'mLlMoveToMaxParentLevelParentLayout'", LinearLayout.class);
        target.mTvWaitToMoveCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_wait_to_move_category_name, "field 'mTvWaitToMoveCategoryName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_click_to_move_to_max_parent_layout, "method 'onClick'");
        // Kept so unbind can detach the listener later.
        llClickToMoveToMaxParentLayoutView = view;
        // The debouncing listener filters out rapid repeat taps, so one press leads to one
        // confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        MoveShapeCategoryActivity target = this.target;
        // A second call throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvShowTreeCategoryListView = null;
        target.mTvDefaultNoListTag = null;
        target.mLlActivityParentLayout = null;
        target.mLlMoveToMaxParentLevelParentLayout = null;
        target.mTvWaitToMoveCategoryName = null;

        // Detaching the listener keeps the view from calling back into a cleared activity.
        llClickToMoveToMaxParentLayoutView.setOnClickListener(null);
        llClickToMoveToMaxParentLayoutView = null;
    }
}
