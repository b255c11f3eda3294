/*
 * Connects the settings screen's loading overlay, save button, input field and clear icon to the
 * activity's fields. It also routes taps on the save button to the activity's onClick. unbind
 * clears those fields and the listener exactly once; a second call throws.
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

public class UserInfoSettingActivity_ViewBinding implements Unbinder {
  private UserInfoSettingActivity target;

  private View viewTvToolbarRight;

  public UserInfoSettingActivity_ViewBinding(UserInfoSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoSettingActivity_ViewBinding(final UserInfoSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    // The save button is both a field and a click target, so it is looked up once and then cast to
    // TextView; a view of any other class fails in castView.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight' and method 'onClick'");
    target.tvToolbarRight = Utils.castView(view, R.id.tv_toolbar_right, "field 'tvToolbarRight'", TextView.class);
    viewTvToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", EditText.class);
    target.mIvClean = Utils.findRequiredViewAsType(source, R.id.iv_clean, "field 'mIvClean'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserInfoSettingActivity target = this.target;
    // Nulling the target first makes any later unbind call throw instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlLoading = null;
    target.tvToolbarRight = null;
    target.mEtInput = null;
    target.mIvClean = null;

    viewTvToolbarRight.setOnClickListener(null);
    viewTvToolbarRight = null;
  }
}
