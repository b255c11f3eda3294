/*
 * Binds AddFriendRemarksActivity's views from a root view. The constructor looks up each required
 * view by id and assigns it to the matching field on the activity. It also routes clicks on the
 * group selector and the send view to the activity's onClick. unbind reverses this by nulling
 * those fields and detaching the listeners, and it may be called only once.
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

public class AddFriendRemarksActivity_ViewBinding implements Unbinder {
  private AddFriendRemarksActivity target;

  private View viewSelectGroup;
  private View viewSend;

  public AddFriendRemarksActivity_ViewBinding(AddFriendRemarksActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public AddFriendRemarksActivity_ViewBinding(final AddFriendRemarksActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the given field description, if the id is missing or
    // the view has another type.
    target.mIvRemarks = Utils.findRequiredViewAsType(source, R.id.iv_remarks, "field 'mIvRemarks'", ImageView.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    target.mTvSelectGroup = Utils.findRequiredViewAsType(source, R.id.tv_select_group, "field 'mTvSelectGroup'", TextView.class);
    target.mTvPostscript = Utils.findRequiredViewAsType(source, R.id.tv_postscript, "field 'mTvPostscript'", TextView.class);
    target.mEtPostscript = Utils.findRequiredViewAsType(source, R.id.et_postscript, "field 'mEtPostscript'", EditText.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_select_group, "method 'onClick'");
    // Kept so unbind can remove this listener later.
    viewSelectGroup = view;
    // The debouncing listener drops further clicks until the first one has been handled, so a fast
    // double tap fires onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onClick'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddFriendRemarksActivity target = this.target;
    // A second call throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvRemarks = null;
    target.mEtRemarks = null;
    target.mTvSelectGroup = null;
    target.mTvPostscript = null;
    target.mEtPostscript = null;
    target.mLlLoading = null;

    // Listeners are detached so the views no longer reference the activity through them.
    viewSelectGroup.setOnClickListener(null);
    viewSelectGroup = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
