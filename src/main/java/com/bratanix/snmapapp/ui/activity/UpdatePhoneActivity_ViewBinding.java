/*
 * Connects the four clickable views of UpdatePhoneActivity to its single onClick method, and
 * detaches them on unbind. It binds no fields, only listeners, and keeps each view so unbind can
 * remove its listener.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class UpdatePhoneActivity_ViewBinding implements Unbinder {
  private UpdatePhoneActivity target;

  private View viewToolbarRight;
  private View viewSmsVerify;
  private View viewPasswordVerify;
  private View viewEmailVerify;

  public UpdatePhoneActivity_ViewBinding(UpdatePhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePhoneActivity_ViewBinding(final UpdatePhoneActivity target, View source) {
    this.target = target;

    View view;
    // Each view passes itself to onClick, whose switch on the id tells which option was tapped.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'onClick'");
    viewToolbarRight = view;
    // Debounced, so a quick repeat tap is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sms_verify, "method 'onClick'");
    viewSmsVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_password_verify, "method 'onClick'");
    viewPasswordVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_email_verify, "method 'onClick'");
    viewEmailVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target here makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Clearing the listeners drops the views' references to the activity, held through the
    // anonymous classes.
    viewToolbarRight.setOnClickListener(null);
    viewToolbarRight = null;
    viewSmsVerify.setOnClickListener(null);
    viewSmsVerify = null;
    viewPasswordVerify.setOnClickListener(null);
    viewPasswordVerify = null;
    viewEmailVerify.setOnClickListener(null);
    viewEmailVerify = null;
  }
}
