/*
 * Binds the phone-binding screen's views into BindPhoneActivity's fields and wires two click
 * handlers, then undoes all of it in unbind. The constructor looks up each view by id under a
 * source view and fails at once if one is missing or has the wrong type. It keeps the two
 * clickable views in private fields so unbind can detach their listeners later. unbind may run
 * once per binding; a second call throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity while bound; unbind sets it to null, and a null value marks the bindings
     * as already cleared.
     */
    private BindPhoneActivity target;

    /**
     * These two exist only so unbind can remove the click listeners the constructor set.
     */
    private View viewTvBind;
    private View viewTvCode;


    /**
     * Uses the window's decor view as the root for every lookup, so the activity must already have
     * set its content view.
     */
    public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
        this.target = target;

        View view;
        target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
        target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        target.mIvPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'mIvPhone'", ImageView.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        // tv_code is both stored in a field and given a click listener, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'sendCode'");
        target.mTvCode = Utils.castView(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
        viewTvCode = view;
        // DebouncingOnClickListener suppresses a rapid repeat click, so a quick double tap calls
        // sendCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode();
            }
        });
        // tv_bind gets a listener but no field on the activity.
        view = Utils.findRequiredView(source, R.id.tv_bind, "method 'bindPhone'");
        viewTvBind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindPhone();
            }
        });
    }

    @Override
    public void unbind() {
        BindPhoneActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes a repeated call fail at the check above.
        this.target = null;

        target.mTvLoading = null;
        target.mLlLoading = null;
        target.mTvTips = null;
        target.mEtPhone = null;
        target.mIvPhone = null;
        target.mEtCode = null;
        target.mTvCode = null;

        // Detaching listeners drops the views' references to the anonymous classes that hold the
        // activity.
        viewTvCode.setOnClickListener(null);
        viewTvCode = null;
        viewTvBind.setOnClickListener(null);
        viewTvBind = null;
    }
}
