/*
 * Connects GradeInfoFragment's list, loading overlay and reload button to the views in its layout.
 * The constructor fills the two view fields and attaches a debounced click listener that calls
 * reload. unbind clears the fields, detaches the listener and may be called only once.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class GradeInfoFragment_ViewBinding implements Unbinder {
    private GradeInfoFragment target;

    private View tvReloadView;

    public GradeInfoFragment_ViewBinding(final GradeInfoFragment target, View source) {
        this.target = target;

        View view;
        // A missing id or a wrong view type throws here, when the view is created.
        target.mRvGradeInfo = Utils.findRequiredViewAsType(source, R.id.rv_grade_info, "field 'mRvGradeInfo'", XRecyclerView.class);
        target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'reload'");
        // The view is kept so that unbind can remove its listener.
        tvReloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reload();
            }
        });
    }

    @Override
    public void unbind() {
        GradeInfoFragment target = this.target;
        // Throws if the bindings have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvGradeInfo = null;
        target.mLlLoading = null;

        // Detaching the listener lets the released view stop referencing the fragment.
        tvReloadView.setOnClickListener(null);
        tvReloadView = null;
    }
}
