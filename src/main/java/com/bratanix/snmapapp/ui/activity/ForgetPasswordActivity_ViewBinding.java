/*
 * Binds ForgetPasswordActivity's layout views to its fields and connects four clickable views to
 * its handlers: the code button to sendCode, both eye icons to eyeClick and the save button to
 * forgetPassword. unbind clears the fields and the listeners, and throws if called a second time.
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

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
    private ForgetPasswordActivity target;

    /**
     * Views that carry listeners, kept only so unbind can detach them.
     */
    private View view2131297523;
    private View view2131296756;
    private View view2131296717;
    private View view2131297705;

    public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each listener captures the final target, so a tap calls straight into the activity;
     * DebouncingOnClickListener collapses rapid repeated taps into one call.
     */
    public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a wrong widget type throws IllegalStateException here, naming the field
        // from the quoted text.
        target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
        target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        target.mIvPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'mIvPhone'", ImageView.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'sendCode'");
        target.mTvCode = Utils.castView(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
        view2131297523 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode();
            }
        });
        target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'mEtNewPassword'", EditText.class);
        // Both eye icons call eyeClick with the tapped view, and eyeClick switches on that view's
        // id.
        view = Utils.findRequiredView(source, R.id.iv_new_password_eye, "field 'mIvNewPasswordEye' and method 'eyeClick'");
        target.mIvNewPasswordEye = Utils.castView(view, R.id.iv_new_password_eye, "field 'mIvNewPasswordEye'", ImageView.class);
        view2131296756 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eyeClick(p0);
            }
        });
        target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_confirm_password_eye, "field 'mIvConfirmPasswordEye' and method 'eyeClick'");
        target.mIvConfirmPasswordEye = Utils.castView(view, R.id.iv_confirm_password_eye, "field 'mIvConfirmPasswordEye'", ImageView.class);
        view2131296717 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eyeClick(p0);
            }
        });
        // The save view has no field in the activity, so it is looked up only for its listener,
        // and unbind has no field to null for it.
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'forgetPassword'");
        view2131297705 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPassword();
            }
        });
    }

    @Override
    public void unbind() {
        ForgetPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest of the work makes a second unbind throw at the check
        // above.
        this.target = null;

        target.mTvLoading = null;
        target.mLlLoading = null;
        target.mEtPhone = null;
        target.mIvPhone = null;
        target.mEtCode = null;
        target.mTvCode = null;
        target.mEtNewPassword = null;
        target.mIvNewPasswordEye = null;
        target.mEtConfirmPassword = null;
        target.mIvConfirmPasswordEye = null;

        // Detaching each listener releases the listener objects, and through them the captured
        // activity, from the views.
        view2131297523.setOnClickListener(null);
        view2131297523 = null;
        view2131296756.setOnClickListener(null);
        view2131296756 = null;
        view2131296717.setOnClickListener(null);
        view2131296717 = null;
        view2131297705.setOnClickListener(null);
        view2131297705 = null;
    }
}
