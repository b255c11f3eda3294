/*
 * Connects FriendActivity's view fields to views found under a root view and routes clicks on four
 * of them to FriendActivity.onClick. The constructor must run before the activity touches those
 * fields. unbind reverses every step, nulling the fields and removing the listeners, and may run
 * only once; the four View fields here are kept only so it can reach those listeners.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class FriendActivity_ViewBinding implements Unbinder {
  private FriendActivity target;

  private View viewSureToSave;

  private View viewToolbarRight;

  private View viewAddFriend;

  private View viewFriendGroupManagement;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public FriendActivity_ViewBinding(FriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FriendActivity_ViewBinding(final FriendActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.mLlFriend = Utils.findRequiredViewAsType(source, R.id.ll_friend, "field 'mLlFriend'", LinearLayout.class);
    target.mTvIncompleteCount = Utils.findRequiredViewAsType(source, R.id.tv_incomplete_count, "field 'mTvIncompleteCount'", TextView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search_friend, "field 'mEtSearch'", EditText.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search_friend, "field 'mIvSearch'", ImageView.class);
    target.mSrlFriend = Utils.findRequiredViewAsType(source, R.id.srl_friend, "field 'mSrlFriend'", SwipeRefreshLayout.class);
    target.mElsFriendGroup = Utils.findRequiredViewAsType(source, R.id.els_friend_group, "field 'mElsFriendGroup'", ExpandableListView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
    // This view is both a field and a click target, so it is found once and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_sure_to_save_current_select_friend_user_to_group, "field 'mTvSureToSaveCurrentSelectFriendUserToGroup' and method 'onClick'");
    target.mTvSureToSaveCurrentSelectFriendUserToGroup = Utils.castView(view, R.id.tv_sure_to_save_current_select_friend_user_to_group, "field 'mTvSureToSaveCurrentSelectFriendUserToGroup'", TextView.class);
    viewSureToSave = view;
    // DebouncingOnClickListener drops a rapid repeat click before doClick, which forwards the view
    // to onClick for dispatch by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_toolbar_right, "method 'onClick'");
    viewToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_friend, "method 'onClick'");
    viewAddFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_friend_group_management, "method 'onClick'");
    viewFriendGroupManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FriendActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so the check above catches any later call even if a step below
    // fails.
    this.target = null;

    target.mLlFriend = null;
    target.mTvIncompleteCount = null;
    target.mEtSearch = null;
    target.mIvSearch = null;
    target.mSrlFriend = null;
    target.mElsFriendGroup = null;
    target.mLlNoData = null;
    target.mTvSureToSaveCurrentSelectFriendUserToGroup = null;

    // Removing the listeners drops the anonymous classes, which hold a reference to the activity.
    viewSureToSave.setOnClickListener(null);
    viewSureToSave = null;
    viewToolbarRight.setOnClickListener(null);
    viewToolbarRight = null;
    viewAddFriend.setOnClickListener(null);
    viewAddFriend = null;
    viewFriendGroupManagement.setOnClickListener(null);
    viewFriendGroupManagement = null;
  }
}
