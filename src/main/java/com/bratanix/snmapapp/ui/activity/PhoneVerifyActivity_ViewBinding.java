/*
 * Binds PhoneVerifyActivity's views and click handlers by resource id. The constructor fills the
 * activity's fields and attaches listeners to tv_code, tv_next and iv_toolbar_right. Every
 * listener forwards to the activity's single onClick, which dispatches on the view id. unbind
 * nulls the fields and detaches the listeners, and may run only once.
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

public class PhoneVerifyActivity_ViewBinding implements Unbinder {
  private PhoneVerifyActivity target;

  private View viewTvCode;

  private View viewTvNext;

  private View viewIvToolbarRight;

  public PhoneVerifyActivity_ViewBinding(PhoneVerifyActivity target) {
    // Uses the window's decor view as the lookup root, so it has to run after setContentView has
    // put the layout in place.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneVerifyActivity_ViewBinding(final PhoneVerifyActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when an id is missing from the layout, or when the view is
    // not of the expected class.
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mTvVerifyTips = Utils.findRequiredViewAsType(source, R.id.tv_verify_tips, "field 'mTvVerifyTips'", TextView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
    viewTvCode = view;
    // The debouncing listener drops a second click that arrives right after the first, before the
    // target's onClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onClick'");
    target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The toolbar button gets a listener but no field, so only the view reference is kept, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'onClick'");
    viewIvToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneVerifyActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLoading = null;
    target.mLlLoading = null;
    target.mTvVerifyTips = null;
    target.mEtCode = null;
    target.mTvCode = null;
    target.mTvNext = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    viewTvCode.setOnClickListener(null);
    viewTvCode = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewIvToolbarRight.setOnClickListener(null);
    viewIvToolbarRight = null;
  }
}
