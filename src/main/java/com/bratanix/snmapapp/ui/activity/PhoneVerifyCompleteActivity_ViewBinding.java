/*
 * Binds PhoneVerifyCompleteActivity's views and click handlers by resource id. The constructor
 * fills the loading, input and code fields and attaches listeners to tv_code, iv_toolbar_right and
 * tv_submit. Each listener forwards to the activity's onClick. unbind clears the fields and
 * listeners, and a second call throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class PhoneVerifyCompleteActivity_ViewBinding implements Unbinder {
  private PhoneVerifyCompleteActivity target;

  private View viewTvCode;

  private View viewIvToolbarRight;

  private View viewTvSubmit;

  public PhoneVerifyCompleteActivity_ViewBinding(PhoneVerifyCompleteActivity target) {
    // Looks views up under the window's decor view, so it needs the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneVerifyCompleteActivity_ViewBinding(final PhoneVerifyCompleteActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view has the wrong class.
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
    viewTvCode = view;
    // The debouncing listener drops a click that arrives right after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'onClick'");
    viewIvToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // tv_submit has no field in the activity, so only the view reference is kept, for clearing its
    // listener in unbind.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneVerifyCompleteActivity target = this.target;
    // target being null means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLoading = null;
    target.mLlLoading = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvCode = null;

    // Detaching the listeners stops the views from calling back into a finished activity.
    viewTvCode.setOnClickListener(null);
    viewTvCode = null;
    viewIvToolbarRight.setOnClickListener(null);
    viewIvToolbarRight = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
  }
}
