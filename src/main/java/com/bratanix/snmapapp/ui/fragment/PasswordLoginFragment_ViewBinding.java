/*
 * Connects PasswordLoginFragment's five view fields to views looked up by id. It also routes
 * clicks on the eye icon, the forgot-password link, the register link and the login button to
 * openOrCloseEye, goForgetPassword, goRegister and passwordLogin through debouncing listeners that
 * ignore rapid repeats. unbind nulls the fields, removes all four listeners and drops the fragment
 * reference, so calling it again throws IllegalStateException.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class PasswordLoginFragment_ViewBinding implements Unbinder {
  private PasswordLoginFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener, including the two links
   * that have no field on the fragment.
   */
  private View view7f0901d7;

  private View view7f09052d;

  private View view7f09059d;

  private View view7f090561;

  public PasswordLoginFragment_ViewBinding(final PasswordLoginFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so a layout mismatch
    // fails at bind time.
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mIvUserName = Utils.findRequiredViewAsType(source, R.id.iv_user_name, "field 'mIvUserName'", ImageView.class);
    target.mEtUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'mEtUserPassword'", EditText.class);
    // One lookup serves both the mIvEye field and the openOrCloseEye click.
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'mIvEye' and method 'openOrCloseEye'");
    target.mIvEye = Utils.castView(view, R.id.iv_eye, "field 'mIvEye'", ImageView.class);
    view7f0901d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOrCloseEye();
      }
    });
    // The forgot-password and register views are bound only for clicks and are never stored on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'goForgetPassword'");
    view7f09052d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goForgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'goRegister'");
    view7f09059d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'passwordLogin'");
    view7f090561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordLogin();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordLoginFragment target = this.target;
    // A null target means unbind has already run; this is the only state check made here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlLoading = null;
    target.mEtUserName = null;
    target.mIvUserName = null;
    target.mEtUserPassword = null;
    target.mIvEye = null;

    // Listeners are removed so the clickable views no longer hold handlers that call into the
    // fragment.
    view7f0901d7.setOnClickListener(null);
    view7f0901d7 = null;
    view7f09052d.setOnClickListener(null);
    view7f09052d = null;
    view7f09059d.setOnClickListener(null);
    view7f09059d = null;
    view7f090561.setOnClickListener(null);
    view7f090561 = null;
  }
}
