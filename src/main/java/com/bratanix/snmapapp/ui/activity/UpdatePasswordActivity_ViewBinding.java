/*
 * Wires UpdatePasswordActivity's annotated fields and click methods to views in its layout, and
 * undoes that wiring on unbind. The constructor looks up each required view by id and casts it
 * into the matching activity field. For the four clickable views it installs a listener that calls
 * back into the activity, keeping those View references so unbind can clear their listeners. After
 * unbind the target and the view fields are null, and a second unbind throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
  private UpdatePasswordActivity target;

  private View viewNewPasswordEye;
  private View viewConfirmPasswordEye;
  private View viewForgetPassword;
  private View viewSave;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's content can be
   * found.
   */
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePasswordActivity_ViewBinding(final UpdatePasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type. The string
    // names the field for that error.
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mEtOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'mEtOldPassword'", EditText.class);
    target.mIvOldPassword = Utils.findRequiredViewAsType(source, R.id.iv_old_password, "field 'mIvOldPassword'", ImageView.class);
    target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'mEtNewPassword'", EditText.class);
    // Looked up once and used twice: it is cast into the field and also given a click listener.
    view = Utils.findRequiredView(source, R.id.iv_new_password_eye, "field 'mIvNewPasswordEye' and method 'eyeClick'");
    target.mIvNewPasswordEye = Utils.castView(view, R.id.iv_new_password_eye, "field 'mIvNewPasswordEye'", ImageView.class);
    viewNewPasswordEye = view;
    // Debounced, so a quick repeat tap is ignored. The clicked view is passed through so eyeClick
    // can tell the two icons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eyeClick(p0);
      }
    });
    target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_confirm_password_eye, "field 'mIvConfirmPasswordEye' and method 'eyeClick'");
    target.mIvConfirmPasswordEye = Utils.castView(view, R.id.iv_confirm_password_eye, "field 'mIvConfirmPasswordEye'", ImageView.class);
    viewConfirmPasswordEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eyeClick(p0);
      }
    });
    // Bound for its click only, so no activity field holds it.
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'goForgetPassword'");
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goForgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'updatePassword'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updatePassword();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled first, so a repeated unbind hits the exception
    // instead of running again.
    UpdatePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // mIvOldPassword is cleared too, even though it never got a listener.
    target.mLlLoading = null;
    target.mEtOldPassword = null;
    target.mIvOldPassword = null;
    target.mEtNewPassword = null;
    target.mIvNewPasswordEye = null;
    target.mEtConfirmPassword = null;
    target.mIvConfirmPasswordEye = null;

    // Removing the listeners drops the references the anonymous classes hold to the activity.
    viewNewPasswordEye.setOnClickListener(null);
    viewNewPasswordEye = null;
    viewConfirmPasswordEye.setOnClickListener(null);
    viewConfirmPasswordEye = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
