/*
 * Looks up each view that the activity's @BindView fields name by resource ID and stores it in
 * that field, then clears the fields again on unbind. ButterKnife.bind(this) in the activity finds
 * this class by its name and uses the two-argument constructor with the window's decor view.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class FriendApplyActivity_ViewBinding implements Unbinder {
  private FriendApplyActivity target;

  public FriendApplyActivity_ViewBinding(FriendApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the ID is missing from the layout or the view has the wrong type, so the
   * layout must contain all seven views.
   */
  public FriendApplyActivity_ViewBinding(FriendApplyActivity target, View source) {
    this.target = target;

    target.mLlFriendApply = Utils.findRequiredViewAsType(source, R.id.ll_friend_apply, "field 'mLlFriendApply'", LinearLayout.class);
    target.mSrlFriendApply = Utils.findRequiredViewAsType(source, R.id.srl_friend_apply, "field 'mSrlFriendApply'", SwipeRefreshLayout.class);
    target.mSvFriendApply = Utils.findRequiredViewAsType(source, R.id.sv_friend_apply, "field 'mSvFriendApply'", NestedScrollView.class);
    target.mRvIncomplete = Utils.findRequiredViewAsType(source, R.id.rv_incomplete, "field 'mRvIncomplete'", RecyclerView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mRvComplete = Utils.findRequiredViewAsType(source, R.id.rv_complete, "field 'mRvComplete'", RecyclerView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FriendApplyActivity target = this.target;
    // A second unbind fails here because the first unbind set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlFriendApply = null;
    target.mSrlFriendApply = null;
    target.mSvFriendApply = null;
    target.mRvIncomplete = null;
    target.mDivider = null;
    target.mRvComplete = null;
    target.mLlNoData = null;
  }
}
