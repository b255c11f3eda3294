/*
 * Connects FriendGroupManagementActivity's annotated fields to the views in its layout, and routes
 * clicks on the toolbar's right-hand text to the activity's onClick. unbind reverses both steps
 * and works only once per binding.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class FriendGroupManagementActivity_ViewBinding implements Unbinder {
  private FriendGroupManagementActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was attached to.
   */
  private View view7f0905f4;

  public FriendGroupManagementActivity_ViewBinding(FriendGroupManagementActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public FriendGroupManagementActivity_ViewBinding(final FriendGroupManagementActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in the error.
    target.mLlFriendGroupManagement = Utils.findRequiredViewAsType(source, R.id.ll_friend_group_management, "field 'mLlFriendGroupManagement'", LinearLayout.class);
    target.mSrlFriendGroupManagement = Utils.findRequiredViewAsType(source, R.id.srl_friend_group_management, "field 'mSrlFriendGroupManagement'", SwipeRefreshLayout.class);
    target.mRvFriendGroupManagement = Utils.findRequiredViewAsType(source, R.id.rv_friend_group_management, "field 'mRvFriendGroupManagement'", RecyclerView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "method 'onClick'");
    view7f0905f4 = view;
    // The debouncing listener drops a second click that arrives within the same short window,
    // which limits duplicate popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FriendGroupManagementActivity target = this.target;
    // A second unbind fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlFriendGroupManagement = null;
    target.mSrlFriendGroupManagement = null;
    target.mRvFriendGroupManagement = null;
    target.mLlNoData = null;

    view7f0905f4.setOnClickListener(null);
    view7f0905f4 = null;
  }
}
