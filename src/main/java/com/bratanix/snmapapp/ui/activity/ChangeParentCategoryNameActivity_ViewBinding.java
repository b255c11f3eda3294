/*
 * Attaches the rename screen's input box, clear icon and toolbar save button to
 * ChangeParentCategoryNameActivity's fields. Save-button taps go to the activity's onClick with
 * the tapped view, so its switch on the view id can choose the action. unbind clears the fields
 * and the listener once; a second call throws IllegalStateException.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class ChangeParentCategoryNameActivity_ViewBinding implements Unbinder {
    private ChangeParentCategoryNameActivity target;

    private View viewTvToolbarRight;

    public ChangeParentCategoryNameActivity_ViewBinding(ChangeParentCategoryNameActivity target) {
        // Lookups start at the decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ChangeParentCategoryNameActivity_ViewBinding(final ChangeParentCategoryNameActivity target, View source) {
        this.target = target;

        View view;
        target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", EditText.class);
        target.mIvClean = Utils.findRequiredViewAsType(source, R.id.iv_clean, "field 'mIvClean'", ImageView.class);
        // One lookup fills tvToolbarRight and receives the listener; the view is also kept in
        // viewTvToolbarRight so unbind can remove that listener.
        view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight' and method 'onClick'");
        target.tvToolbarRight = Utils.castView(view, R.id.tv_toolbar_right, "field 'tvToolbarRight'", TextView.class);
        viewTvToolbarRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeParentCategoryNameActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtInput = null;
        target.mIvClean = null;
        target.tvToolbarRight = null;

        viewTvToolbarRight.setOnClickListener(null);
        viewTvToolbarRight = null;
    }
}
