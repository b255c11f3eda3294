/*
 * Connects CodeLoginFragment's annotated fields and click methods to the views in its layout. The
 * constructor looks up each required view by id, assigns the fields, and attaches listeners that
 * call sendCode, goRegister and codeLogin. tv_code serves both as the mTvCode field and as the
 * send-code button. unbind undoes all of this and may run only once per binding.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class CodeLoginFragment_ViewBinding implements Unbinder {
    private CodeLoginFragment target;

    private View tvCodeView;
    private View tvRegisterView;
    private View tvLoginView;

    public CodeLoginFragment_ViewBinding(final CodeLoginFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has a
        // different type, so a layout mismatch shows up when the view is created.
        target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
        target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        target.mIvPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'mIvPhone'", ImageView.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        // The description string names both the field and the method, and it appears in the error
        // if the view is missing.
        view = Utils.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'sendCode'");
        target.mTvCode = Utils.castView(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
        // The view is kept so that unbind can detach its listener later.
        tvCodeView = view;
        // A DebouncingOnClickListener drops a click that follows another before the main thread
        // has moved on, which keeps a double tap from firing twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'goRegister'");
        tvRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goRegister();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "method 'codeLogin'");
        tvLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.codeLogin();
            }
        });
    }

    @Override
    public void unbind() {
        CodeLoginFragment target = this.target;
        // A second call throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding its destroyed views.
        target.mTvLoading = null;
        target.mLlLoading = null;
        target.mEtPhone = null;
        target.mIvPhone = null;
        target.mEtCode = null;
        target.mTvCode = null;

        // Removing each listener breaks the reference from the view back to the fragment.
        tvCodeView.setOnClickListener(null);
        tvCodeView = null;
        tvRegisterView.setOnClickListener(null);
        tvRegisterView = null;
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
    }
}
